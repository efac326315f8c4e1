// Stand-in for Minecraft 1.7.10's SoundHandler: there is no sound device here, so playing is a no-op.
package net.minecraft.client.audio;

public class SoundHandler {

    /** playSound */
    public void func_147682_a(ISound sound) {
    }
}
