// Stand-in for Minecraft 1.7.10's NBTTagList: an ordered list of tags of one type (type 9).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private final List<NBTBase> tags = new ArrayList<NBTBase>();
    private byte tagType = 0;

    @Override
    public byte func_74732_a() {
        return 9;
    }

    /** appendTag: a tag of another type than the first one is refused, as in the game. */
    public void func_74742_a(NBTBase tag) {
        if (tagType == 0) {
            tagType = tag.func_74732_a();
        } else if (tagType != tag.func_74732_a()) {
            return;
        }
        tags.add(tag);
    }

    /** tagCount */
    public int func_74745_c() {
        return tags.size();
    }

    /** getStringTagAt: "" when out of range or not a string. */
    public String func_150307_f(int i) {
        if (i < 0 || i >= tags.size()) return "";
        NBTBase tag = tags.get(i);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).value : "";
    }

    byte tagType() {
        return tagType;
    }
}
