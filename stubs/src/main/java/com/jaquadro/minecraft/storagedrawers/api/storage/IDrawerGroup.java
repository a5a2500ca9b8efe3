// Stand-in for Storage Drawers' group of drawers in one block.
package com.jaquadro.minecraft.storagedrawers.api.storage;

public interface IDrawerGroup {
    boolean isGroupValid();

    int getDrawerCount();

    IFractionalDrawer getDrawer(int slot);
}
