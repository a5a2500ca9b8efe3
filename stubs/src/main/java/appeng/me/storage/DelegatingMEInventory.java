// Stand-in for AE2's storage wrapper that hands every call to the storage it wraps.
package appeng.me.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public class DelegatingMEInventory implements MEStorage {
    private final MEStorage delegate;

    public DelegatingMEInventory(MEStorage delegate) {
        this.delegate = delegate;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        return delegate.extract(what, amount, mode, source);
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        delegate.getAvailableStacks(out);
    }
}
