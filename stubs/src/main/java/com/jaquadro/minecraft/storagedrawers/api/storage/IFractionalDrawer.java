// Stand-in for Storage Drawers' drawer of a compacting group, which shows a shared count in its own unit.
package com.jaquadro.minecraft.storagedrawers.api.storage;

import net.minecraft.world.item.ItemStack;

public interface IFractionalDrawer {
    boolean isEnabled();

    boolean isEmpty();

    boolean isSmallestUnit();

    int getStoredItemCount();

    /** How many of this drawer's item make the group's largest form. */
    int getConversionRate();

    ItemStack getStoredItemPrototype();

    /** Returns what was not inserted. */
    ItemStack insert(ItemStack stack, boolean simulate);

    ItemStack extract(int amount, boolean simulate);
}
