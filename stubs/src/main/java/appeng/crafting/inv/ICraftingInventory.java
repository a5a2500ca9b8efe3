// Stand-in for AE2's inventory that a crafting calculation takes from.
package appeng.crafting.inv;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;

public interface ICraftingInventory {
    long extract(AEKey what, long amount, Actionable mode);
}
