// Stand-in for Storage Drawers' compacting drawer group: one FractionalStorage holds the count in the
// smallest unit, with its forms set up from the first item inserted, and each FractionalDrawer shows that
// count in its own form, smallest first. A placed group stays valid: the stand-in world removes no block.
package com.jaquadro.minecraft.storagedrawers.block.tile.tiledata;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.api.storage.IFractionalDrawer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FractionalDrawerGroup implements IDrawerGroup {
    private final FractionalDrawer[] drawers;

    public FractionalDrawerGroup(int drawerCount) {
        var storage = new FractionalStorage(drawerCount);
        drawers = new FractionalDrawer[drawerCount];
        for (int i = 0; i < drawerCount; i++) {
            drawers[i] = new FractionalDrawer(storage, i);
        }
    }

    public FractionalDrawerGroup(FractionalDrawer... drawers) {
        this.drawers = drawers;
    }

    @Override
    public boolean isGroupValid() {
        return true;
    }

    @Override
    public int getDrawerCount() {
        return drawers.length;
    }

    @Override
    public IFractionalDrawer getDrawer(int slot) {
        return drawers[slot];
    }

    public static class FractionalStorage {
        private final Item[] items;
        private final int[] rates;
        private int count;

        public FractionalStorage(int drawerCount) {
            items = new Item[drawerCount];
            rates = new int[drawerCount];
        }

        private void setUp(Item item) {
            // Forms stay fixed once set, even after the count drops to zero; Storage Drawers
            // clears an emptied compacting drawer that is not locked.
            if (items[0] != null) {
                return;
            }
            var chain = Items.compressionChain(item);
            int forms = Math.min(chain.size(), items.length);
            for (int i = 0, rate = 1; i < forms; i++, rate *= Items.COMPRESSION) {
                items[i] = chain.get(i);
                rates[forms - 1 - i] = rate;
            }
        }

        /** Smallest units per item of the form in this slot. */
        private int unit(int slot) {
            return rates[0] / rates[slot];
        }
    }

    public static class FractionalDrawer implements IFractionalDrawer {
        private final FractionalStorage storage;
        private final int slot;

        public FractionalDrawer(FractionalStorage storage, int slot) {
            this.storage = storage;
            this.slot = slot;
        }

        @Override
        public boolean isEnabled() {
            return storage.items[slot] != null;
        }

        @Override
        public boolean isEmpty() {
            return getStoredItemCount() == 0;
        }

        @Override
        public boolean isSmallestUnit() {
            return isEnabled() && storage.unit(slot) == 1;
        }

        @Override
        public int getStoredItemCount() {
            return isEnabled() ? storage.count / storage.unit(slot) : 0;
        }

        @Override
        public int getConversionRate() {
            return storage.rates[slot];
        }

        @Override
        public ItemStack getStoredItemPrototype() {
            return isEnabled() ? new ItemStack(storage.items[slot]) : ItemStack.EMPTY;
        }

        @Override
        public ItemStack insert(ItemStack stack, boolean simulate) {
            // Because setUp runs only for real inserts, a simulated insert into a group with no
            // forms yet is refused; Storage Drawers accepts it.
            if (!simulate && !stack.isEmpty()) {
                storage.setUp(stack.getItem());
            }
            if (stack.isEmpty() || !stack.getItem().equals(storage.items[slot])) {
                return stack;
            }
            // Only int overflow bounds the count here; Storage Drawers caps it by the drawer's
            // capacity.
            int accepted = Math.min(stack.getCount(), (Integer.MAX_VALUE - storage.count) / storage.unit(slot));
            if (!simulate) {
                storage.count += accepted * storage.unit(slot);
            }
            return stack.copyWithCount(stack.getCount() - accepted);
        }

        @Override
        public ItemStack extract(int amount, boolean simulate) {
            int taken = Math.min(amount, getStoredItemCount());
            if (!simulate && taken > 0) {
                storage.count -= taken * storage.unit(slot);
            }
            return getStoredItemPrototype().copyWithCount(taken);
        }
    }
}
