// Stand-in for one line of AE2's job overview.
package appeng.menu.me.crafting;

import appeng.api.stacks.AEKey;

public record CraftingPlanSummaryEntry(AEKey getWhat, long getStoredAmount, long getMissingAmount, long getCraftAmount) {}
