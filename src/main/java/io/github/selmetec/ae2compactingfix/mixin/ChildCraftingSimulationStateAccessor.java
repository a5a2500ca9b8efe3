/*
 * Mixin accessor: casting a ChildCraftingSimulationState to this interface lets code read the
 * inventory it was created from, using AE2's field names unremapped.
 */
package io.github.selmetec.ae2compactingfix.mixin;

import appeng.crafting.inv.ChildCraftingSimulationState;
import appeng.crafting.inv.ICraftingInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// exposes ChildCraftingSimulationState's parent field
@Mixin(value = ChildCraftingSimulationState.class, remap = false)
public interface ChildCraftingSimulationStateAccessor {
    @Accessor("parent")
    ICraftingInventory ae2compactingfix$getParent();
}
