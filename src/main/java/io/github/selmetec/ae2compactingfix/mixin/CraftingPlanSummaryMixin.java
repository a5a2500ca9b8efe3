/*
 * Wraps each storage extract made while AE2 builds a crafting plan summary. The real call still
 * runs, but for keys in a compacting pool the reported availability is reduced by what the plan
 * already counts as missing.
 */
package io.github.selmetec.ae2compactingfix.mixin;

import appeng.api.config.Actionable;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;
import appeng.menu.me.crafting.CraftingPlanSummary;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.selmetec.ae2compactingfix.model.PoolCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// keeps the job overview from counting shared stock once per member
@Mixin(value = CraftingPlanSummary.class, remap = false)
public abstract class CraftingPlanSummaryMixin {
    @WrapOperation(
            method = "fromJob",
            at = @At(
                    value = "INVOKE",
                    target = "Lappeng/api/storage/MEStorage;extract(Lappeng/api/stacks/AEKey;JLappeng/api/config/Actionable;Lappeng/api/networking/security/IActionSource;)J"))
    private static long ae2compactingfix$sharedStockAvailable(
            final MEStorage storage,
            final AEKey what,
            final long amount,
            final Actionable mode,
            final IActionSource source,
            final Operation<Long> original,
            @Local(argsOnly = true) final ICraftingPlan job) {
        final long available = original.call(storage, what, amount, mode, source);
        // PoolCollector.collect runs on every wrapped extract; keys outside all pools get the
        // original result unchanged.
        if (!PoolCollector.collect(storage).contains(what)) {
            return available;
        }
        // The plan is the job argument passed into fromJob, captured by @Local.
        final long missing = job.missingItems().get(what);
        // Example: amount 100, missing 30 and available 90 give min(90, 70) = 70, while missing
        // 120 clamps to 0.
        return Math.min(available, Math.max(0L, amount - missing));
    }
}
