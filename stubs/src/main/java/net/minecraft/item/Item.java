// Stand-in for Minecraft 1.7.10's Item, with the game's item registry.
package net.minecraft.item;

import net.minecraft.util.RegistryNamespaced;

public class Item {

    /** itemRegistry: "modid:name" to Item. */
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();

    private String unlocalizedName = "";

    /** setUnlocalizedName */
    public Item func_77655_b(String name) {
        this.unlocalizedName = name;
        return this;
    }

    /** getItemStackDisplayName */
    public String func_77653_i(ItemStack stack) {
        return unlocalizedName;
    }
}
