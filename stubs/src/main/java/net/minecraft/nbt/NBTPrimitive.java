// Stand-in for Minecraft 1.7.10's numeric NBT tags (NBTTagByte, type 1, and NBTTagInt, type 3).
package net.minecraft.nbt;

class NBTPrimitive extends NBTBase {

    final byte type;
    final int value;

    NBTPrimitive(byte type, int value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public byte func_74732_a() {
        return type;
    }
}
