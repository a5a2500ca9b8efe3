/*
 * Mixin accessor: casting a CraftingSimulationState to this interface gives direct read access to
 * both of its KeyCounter caches, the unmodified and the modifiable one, using unremapped names.
 */
package io.github.selmetec.ae2compactingfix.mixin;

import appeng.api.stacks.KeyCounter;
import appeng.crafting.inv.CraftingSimulationState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// exposes AE2's simulation caches
@Mixin(value = CraftingSimulationState.class, remap = false)
public interface CraftingSimulationStateAccessor {
    @Accessor("unmodifiedCache")
    KeyCounter ae2compactingfix$getUnmodifiedCache();

    @Accessor("modifiableCache")
    KeyCounter ae2compactingfix$getModifiableCache();
}
