/*
 * Shared fixtures for the tests: iron item keys, nugget-filled drawers of both drawer mods, a
 * controller network over them, pool snapshots collected from it, a taken lookup for
 * PoolSnapshot.limit and stderr capture. The static block registers both pool providers when the
 * class first loads, so any test that touches these helpers collects pools from both mods.
 */
package io.github.selmetec.ae2compactingfix;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.blockentity.networking.ControllerBlockEntity;

import com.buuz135.functionalstorage.inventory.CompactingInventoryHandler;
import com.buuz135.functionalstorage.util.CompactingUtil;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;

import io.github.selmetec.ae2compactingfix.compat.functionalstorage.FunctionalStoragePoolProvider;
import io.github.selmetec.ae2compactingfix.compat.storagedrawers.StorageDrawersPoolProvider;
import io.github.selmetec.ae2compactingfix.model.PoolCollector;
import io.github.selmetec.ae2compactingfix.model.PoolSnapshot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.ToLongFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.function.Executable;

/** Drawers of 81 iron nuggets and the like, on an ME controller's network in the stand-in world. */
final class TestWorld {
    static final AEItemKey NUGGET = AEItemKey.of(Items.IRON_NUGGET);
    static final AEItemKey INGOT = AEItemKey.of(Items.IRON_INGOT);
    static final AEItemKey BLOCK = AEItemKey.of(Items.IRON_BLOCK);

    static {
        StorageDrawersPoolProvider.register();
        FunctionalStoragePoolProvider.register();
    }

    private TestWorld() {}

    static ControllerBlockEntity network(IItemHandler... handlers) {
        var level = new ServerLevel();
        // Handler i sits at x = i, so each gets its own position and none replaces another.
        for (int i = 0; i < handlers.length; i++) {
            var handler = handlers[i];
            level.setBlockAndUpdate(new BlockPos(i, 0, 0), new Block((l, pos) -> handler).defaultBlockState());
        }
        // The stub controller ignores the position and mounts every item-handling block entity of
        // the level.
        return new ControllerBlockEntity(level, null);
    }

    static PoolSnapshot pools(IItemHandler... handlers) {
        // getInventory builds a fresh network on each call, so the snapshot sees the handlers as
        // they are now.
        return PoolCollector.collect(network(handlers).getInventory());
    }

    static <T extends IItemHandler> T fill(T drawer, int nuggets) {
        // A real insert into slot 0; the same drawer comes back so calls can chain.
        drawer.insertItem(0, new ItemStack(Items.IRON_NUGGET, nuggets), false);
        return drawer;
    }

    static DrawerItemHandler drawers(int nuggets) {
        return fill(new DrawerItemHandler(new FractionalDrawerGroup(3)), nuggets);
    }

    static CompactingInventoryHandler compacting(int nuggets) {
        var handler = new CompactingInventoryHandler(3);
        var util = new CompactingUtil(null, 3);
        // Setup from the nugget runs before the fill; the controller case in PoolProvidersTest
        // also builds a handler that skips both.
        util.setup(new ItemStack(Items.IRON_NUGGET));
        handler.setup(util);
        return fill(handler, nuggets);
    }

    static ToLongFunction<AEKey> taken(AEKey key, long amount) {
        // Gives the amount for the one key and 0 for any other.
        return k -> k.equals(key) ? amount : 0;
    }

    /** How many nuggets a snapshot still allows once one ingot is taken. */
    static long nuggetsAfterAnIngot(PoolSnapshot snapshot) {
        // Long.MAX_VALUE leaves the pools alone to decide, so an 81-nugget pool gives 81 less 9,
        // or 72.
        return snapshot.limit(NUGGET, Long.MAX_VALUE, taken(INGOT, 1));
    }

    /** What the mod logs while {@code action} runs. */
    static String log(Executable action) throws Throwable {
        var err = System.err;
        var out = new ByteArrayOutputStream();
        // Autoflush on the buffer stream, so nothing printed stays unflushed when the text is
        // read.
        System.setErr(new PrintStream(out, true));
        try {
            action.execute();
        } finally {
            System.setErr(err);
            // Restored and echoed in finally, so the real stderr still shows the output even when
            // the action throws; on a throw the text is not returned.
            err.print(out);
        }
        return out.toString();
    }
}
