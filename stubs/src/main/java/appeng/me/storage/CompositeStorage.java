// Stand-in for AE2's storage that joins one storage per kind of key, as a storage bus mounts them.
package appeng.me.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import java.util.Map;

public class CompositeStorage implements MEStorage {
    private final Map<Class<? extends AEKey>, MEStorage> storages;

    public CompositeStorage(Map<Class<? extends AEKey>, MEStorage> storages) {
        this.storages = storages;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        var storage = storages.get(what.getClass());
        return storage == null ? 0 : storage.extract(what, amount, mode, source);
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        storages.values().forEach(storage -> storage.getAvailableStacks(out));
    }
}
