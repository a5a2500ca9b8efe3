// Stand-in for AE2's nested simulation state, which takes from its parent state.
package appeng.crafting.inv;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;

public class ChildCraftingSimulationState extends CraftingSimulationState {
    private final ICraftingInventory parent;

    public ChildCraftingSimulationState(ICraftingInventory parent) {
        this.parent = parent;
    }

    @Override
    protected long simulateParentExtract(AEKey what, long amount) {
        return parent.extract(what, amount, Actionable.SIMULATE);
    }
}
