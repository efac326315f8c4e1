// Stand-in for Minecraft 1.7.10's InventoryPlayer: the 36 main slots.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {

    /** mainInventory */
    public ItemStack[] field_70462_a = new ItemStack[36];
    /** inventoryChanged */
    public boolean field_70459_e;

    /** markDirty */
    public void func_70296_d() {
        field_70459_e = true;
    }
}
