// Stand-in for Minecraft 1.7.10's NBTTagString: a string tag (type 8).
package net.minecraft.nbt;

public class NBTTagString extends NBTBase {

    final String value;

    public NBTTagString(String value) {
        if (value == null) throw new IllegalArgumentException("Empty string not allowed");
        this.value = value;
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }
}
