/*
 * Hooks AE2's crafting simulation state: every extract is first checked against
 * SharedStockLimiter, and applyDiff runs inside a merge window that the limiter is told about.
 */
package io.github.selmetec.ae2compactingfix.mixin;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.crafting.inv.CraftingSimulationState;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.selmetec.ae2compactingfix.SharedStockLimiter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// caps extracts of shared stock, and applies diffs to the parent without the cap
@Mixin(value = CraftingSimulationState.class, remap = false)
public abstract class CraftingSimulationStateMixin {
    @Inject(method = "extract", at = @At("HEAD"), cancellable = true)
    private void ae2compactingfix$limitSharedStock(
            final AEKey what,
            final long amount,
            final Actionable mode,
            final CallbackInfoReturnable<Long> cir) {
        final var self = (CraftingSimulationState) (Object) this;
        final long limit = SharedStockLimiter.limit(self, what, amount);
        // When the limit is below the request, the original body is cancelled and extract is
        // called again with the smaller amount, which runs this hook again; AE2's own code runs
        // only once the limit is at least the requested amount.
        if (limit < amount) {
            cir.setReturnValue(self.extract(what, limit, mode));
        }
    }

    // marks the merge so the limiter lets applyDiff's extracts through
    @WrapMethod(method = "applyDiff")
    private void ae2compactingfix$mergeWithoutLimit(
            final CraftingSimulationState parent, final Operation<Void> original) {
        SharedStockLimiter.enterMerge();
        try {
            original.call(parent);
        } finally {
            SharedStockLimiter.exitMerge();
        }
    }
}
