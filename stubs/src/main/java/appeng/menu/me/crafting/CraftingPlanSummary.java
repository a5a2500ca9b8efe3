// Stand-in for AE2's job overview: one entry per key that the plan uses or crafts, where stored is what the
// grid's storage could give of the used amount.
package appeng.menu.me.crafting;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CraftingPlanSummary {
    private final List<CraftingPlanSummaryEntry> entries;

    private CraftingPlanSummary(List<CraftingPlanSummaryEntry> entries) {
        this.entries = entries;
    }

    public List<CraftingPlanSummaryEntry> getEntries() {
        return entries;
    }

    public static CraftingPlanSummary fromJob(IGrid grid, IActionSource source, ICraftingPlan job) {
        MEStorage storage = grid.getStorageService().getInventory();
        var keys = new LinkedHashSet<AEKey>();
        job.usedItems().forEach(entry -> keys.add(entry.getKey()));
        job.craftedItems().forEach(entry -> keys.add(entry.getKey()));
        var entries = new ArrayList<CraftingPlanSummaryEntry>();
        for (var what : keys) {
            long stored = storage.extract(what, job.usedItems().get(what), Actionable.SIMULATE, source);
            entries.add(new CraftingPlanSummaryEntry(
                    what, stored, job.missingItems().get(what), job.craftedItems().get(what)));
        }
        return new CraftingPlanSummary(entries);
    }
}
