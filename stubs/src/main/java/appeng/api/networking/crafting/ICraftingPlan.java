// Stand-in for AE2's crafting plan.
package appeng.api.networking.crafting;

import appeng.api.stacks.KeyCounter;

public interface ICraftingPlan {
    /** True when something is missing. */
    boolean simulation();

    /** All that the job takes from stock, missing included. */
    KeyCounter usedItems();

    KeyCounter missingItems();

    KeyCounter craftedItems();
}
