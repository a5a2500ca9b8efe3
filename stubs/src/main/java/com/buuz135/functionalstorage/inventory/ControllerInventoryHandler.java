// Stand-in for Functional Storage's storage controller inventory: the slots of its linked drawers in turn.
package com.buuz135.functionalstorage.inventory;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class ControllerInventoryHandler implements IItemHandler {
    private final ConnectedDrawers drawers;

    public ControllerInventoryHandler(List<IItemHandler> linked) {
        drawers = new ConnectedDrawers(linked);
    }

    public ConnectedDrawers getDrawers() {
        return drawers;
    }

    @Override
    public int getSlots() {
        return drawers.getItemHandlers().stream().mapToInt(IItemHandler::getSlots).sum();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inSlot(slot, IItemHandler::getStackInSlot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return inSlot(slot, (handler, local) -> handler.insertItem(local, stack, simulate));
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return inSlot(slot, (handler, local) -> handler.extractItem(local, amount, simulate));
    }

    private ItemStack inSlot(int slot, BiFunction<IItemHandler, Integer, ItemStack> action) {
        for (var handler : drawers.getItemHandlers()) {
            if (slot < handler.getSlots()) {
                return action.apply(handler, slot);
            }
            slot -= handler.getSlots();
        }
        return ItemStack.EMPTY;
    }

    public record ConnectedDrawers(List<IItemHandler> getItemHandlers) {}
}
