/*
 * Checks the pieces the crafting cap rests on: the snapshot a root simulation state takes when
 * built, the walk that finds item handlers beneath storage wrappers, and PoolSnapshot.limit, which
 * caps a request for one form by what other forms of its pools already took.
 */
package io.github.selmetec.ae2compactingfix;

import static io.github.selmetec.ae2compactingfix.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.crafting.inv.NetworkCraftingSimulationState;
import appeng.me.storage.DelegatingMEInventory;
import appeng.me.storage.ExternalStorageFacade;
import appeng.me.storage.NetworkStorage;

import io.github.selmetec.ae2compactingfix.model.CompactingPool;
import io.github.selmetec.ae2compactingfix.model.PoolSnapshot;
import io.github.selmetec.ae2compactingfix.model.PoolSnapshotHolder;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** Job 2, the snapshot at calculation start, and the walk and the limit it rests on. */
class PoolSnapshotTest {
    @Test
    void calculationStartSnapshotsThePoolsBehindEveryStorageWrapper() {
        var root = new NetworkCraftingSimulationState(network(drawers(81)), null);
        // The stub state does not implement PoolSnapshotHolder, so this cast relies on a mixin
        // adding it; 81 less one ingot's 9 leaves 72.
        var snapshot = ((PoolSnapshotHolder) root).ae2compactingfix$getPoolSnapshot();
        assertEquals(72, nuggetsAfterAnIngot(snapshot));
    }

    @Test
    void walkEndsAtACycle() {
        var network = new NetworkStorage();
        // The wrapper at priority 0 delegates back to the network itself, so an unguarded walk
        // would loop; the walk must stop there and still reach the one drawer at priority 1.
        network.mount(0, new DelegatingMEInventory(network));
        network.mount(1, ExternalStorageFacade.of(drawers(81)));
        var handlers = new ArrayList<IItemHandler>();
        StorageWalker.forEachItemHandler(network, handlers::add);
        assertEquals(1, handlers.size());
    }

    @Test
    void limitCapsAFormByWhatTheOtherFormsOfEachOfItsPoolsTook() {
        var other = AEItemKey.of(new Item("test:other"));
        var snapshot = new PoolSnapshot(List.of(
                new CompactingPool(81, new Object2LongOpenHashMap<>(new AEKey[] {NUGGET, INGOT, BLOCK}, new long[] {1, 9, 81})),
                new CompactingPool(20, new Object2LongOpenHashMap<>(new AEKey[] {NUGGET, other}, new long[] {1, 4}))));
        // No other form is taken, so 64 passes even though the second pool holds only 20.
        assertEquals(64, snapshot.limit(NUGGET, 64, taken(BLOCK, 0)));
        // 5 ingots use 45 of the first pool's 81 nuggets, leaving 36; the untouched pool of 20
        // does not lower it further.
        assertEquals(36, snapshot.limit(NUGGET, 64, taken(INGOT, 5)));
        // 4 of the other item at 4 nuggets each use 16 of the second pool's 20, leaving 4.
        assertEquals(4, snapshot.limit(NUGGET, 64, taken(other, 4)));
        // A negative amount is returned as it was.
        assertEquals(-1, snapshot.limit(NUGGET, -1, taken(INGOT, 9)));
    }
}
