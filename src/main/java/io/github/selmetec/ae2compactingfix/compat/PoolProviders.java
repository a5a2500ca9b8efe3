/*
 * Keeps a process-wide list of pool providers and runs each one against an item handler. A
 * provider that throws anything is logged and removed, so later collections skip it.
 */
package io.github.selmetec.ae2compactingfix.compat;

import com.mojang.logging.LogUtils;

import io.github.selmetec.ae2compactingfix.model.PoolCollector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;

public final class PoolProviders {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Copy-on-write, so removing a provider inside the loop in collect is allowed: the loop walks
     * a snapshot, and the remaining providers still run in the same pass.
     */
    private static final List<PoolProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private PoolProviders() {}

    public static void register(PoolProvider provider) {
        PROVIDERS.add(provider);
    }

    public static void collect(final IItemHandler handler, final PoolCollector out) {
        for (final var provider : PROVIDERS) {
            try {
                provider.collect(handler, out);
            } catch (final Throwable t) {
                LOGGER.error("Compacting pool provider {} failed and is now disabled",
                        provider.getClass().getName(), t);
                PROVIDERS.remove(provider);
            }
        }
    }
}
