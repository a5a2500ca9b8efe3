/*
 * Drives a development-only check of the pool fix from the server tick: a listener counts ticks,
 * may place and fill a compacting drawer at tick 50, and at tick 100 finds a grid node, logs the
 * network stock and pool snapshot, runs paired extractions against one root simulation state and
 * starts a missing-items crafting calculation. On each later tick it polls that calculation. The
 * static fields carry state between ticks: the tick counter, the node found at start and the
 * pending calculation. A thrown error, a failed start, a finished poll or the timeout halts the
 * server.
 */
package io.github.selmetec.ae2compactingfix;

import appeng.api.config.Actionable;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.crafting.inv.ChildCraftingSimulationState;
import appeng.crafting.inv.NetworkCraftingSimulationState;
import appeng.menu.me.crafting.CraftingPlanSummary;

import com.buuz135.functionalstorage.inventory.CompactingInventoryHandler;
import com.buuz135.functionalstorage.util.CompactingUtil;
import com.mojang.logging.LogUtils;

import io.github.selmetec.ae2compactingfix.model.PoolSnapshotHolder;

import java.util.concurrent.Future;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Runs missing-item crafting calculations on the server tick, for development only.
 *
 * <p>All of it is gated behind the {@code ae2compactingfix.selfTest} system property and never registers
 * anything without it.
 *
 * <pre>{@code -Dae2compactingfix.selfTest=x,y,z}</pre>
 * with a network accessible through the grid node at that position. The server stops when done.
 */
final class DevSelfTest {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The drawer is placed at tick 50, well before the network is read at tick 100, so its
     * contents are already mounted when the stock and pools are logged.
     */
    private static final int SETUP_TICK = 50;
    private static final int START_TICK = 100;
    /**
     * Counted from START_TICK, so a calculation still running after tick 500 is given up and the
     * server halted.
     */
    private static final int TIMEOUT_TICKS = 400;

    /**
     * Incremented once per server tick and never reset, since the listener is registered at most
     * once.
     */
    private static int ticks;
    private static @Nullable IGridNode node;
    private static @Nullable Future<ICraftingPlan> calculation;

    private DevSelfTest() {}

