package io.github.selmetec.ae2compactingfix.mixin;

import appeng.api.storage.MEStorage;
import appeng.me.storage.NetworkStorage;

import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// exposes NetworkStorage's priority buckets
@Mixin(value = NetworkStorage.class, remap = false)
public interface NetworkStorageAccessor {
    /**
     * Every mounted storage, listed under its priority.
     */
    @Accessor("priorityInventory")
    Map<Integer, List<MEStorage>> ae2compactingfix$getPriorityInventory();
}
