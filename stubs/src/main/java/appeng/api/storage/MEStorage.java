// Stand-in for AE2's storage interface.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

public interface MEStorage {
    /** Returns how much of {@code amount} was, or with SIMULATE would be, taken. */
    long extract(AEKey what, long amount, Actionable mode, IActionSource source);

    void getAvailableStacks(KeyCounter out);

    default KeyCounter getAvailableStacks() {
        var out = new KeyCounter();
        getAvailableStacks(out);
        return out;
    }
}
