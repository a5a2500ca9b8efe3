package io.github.selmetec.ae2compactingfix.mixin;

import appeng.api.storage.MEStorage;
import appeng.me.storage.CompositeStorage;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// exposes CompositeStorage's storages field
@Mixin(value = CompositeStorage.class, remap = false)
public interface CompositeStorageAccessor {
    /**
     * The storages a composite storage joins, one per kind of key.
     */
    @Accessor("storages")
    Map<?, MEStorage> ae2compactingfix$getStorages();
}
