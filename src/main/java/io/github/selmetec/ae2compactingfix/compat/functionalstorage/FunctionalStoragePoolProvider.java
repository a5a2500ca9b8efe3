/*
 * Turns Functional Storage compacting drawers into pools for the collector. A compacting handler
 * found directly, or any compacting drawer under a controller, is reported with its stored amount
 * and, for each result item, how many base units one of that item needs.
 */
package io.github.selmetec.ae2compactingfix.compat.functionalstorage;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.buuz135.functionalstorage.inventory.CompactingInventoryHandler;
import com.buuz135.functionalstorage.inventory.ControllerInventoryHandler;

import io.github.selmetec.ae2compactingfix.compat.PoolProvider;
import io.github.selmetec.ae2compactingfix.compat.PoolProviders;
import io.github.selmetec.ae2compactingfix.model.PoolCollector;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import net.neoforged.neoforge.items.IItemHandler;

/** Pools across Functional Storage compacting drawers. */
public final class FunctionalStoragePoolProvider implements PoolProvider {

    public static void register() {
        PoolProviders.register(new FunctionalStoragePoolProvider());
    }

    @Override
    public void collect(final IItemHandler handler, final PoolCollector out) {
        if (handler instanceof CompactingInventoryHandler compacting) {
            addPool(compacting, out);
        } else if (handler instanceof ControllerInventoryHandler controller) {
            for (final var drawer : controller.getDrawers().getItemHandlers()) {
                if (drawer instanceof CompactingInventoryHandler compacting) {
                    addPool(compacting, out);
                }
            }
        }
    }

    private static void addPool(final CompactingInventoryHandler handler, final PoolCollector out) {
        // Creative drawers and drawers that are not yet set up add no pool.
        if (handler.isCreative() || !handler.isSetup()) {
            return;
        }
        final var factors = new Object2LongOpenHashMap<AEKey>();
        for (final var result : handler.getResultList()) {
            final var key = AEItemKey.of(result.getResult());
            // Results with no item key or a needed count of zero or less are left out, and a key
            // seen twice keeps the last count.
            if (key != null && result.getNeeded() > 0) {
                factors.put(key, result.getNeeded());
            }
        }
        // The handler object itself is the pool's identity.
        out.add(handler, handler.getAmount(), factors);
    }
}
