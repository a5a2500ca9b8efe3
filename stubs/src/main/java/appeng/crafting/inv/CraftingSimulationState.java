// Stand-in for AE2's crafting simulation state. On a key's first use both caches get what the parent can
// give; MODULATE takes from the modifiable cache, and applyDiff takes from the parent what this state took.
package appeng.crafting.inv;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import java.util.HashSet;
import java.util.Set;

public abstract class CraftingSimulationState implements ICraftingInventory {
    private final KeyCounter unmodifiedCache = new KeyCounter();
    private final KeyCounter modifiableCache = new KeyCounter();
    private final Set<AEKey> cached = new HashSet<>();

    /** What the parent could give, asked without taking it. */
    protected abstract long simulateParentExtract(AEKey what, long amount);

    @Override
    public long extract(AEKey what, long amount, Actionable mode) {
        if (cached.add(what)) {
            long available = simulateParentExtract(what, Long.MAX_VALUE);
            unmodifiedCache.add(what, available);
            modifiableCache.add(what, available);
        }
        long taken = Math.max(0, Math.min(amount, modifiableCache.get(what)));
        if (mode == Actionable.MODULATE) {
            modifiableCache.remove(what, taken);
        }
        return taken;
    }

    public void applyDiff(CraftingSimulationState parent) {
        for (var entry : unmodifiedCache) {
            long taken = entry.getLongValue() - modifiableCache.get(entry.getKey());
            if (taken > 0) {
                parent.extract(entry.getKey(), taken, Actionable.MODULATE);
            }
        }
    }
}
