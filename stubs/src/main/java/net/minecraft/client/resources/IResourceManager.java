// Stand-in for Minecraft 1.7.10's IResourceManager: finds resources by location.
package net.minecraft.client.resources;

import java.io.IOException;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {

    /** getResource: throws when absent. */
    IResource func_110536_a(ResourceLocation location) throws IOException;
}
