// Stand-in for Functional Storage's compacting drawer inventory: one amount in base units, shown in each
// result's unit, once set up with its results.
package com.buuz135.functionalstorage.inventory;

import com.buuz135.functionalstorage.util.CompactingUtil;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class CompactingInventoryHandler implements IItemHandler {
    private final int slots;
    private List<CompactingUtil.Result> results = List.of();
    private int amount;
    private boolean creative;

    public CompactingInventoryHandler(int slots) {
        this.slots = slots;
    }

    public void setup(CompactingUtil util) {
        results = util.getResults();
    }

    public boolean isSetup() {
        return !results.isEmpty();
    }

    public boolean isCreative() {
        return creative;
    }

    /** Set by a creative upgrade. */
    public void setCreative(boolean creative) {
        // The flag changes no count here; in Functional Storage a creative drawer acts as
        // endlessly full.
        this.creative = creative;
    }

    public List<CompactingUtil.Result> getResultList() {
        return results;
    }

    /** In base units. */
    public int getAmount() {
        return amount;
    }

    @Override
    public int getSlots() {
        return slots;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slot < results.size()
                ? results.get(slot).getResult().copyWithCount(amount / results.get(slot).getNeeded())
                : ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (slot >= results.size() || stack.isEmpty()
                || !stack.getItem().equals(results.get(slot).getResult().getItem())) {
            return stack;
        }
        int needed = results.get(slot).getNeeded();
        // Only int overflow bounds the amount here, where Functional Storage caps it by the
        // drawer's capacity and upgrades.
        int accepted = Math.min(stack.getCount(), (Integer.MAX_VALUE - amount) / needed);
        if (!simulate) {
            amount += accepted * needed;
        }
        return stack.copyWithCount(stack.getCount() - accepted);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        var stack = getStackInSlot(slot);
        int taken = Math.min(amount, stack.getCount());
        if (!simulate && taken > 0) {
            this.amount -= taken * results.get(slot).getNeeded();
        }
        return stack.copyWithCount(taken);
    }
}
