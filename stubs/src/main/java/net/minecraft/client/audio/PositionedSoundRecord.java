// Stand-in for Minecraft 1.7.10's PositionedSoundRecord: a sound at a place, or a UI sound.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord implements ISound {

    public final ResourceLocation sound;
    public final float pitch;

    public PositionedSoundRecord(ResourceLocation sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /** A UI sound (func_147674_a). */
    public static PositionedSoundRecord func_147674_a(ResourceLocation sound, float pitch) {
        return new PositionedSoundRecord(sound, pitch);
    }
}
