package io.github.selmetec.ae2compactingfix.compat;

import io.github.selmetec.ae2compactingfix.model.PoolCollector;

import net.neoforged.neoforge.items.IItemHandler;

/** Adds the compacting pools found behind an item handler to the collector. */
public interface PoolProvider {
    /**
     * Implementations add nothing for a handler they don't handle; anything they throw gets the
     * provider disabled.
     */
    void collect(IItemHandler handler, PoolCollector out);
}
