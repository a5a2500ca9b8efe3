// Stand-in for AE2's root simulation state, whose parent is the network storage, asked with SIMULATE.
package appeng.crafting.inv;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;

public class NetworkCraftingSimulationState extends CraftingSimulationState {
    private final MEStorage storage;
    private final IActionSource src;

    public NetworkCraftingSimulationState(IStorageService storage, IActionSource src) {
        this.storage = storage.getInventory();
        this.src = src;
    }

    @Override
    protected long simulateParentExtract(AEKey what, long amount) {
        return storage.extract(what, amount, Actionable.SIMULATE, src);
    }
}
