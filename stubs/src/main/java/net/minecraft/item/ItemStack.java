// Stand-in for Minecraft 1.7.10's ItemStack: an item, a count and a meta value.
package net.minecraft.item;

public final class ItemStack {

    /** stackSize */
    public int field_77994_a;
    private final Item item;
    private final int itemDamage;

    public ItemStack(Item item, int size, int meta) {
        this.item = item;
        this.field_77994_a = size;
        this.itemDamage = meta;
    }

    /** getItem */
    public Item func_77973_b() {
        return item;
    }

    /** getItemDamage */
    public int func_77960_j() {
        return itemDamage;
    }

    /** getDisplayName */
    public String func_82833_r() {
        return item.func_77653_i(this);
    }
}