    static void registerIfRequested() {
        var arg = System.getProperty("ae2compactingfix.selfTest");
        if (arg == null) {
            return;
        }

        // Fewer than three comma-separated parts throw ArrayIndexOutOfBoundsException and
        // non-numeric parts throw NumberFormatException, both before the listener is added, so a
        // malformed property fails during mod construction.
        var parts = arg.split(",");
        var pos = new BlockPos(
                Integer.parseInt(parts[0].trim()),
                Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));

        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            ticks++;
            // Starts as true so that an exception caught below also halts the server.
            boolean done = true;
            try {
                if (ticks == SETUP_TICK) {
                    placeDrawer(event.getServer().overworld());
                }
                // This return leaves the lambda before done is checked, so the early ticks never
                // halt the server even though done is still true.
                if (ticks < START_TICK) {
                    return;
                }
                if (ticks == START_TICK) {
                    // A start that finds no node or nothing craftable returns false, which halts
                    // the server on this same tick.
                    done = !start(event.getServer().overworld(), pos);
                } else {
                    // poll returns true while the calculation is pending; at tick 501 the timeout
                    // term is true and the server halts even if it is still running.
                    done = !poll() || ticks > START_TICK + TIMEOUT_TICKS;
                }
            } catch (Throwable t) {
                LOGGER.error("SELFTEST failed", t);
            }
            if (done) {
                LOGGER.info("SELFTEST finished");
                event.getServer().halt(false);
            }
        });
    }

    // Places a compacting drawer holding iron nuggets at the position given by ae2compactingfix.selfTestDrawer.
    private static void placeDrawer(ServerLevel level) {
        var arg = System.getProperty("ae2compactingfix.selfTestDrawer");
        if (arg == null) {
            return;
        }
        var parts = arg.split(",");
        var pos = new BlockPos(
                Integer.parseInt(parts[0].trim()),
                Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));

        // Forces the chunk to load so that the block can be set and its capability queried at a
        // position no player is near.
        level.getChunk(pos);
        // Any value other than storagedrawers, including an absent property, selects the
        // Functional Storage drawer.
        var sd = "storagedrawers".equals(System.getProperty("ae2compactingfix.selfTestDrawerMod"));
        var id = sd ? "storagedrawers:compacting_drawers_3" : "functionalstorage:compacting_drawer";
        var state = BuiltInRegistries.BLOCK
                .get(ResourceLocation.parse(id))
                .defaultBlockState();
        level.setBlockAndUpdate(pos, state);

        var storage = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (storage == null) {
            LOGGER.error("SELFTEST could not place {} at {}", id, pos);
            return;
        }
        // Only the Functional Storage handler is configured here, with a three-level compacting
        // chain built from iron nuggets. A Storage Drawers drawer takes whatever the insert below
        // gives it.
        if (storage instanceof CompactingInventoryHandler handler) {
            var util = new CompactingUtil(level, 3);
            util.setup(new ItemStack(Items.IRON_NUGGET));
            handler.setup(util);
        }

        // Empty the drawer through the handler.
        for (int i = 0; i < storage.getSlots(); i++) {
            // Each slot is extracted repeatedly until it yields an empty stack, because a single
            // call may return less than the slot holds.
            while (!storage.extractItem(i, Integer.MAX_VALUE, false).isEmpty()) {
                // drain
            }
        }

        // 81 nuggets equal nine ingots. The logged slots and the rejected stack show how the
        // drawer spread the insert across its slots.
        var rejected = storage.insertItem(0, new ItemStack(Items.IRON_NUGGET, 81), false);
        var slots = new StringBuilder();
        for (int i = 0; i < storage.getSlots(); i++) {
            slots.append(' ').append(storage.getStackInSlot(i));
        }
        LOGGER.info("SELFTEST placed {} at {}: slots{} (not inserted: {})", id, pos, slots, rejected);
    }

    private static boolean start(ServerLevel level, BlockPos pos) {
        level.getChunk(pos);
        var host = GridHelper.getNodeHost(level, pos);
        // The null side is tried first. The loop then asks each direction in turn and stops at the
        // first node found, or at once when there is no host.
        node = host == null ? null : host.getGridNode(null);
        for (var side : Direction.values()) {
            if (node != null || host == null) {
                break;
            }
            node = host.getGridNode(side);
        }
        if (node == null) {
            LOGGER.error("SELFTEST no grid node at {}", pos);
            return false;
        }

        var grid = node.getGrid();
        var storage = grid.getStorageService();

        for (var entry : storage.getInventory().getAvailableStacks()) {
            LOGGER.info("SELFTEST network has {} x{}", entry.getKey(), entry.getLongValue());
        }

        // Extracts ingots and nuggets in both orders against the same root state.
        var root = new NetworkCraftingSimulationState(storage, null);
        // This cast needs the root state to implement PoolSnapshotHolder. If it does not, the
        // ClassCastException is caught by the tick listener and the server halts.
        LOGGER.info(
                "SELFTEST pools: {}",
                ((PoolSnapshotHolder) root).ae2compactingfix$getPoolSnapshot());

        var ingots = AEItemKey.of(Items.IRON_INGOT);
        var nuggets = AEItemKey.of(Items.IRON_NUGGET);

        // Both children share one root but keep their own caches, so what the first child takes is
        // invisible to the second. Each pair tests whether an extraction of one form lowers the
        // stock seen for the other form through the shared pool.
        var child = new ChildCraftingSimulationState(root);
        long ingotsTaken = child.extract(ingots, 9, Actionable.MODULATE);
        long nuggetsSeen = child.extract(nuggets, 64, Actionable.SIMULATE);
        LOGGER.info("SELFTEST extract 9 ingots: {}", ingotsTaken);
        LOGGER.info("SELFTEST then 64 nuggets (simulate): {}", nuggetsSeen);

        var other = new ChildCraftingSimulationState(root);
        long nuggetsTaken = other.extract(nuggets, 64, Actionable.MODULATE);
        long ingotsSeen = other.extract(ingots, 9, Actionable.SIMULATE);
        LOGGER.info("SELFTEST other order, extract 64 nuggets: {}", nuggetsTaken);
        LOGGER.info("SELFTEST then 9 ingots (simulate): {}", ingotsSeen);

        // Any craftable key is accepted, so the first entry of the returned collection decides
        // what is calculated.
        var craftable = grid.getCraftingService().getCraftables(key -> true);
        if (craftable.isEmpty()) {
            LOGGER.info("SELFTEST no craftable item on this network");
            return false;
        }
        var output = craftable.iterator().next();
        LOGGER.info("SELFTEST crafting calculation for 1x {}", output);

        // Returns the static node found above, which lets the calculation use that node's grid.
        var requester = new ICraftingSimulationRequester() {
            @Override
            public IActionSource getActionSource() {
                return IActionSource.empty();
            }

            @Override
            public @Nullable IGridNode getGridNode() {
                return node;
            }
        };

        // Stored so that poll can check it on later ticks without blocking the server thread.
        calculation = grid.getCraftingService()
                .beginCraftingCalculation(
                        level, requester, output, 1, CalculationStrategy.REPORT_MISSING_ITEMS);
        return true;
    }

    private static boolean poll() throws Exception {
        // Returns false when no calculation was ever started, which halts the server, and true
        // while one is still running.
        if (calculation == null || !calculation.isDone()) {
            return calculation != null;
        }

        var plan = calculation.get();
        LOGGER.info(
                "SELFTEST plan: simulation={} used={} missing={}",
                plan.simulation(),
                plan.usedItems(),
                plan.missingItems());

        // node is non-null here because calculation is assigned only after a node was found.
        var summary = CraftingPlanSummary.fromJob(node.getGrid(), IActionSource.empty(), plan);
        for (var entry : summary.getEntries()) {
            LOGGER.info(
                    "SELFTEST screen: {} stored={} missing={} craft={}",
                    entry.getWhat(),
                    entry.getStoredAmount(),
                    entry.getMissingAmount(),
                    entry.getCraftAmount());
        }
        return false;
    }
}
