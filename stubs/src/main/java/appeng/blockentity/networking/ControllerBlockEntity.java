// Stand-in for AE2's ME controller and the grid it forms. Its network mounts the item handler of every
// block entity in its level, as storage buses facing them would (DelegatingMEInventory over
// CompositeStorage over ExternalStorageFacade), and its crafting service plans with the patterns added to it.
package appeng.blockentity.networking;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.crafting.inv.ChildCraftingSimulationState;
import appeng.crafting.inv.CraftingSimulationState;
import appeng.crafting.inv.NetworkCraftingSimulationState;
import appeng.me.storage.CompositeStorage;
import appeng.me.storage.DelegatingMEInventory;
import appeng.me.storage.ExternalStorageFacade;
import appeng.me.storage.NetworkStorage;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.items.IItemHandler;

public class ControllerBlockEntity
        implements IInWorldGridNodeHost, IGridNode, IGrid, IStorageService, ICraftingService {
    private final ServerLevel level;
    private final Map<AEKey, KeyCounter> patterns = new LinkedHashMap<>();

    /**
     * pos is ignored in this stub; AE2's controller is a block entity tied to its position.
     */
    public ControllerBlockEntity(ServerLevel level, BlockPos pos) {
        this.level = level;
    }

    /** Adds a pattern that crafts one {@code output} from {@code inputs}. */
    public void addPattern(AEKey output, KeyCounter inputs) {
        patterns.put(output, inputs);
    }

    @Override
    public IGridNode getGridNode(Direction side) {
        return this;
    }

    @Override
    public IGrid getGrid() {
        return this;
    }

    @Override
    public IStorageService getStorageService() {
        return this;
    }

    @Override
    public ICraftingService getCraftingService() {
        return this;
    }

    @Override
    public MEStorage getInventory() {
        // Builds a new NetworkStorage on every call with every handler at priority 0; AE2's
        // storage service keeps one and mounts each storage at its configured priority.
        var network = new NetworkStorage();
        for (var blockEntity : level.getBlockEntities().values()) {
            if (blockEntity instanceof IItemHandler handler) {
                network.mount(0, new DelegatingMEInventory(
                        new CompositeStorage(Map.of(AEItemKey.class, ExternalStorageFacade.of(handler)))));
            }
        }
        return network;
    }

    @Override
    public Set<AEKey> getCraftables(Predicate<AEKey> filter) {
        var craftables = new LinkedHashSet<>(patterns.keySet());
        craftables.removeIf(filter.negate());
        return craftables;
    }

    @Override
    public Future<ICraftingPlan> beginCraftingCalculation(ServerLevel level, ICraftingSimulationRequester requester,
            AEKey what, long amount, CalculationStrategy strategy) {
        // level and strategy are ignored in this stub; AE2's calculation honours the strategy.
        return CompletableFuture.supplyAsync(() -> {
            var network = new NetworkCraftingSimulationState(this, requester.getActionSource());
            var child = new ChildCraftingSimulationState(network);
            var plan = new Plan(new KeyCounter(), new KeyCounter(), new KeyCounter());
            request(child, what, amount, plan);
            child.applyDiff(network);
            return plan;
        });
    }

    /** Takes what is stored, crafts the rest by its pattern, and reports what is short as missing. */
    private void request(CraftingSimulationState state, AEKey what, long amount, Plan plan) {
        long taken = state.extract(what, amount, Actionable.MODULATE);
        long rest = amount - taken;
        var pattern = patterns.get(what);
        if (rest > 0 && pattern == null) {
            plan.missingItems().add(what, rest);
            taken = amount;
        }
        if (taken > 0) {
            plan.usedItems().add(what, taken);
        }
        if (rest > 0 && pattern != null) {
            plan.craftedItems().add(what, rest);
            for (var input : pattern) {
                request(state, input.getKey(), input.getLongValue() * rest, plan);
            }
        }
    }

    private record Plan(KeyCounter usedItems, KeyCounter missingItems, KeyCounter craftedItems)
            implements ICraftingPlan {
        @Override
        public boolean simulation() {
            return !missingItems.isEmpty();
        }
    }
}
