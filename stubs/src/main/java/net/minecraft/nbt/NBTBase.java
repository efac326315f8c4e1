// Stand-in for Minecraft 1.7.10's NBTBase: the base of every NBT tag, with its type id.
package net.minecraft.nbt;

public abstract class NBTBase {

    /** The tag type: 1 byte, 3 int, 8 string, 9 list, 10 compound. */
    public abstract byte func_74732_a();
}
