// Stand-in for Minecraft 1.7.10's PositionedSoundRecord: a sound at a place, or a UI sound.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord implements ISound {

    /** A UI sound (func_147674_a). */
    public static PositionedSoundRecord func_147674_a(ResourceLocation sound, float pitch) {
        return new PositionedSoundRecord();
    }
}
