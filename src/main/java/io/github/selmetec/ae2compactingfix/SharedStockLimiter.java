package io.github.selmetec.ae2compactingfix;

import appeng.api.stacks.AEKey;
import appeng.crafting.inv.ChildCraftingSimulationState;
import appeng.crafting.inv.CraftingSimulationState;
import appeng.crafting.inv.ICraftingInventory;

import io.github.selmetec.ae2compactingfix.mixin.ChildCraftingSimulationStateAccessor;
import io.github.selmetec.ae2compactingfix.mixin.CraftingSimulationStateAccessor;
import io.github.selmetec.ae2compactingfix.model.PoolSnapshotHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Caps a requested amount to what is still in the pools.
 *
 * <p>This reads the cache stacks of the state itself and of every state above it up to the root, which holds
 * the pool snapshot.
 *
 * <p>While a merge is in progress, bracketed by {@link #enterMerge()} and {@link #exitMerge()}, no cap is
 * applied.
 */
public final class SharedStockLimiter {
    /**
     * A one-element array per thread lets the depth change in place. Every enterMerge needs its
     * exitMerge, or caps stay off for that thread.
     */
    private static final ThreadLocal<int[]> MERGE_DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private SharedStockLimiter() {}

    public static void enterMerge() {
        MERGE_DEPTH.get()[0]++;
    }

    public static void exitMerge() {
        MERGE_DEPTH.get()[0]--;
    }

    public static long limit(CraftingSimulationState state, AEKey what, long wanted) {
        // Any depth above zero turns the cap off entirely.
        if (MERGE_DEPTH.get()[0] > 0) {
            return wanted;
        }

        var chain = new ArrayList<CraftingSimulationState>(4);
        // Collects the state first and the root last. The loop ends when a state has no parent or
        // is not a child state.
        for (ICraftingInventory s = state; s instanceof CraftingSimulationState current; ) {
            chain.add(current);
            s = s instanceof ChildCraftingSimulationState child
                    ? ((ChildCraftingSimulationStateAccessor) child).ae2compactingfix$getParent()
                    : null;
        }

        // A null state leaves the chain empty, and getLast then throws.
        var root = chain.getLast();
        if (!(root instanceof PoolSnapshotHolder holder)) {
            return wanted;
        }
        var snapshot = holder.ae2compactingfix$getPoolSnapshot();
        // Keys outside every pool pass through uncapped.
        if (!snapshot.contains(what)) {
            return wanted;
        }

        return snapshot.limit(what, wanted, key -> netExtracted(chain, key));
    }

    /**
     * Sums what has left the pool, which is what every state records as the difference between its two caches.
     */
    private static long netExtracted(List<CraftingSimulationState> chain, AEKey key) {
        long removed = 0;
        for (var s : chain) {
            var accessor = (CraftingSimulationStateAccessor) s;
            // Example: unmodified 81 and modifiable 72 count 9 as taken. A state that gained more
            // than it lost adds a negative amount.
            removed += accessor.ae2compactingfix$getUnmodifiedCache().get(key)
                    - accessor.ae2compactingfix$getModifiableCache().get(key);
        }
        return removed;
    }
}
