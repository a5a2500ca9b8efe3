// Stand-in for AE2's network inventory: the mounted storages by priority, highest first.
package appeng.me.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetworkStorage implements MEStorage {
    private final Map<Integer, List<MEStorage>> priorityInventory = new TreeMap<>(Comparator.reverseOrder());

    public void mount(int priority, MEStorage storage) {
        priorityInventory.computeIfAbsent(priority, p -> new ArrayList<>()).add(storage);
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = 0;
        for (var mounts : priorityInventory.values()) {
            for (var storage : mounts) {
                taken += storage.extract(what, amount - taken, mode, source);
            }
        }
        return taken;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        priorityInventory.values().forEach(mounts -> mounts.forEach(storage -> storage.getAvailableStacks(out)));
    }
}
