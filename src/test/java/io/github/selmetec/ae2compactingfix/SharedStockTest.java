/*
 * Runs simulation states over a controller network of one 81-nugget drawer and checks that nuggets
 * and ingots share one stock. A state's take of one form lowers what it and states nested below it
 * can take of the other, while a parent with no snapshot leaves takes uncapped. Merging children
 * into the root must pass every take through uncapped and restore the cap afterwards even when it
 * throws. The summary of a planned job must count pooled stock once.
 */
package io.github.selmetec.ae2compactingfix;

import static appeng.api.config.Actionable.MODULATE;
import static appeng.api.config.Actionable.SIMULATE;
import static io.github.selmetec.ae2compactingfix.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.crafting.inv.ChildCraftingSimulationState;
import appeng.crafting.inv.NetworkCraftingSimulationState;
import appeng.menu.me.crafting.CraftingPlanSummary;

import io.github.selmetec.ae2compactingfix.mixin.CraftingSimulationStateAccessor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** Jobs 5 to 7: the shared stock cap, the uncapped merge and the job overview, over a drawer of 81 nuggets. */
class SharedStockTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own network and root state.
     */
    private final ControllerBlockEntity grid = network(drawers(81));
    private final NetworkCraftingSimulationState root = new NetworkCraftingSimulationState(grid, null);

    @Test
    void formsOfOneDrawerDrawOnOneStock() {
        var child = new ChildCraftingSimulationState(root);
        // 9 ingots are all 81 nuggets, so nothing is left for nuggets; the stub's separate per-key
        // caches alone would still give 64.
        assertEquals(9, child.extract(INGOT, 9, MODULATE));
        assertEquals(0, child.extract(NUGGET, 64, SIMULATE));
        var other = new ChildCraftingSimulationState(root);
        // A sibling starts from the full pool: 64 nuggets leave 17, which is one whole ingot with
        // 8 nuggets over.
        assertEquals(64, other.extract(NUGGET, 64, MODULATE));
        assertEquals(1, other.extract(INGOT, 9, SIMULATE));

        // A state that read the nuggets before its parent took ingots still sees the parent's take.
        var outer = new ChildCraftingSimulationState(root);
        var inner = new ChildCraftingSimulationState(outer);
        // Asking for 0 only caches the nuggets in inner while all 81 are still there, before outer
        // takes anything.
        inner.extract(NUGGET, 0, SIMULATE);
        outer.extract(INGOT, 9, MODULATE);
        assertEquals(0, inner.extract(NUGGET, 64, SIMULATE));

        // A plain lambda parent has no snapshot, so there is nothing to cap with and the 9 ingots
        // leave the 64 nuggets untouched.
        var withoutSnapshot = new ChildCraftingSimulationState((what, amount, mode) -> 81);
        withoutSnapshot.extract(INGOT, 9, MODULATE);
        assertEquals(64, withoutSnapshot.extract(NUGGET, 64, SIMULATE));
    }

    @Test
    void mergePassesEveryChildsTakesUncapped() {
        var a = new ChildCraftingSimulationState(root);
        var b = new ChildCraftingSimulationState(root);
        a.extract(NUGGET, 81, MODULATE);
        b.extract(INGOT, 9, MODULATE);
        // Both children took the whole pool, a as nuggets and b as ingots; with the cap on during
        // the merge, b's ingots would meet a pool a had emptied and would stay in the root's
        // stock.
        a.applyDiff(root);
        b.applyDiff(root);
        var rootStock = ((CraftingSimulationStateAccessor) root).ae2compactingfix$getModifiableCache();
        assertEquals(0, rootStock.get(NUGGET));
        assertEquals(0, rootStock.get(INGOT));
    }

    @Test
    void capsAreBackOnAfterAMergeAlsoWhenItThrows() {
        var child = new ChildCraftingSimulationState(root);
        child.extract(INGOT, 9, MODULATE);
        // Merging into a sibling rather than the root must still leave the child capped
        // afterwards.
        child.applyDiff(new ChildCraftingSimulationState(root));
        assertEquals(0, child.extract(NUGGET, 64, SIMULATE));
        // The child took 9 ingots, so the merge reaches parent.extract on null and throws midway.
        assertThrows(NullPointerException.class, () -> child.applyDiff(null));
        assertEquals(0, child.extract(NUGGET, 64, SIMULATE));
    }

    @Test
    void jobOverviewShowsPooledStockOnce() throws Exception {
        var anvil = AEItemKey.of(new Item("minecraft:anvil"));
        var inputs = new KeyCounter();
        // The block goes in before the ingots, and the stub controller requests inputs in counter
        // order, so the block claims the pool first.
        inputs.add(BLOCK, 3);
        inputs.add(INGOT, 4);
        grid.addPattern(anvil, inputs);
        var plan = grid.beginCraftingCalculation(null, new ICraftingSimulationRequester() {
            @Override
            public IActionSource getActionSource() {
                return IActionSource.empty();
            }

            @Override
            public IGridNode getGridNode() {
                return grid;
            }
        }, anvil, 1, CalculationStrategy.REPORT_MISSING_ITEMS).get();

        var stored = new HashMap<AEKey, Long>();
        for (var entry : CraftingPlanSummary.fromJob(grid, IActionSource.empty(), plan).getEntries()) {
            stored.put(entry.getWhat(), entry.getStoredAmount());
        }
        // The one block takes all 81 nuggets, so none of the 4 ingots is stored any more.
        assertEquals(Map.of(BLOCK, 1L, INGOT, 0L, anvil, 0L), stored);
    }
}
