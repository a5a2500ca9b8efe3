package io.github.selmetec.ae2compactingfix.model;

import appeng.api.stacks.AEKey;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongMaps;

/**
 * A group of AE2 keys that all point at the same underlying items: the same type of items in
 * tighter and tighter "compacted" forms.
 * <p>
 * The items are counted once, as {@code baseAmount} base units of the smallest form. Each form
 * {@code X} has a factor (base units per item of {@code X}), so it can be viewed as
 * {@code baseAmount / factors[X]}.
 */
public record CompactingPool(long baseAmount, Object2LongMap<AEKey> factors) {

    public CompactingPool {
        // The map is wrapped in a read-only view, so it can't be changed through this record's
        // accessor.
        factors = Object2LongMaps.unmodifiable(factors);
    }

    public long factor(AEKey key) {
        return factors.getLong(key);
    }
    
    public long view(AEKey key) {
        // Integer division rounds down: 100 base units with a factor of 9 view as 11.
        return baseAmount / factor(key);
    }
}
