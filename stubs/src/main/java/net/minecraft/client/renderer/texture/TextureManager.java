// Stand-in for Minecraft 1.7.10's TextureManager: binds a texture through LWJGL's GL11, which fails
// here, where no GL context exists.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {

    /** bindTexture */
    public void func_110577_a(ResourceLocation location) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }
}
