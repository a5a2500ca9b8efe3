/*
 * Takes one pool snapshot of the network inventory when a network crafting simulation is created,
 * and exposes it through PoolSnapshotHolder so other code can cast the state and read it. Storage
 * changes after construction are not reflected.
 */
package io.github.selmetec.ae2compactingfix.mixin;

import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.crafting.inv.NetworkCraftingSimulationState;

import com.mojang.logging.LogUtils;

import io.github.selmetec.ae2compactingfix.model.PoolCollector;
import io.github.selmetec.ae2compactingfix.model.PoolSnapshot;
import io.github.selmetec.ae2compactingfix.model.PoolSnapshotHolder;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = NetworkCraftingSimulationState.class, remap = false)
public abstract class NetworkCraftingSimulationStateMixin implements PoolSnapshotHolder {
    @Unique
    private static final Logger ae2compactingfix$LOGGER = LogUtils.getLogger();

    @Unique
    private PoolSnapshot ae2compactingfix$poolSnapshot = PoolSnapshot.EMPTY;

    /**
     * Injected at the constructor's end, so AE2's own initialization has finished before the pools
     * are collected.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void ae2compactingfix$collectPools(
            final IStorageService storage, final @Nullable IActionSource src, final CallbackInfo ci) {
        this.ae2compactingfix$poolSnapshot =
                PoolCollector.collect(storage.getInventory());
        ae2compactingfix$LOGGER.debug(
                "Crafting calculation started with compacting pools: {}",
                this.ae2compactingfix$poolSnapshot);
    }

    @Override
    public PoolSnapshot ae2compactingfix$getPoolSnapshot() {
        return this.ae2compactingfix$poolSnapshot;
    }
}
