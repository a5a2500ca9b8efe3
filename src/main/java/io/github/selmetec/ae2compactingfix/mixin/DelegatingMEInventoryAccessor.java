/*
 * Casting a DelegatingMEInventory to this interface returns the MEStorage it holds; remapping is
 * off, so the field name must match AE2's.
 */
package io.github.selmetec.ae2compactingfix.mixin;

import appeng.api.storage.MEStorage;
import appeng.me.storage.DelegatingMEInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// exposes DelegatingMEInventory's delegate field
@Mixin(value = DelegatingMEInventory.class, remap = false)
public interface DelegatingMEInventoryAccessor {
    @Accessor("delegate")
    MEStorage ae2compactingfix$getDelegate();
}
