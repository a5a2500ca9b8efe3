/*
 * Collects the item handlers behind an AE2 storage by reading wrapper fields through accessor
 * interfaces. It recurses from network storage into its mounts, from a delegating inventory into
 * its delegate and from a composite storage into its parts, then passes each item-handler facade's
 * handler to the callback. Any other storage type ends that branch without output.
 */
package io.github.selmetec.ae2compactingfix;

import appeng.api.storage.MEStorage;

import io.github.selmetec.ae2compactingfix.mixin.CompositeStorageAccessor;
import io.github.selmetec.ae2compactingfix.mixin.DelegatingMEInventoryAccessor;
import io.github.selmetec.ae2compactingfix.mixin.ItemHandlerFacadeAccessor;
import io.github.selmetec.ae2compactingfix.mixin.NetworkStorageAccessor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Consumer;

import net.neoforged.neoforge.items.IItemHandler;

/**
 * Hands every {@link IItemHandler} mounted under a storage to a callback, following AE2's wrapper fields
 * rather than calling its storage methods.
 */
public final class StorageWalker {
    private StorageWalker() {}

    public static void forEachItemHandler(MEStorage root, Consumer<IItemHandler> out) {
        // Storages already visited are tracked by identity, so a cycle ends the walk.
        walk(root, out, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private static void walk(MEStorage storage, Consumer<IItemHandler> out, Set<MEStorage> visited) {
        // The null check covers a delegate or mount that is unset. A storage reached a second time
        // is skipped, so a facade shared by two wrappers reports its handler only once.
        if (storage == null || !visited.add(storage)) {
            return;
        }
        if (storage instanceof NetworkStorageAccessor network) {
            // The priority map holds a collection of mounted storages per priority, and every
            // priority is walked.
            for (var mounts : network.ae2compactingfix$getPriorityInventory().values()) {
                for (var mounted : mounts) {
                    walk(mounted, out, visited);
                }
            }
        } else if (storage instanceof DelegatingMEInventoryAccessor delegating) {
            walk(delegating.ae2compactingfix$getDelegate(), out, visited);
        } else if (storage instanceof CompositeStorageAccessor composite) {
            for (var part : composite.ae2compactingfix$getStorages().values()) {
                walk(part, out, visited);
            }
        } else if (storage instanceof ItemHandlerFacadeAccessor facade) {
            out.accept(facade.ae2compactingfix$getHandler());
        }
    }
}
