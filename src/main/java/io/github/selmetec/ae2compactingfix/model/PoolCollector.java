package io.github.selmetec.ae2compactingfix.model;

import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;

import io.github.selmetec.ae2compactingfix.StorageWalker;
import io.github.selmetec.ae2compactingfix.compat.PoolProviders;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds a {@link PoolSnapshot} by walking a network, using the shared {@link StorageWalker}.
 */
public final class PoolCollector {

    /**
     * Identities are compared by reference, so two distinct but equal identity objects record two
     * pools.
     */
    private final Map<Object, CompactingPool> pools = new IdentityHashMap<>();

    /** Walks {@code network} and returns a snapshot of every compacting pool found in it. */
    public static PoolSnapshot collect(MEStorage network) {
        PoolCollector collector = new PoolCollector();
        // Each item handler the walker reaches may report its pools through add.
        StorageWalker.forEachItemHandler(network, handler -> PoolProviders.collect(handler, collector));
        return new PoolSnapshot(collector.pools.values());
    }

    /**
     * Records a pool: {@code baseAmount} base-unit items shared by the given {@code factors}.
     * Pools with fewer than two forms or a negative amount are ignored. {@code identity} makes
     * several reports of the same pool count once; the first one wins.
     */
    public void add(Object identity, long baseAmount, Object2LongMap<AEKey> factors) {
        // A single form has no other form to share its base items with, so it never needs
        // limiting.
        if (factors.size() < 2 || baseAmount < 0) return;
        // Later reports with the same identity are dropped, even if their amounts differ.
        pools.putIfAbsent(identity, new CompactingPool(baseAmount, factors));
    }
}
