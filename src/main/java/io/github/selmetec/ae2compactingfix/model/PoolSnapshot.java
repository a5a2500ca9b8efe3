package io.github.selmetec.ae2compactingfix.model;

import appeng.api.stacks.AEKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * The compacting pools discovered in a single walk of a network, indexed by each key they
 * contain.
 * <p>
 * Amounts are NETTED, not reserved: each probe subtracts only the extraction reported so far
 * by the {@code netExtracted} callback passed to {@link #limit}.
 */
public final class PoolSnapshot {

    /**
     * Holds no pools, so limit returns every amount unchanged.
     */
    public static final PoolSnapshot EMPTY = new PoolSnapshot(List.of());

    private final Map<AEKey, List<CompactingPool>> poolsByKey = new HashMap<>();

    public PoolSnapshot(Collection<CompactingPool> pools) {
        for (CompactingPool pool : pools) {
            for (AEKey key : pool.factors().keySet()) {
                // A pool is listed under each of its keys, and a key found in several pools gets
                // all of them.
                poolsByKey.computeIfAbsent(key, k -> new ArrayList<>(1)).add(pool);
            }
        }
    }

    @Override
    public String toString() {
        return poolsByKey.toString();
    }

    public boolean isEmpty() {
        return poolsByKey.isEmpty();
    }

    public boolean contains(AEKey key) {
        return poolsByKey.containsKey(key);
    }

    /**
     * Returns the maximum items servable for {@code what}, never more than {@code amount}.
     * <p>
     * Each pool lets {@code what} draw at most {@code base / factor(what)} items, and every pool
     * {@code what} belongs to shares that one base-item budget with the OTHER forms in it. For a
     * given pool, each other form's draw is capped at its own view of that pool and counted at
     * BASE granularity. Keys outside any pool, and non-positive amounts, are returned unchanged.
     *
     * @param netExtracted this attempt's extraction of a form so far, in that form's own units
     */
    public long limit(AEKey what, long amount, ToLongFunction<AEKey> netExtracted) {
        List<CompactingPool> pools = poolsByKey.get(what);
        // A null list means the key is in no pool.
        if (pools == null || amount <= 0) return amount;

        long ownExtracted = netExtracted.applyAsLong(what);
        long limit = amount;

        for (CompactingPool pool : pools) {
            // Base units already taken from THIS pool by the other forms, each capped by
            // what the pool could have served of that form.
            long usedByOthers = 0;
            for (var entry : pool.factors().object2LongEntrySet()) {
                AEKey other = entry.getKey();
                if (other.equals(what)) continue;
                long extracted = netExtracted.applyAsLong(other);
                if (extracted > 0) {
                    long factor = entry.getLongValue();
                    // Base 30, factor 9, 5 extracted: the view is 3, so only 3 * 9 = 27 base units
                    // count.
                    usedByOthers += Math.min(extracted, pool.baseAmount() / factor) * factor;
                }
            }
            // Forms of THIS pool compete for the remaining base items, so a larger
            // factor makes every unit cost more.
            long allowed = Math.floorDiv(pool.baseAmount() - usedByOthers, pool.factor(what));
            // With no draws by other forms, allowed equals the view and this pool adds no cap,
            // whatever ownExtracted is.
            if (allowed >= pool.view(what)) continue; // not binding
            limit = Math.min(limit, Math.max(0, allowed - ownExtracted));
        }
        return limit;
    }
}
