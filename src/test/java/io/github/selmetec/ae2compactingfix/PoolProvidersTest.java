/*
 * Builds controller networks over TestWorld drawers and reads their pools through
 * nuggetsAfterAnIngot. Both drawer mods must report a pool for an 81-nugget drawer, and storage
 * drawers must report none when a group cannot be counted in whole base units. A provider that
 * throws must be called once, logged and dropped, while the built-in providers keep working.
 */
package io.github.selmetec.ae2compactingfix;

import static io.github.selmetec.ae2compactingfix.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.buuz135.functionalstorage.inventory.CompactingInventoryHandler;
import com.buuz135.functionalstorage.inventory.ControllerInventoryHandler;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup.FractionalDrawer;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup.FractionalStorage;
import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;

import io.github.selmetec.ae2compactingfix.compat.PoolProviders;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Jobs 3, 4 and 8: the pools each drawer mod gives, and a provider that fails. */
class PoolProvidersTest {
    @Test
    void storageDrawersPoolsTheFilledDrawersOfOneStorage() {
        // 81 nuggets less the 9 that one ingot uses leaves 72.
        assertEquals(72, nuggetsAfterAnIngot(pools(drawers(81))));
        var noBlocks = pools(drawers(20));
        // 20 less 9 leaves 11, and 20 nuggets fall short of the 81 an iron block needs, so the
        // snapshot must not list the block.
        assertEquals(11, nuggetsAfterAnIngot(noBlocks));
        assertFalse(noBlocks.contains(BLOCK));
    }

    @Test
    void storageDrawersGivesNoPoolItCannotCountInWholeBaseUnits() {
        assertTrue(pools(drawers(Integer.MAX_VALUE)).isEmpty());
        assertTrue(pools(fill(new DrawerItemHandler(new FractionalDrawerGroup(3) {
            @Override
            public boolean isGroupValid() {
                return false;
            }
        }), 81)).isEmpty());
        var storage = new FractionalStorage(3);
        var noSmallest = new FractionalDrawer(storage, 0) {
            @Override
            public boolean isSmallestUnit() {
                return false;
            }
        };
        // The first drawer denies being the smallest unit, so the group has no base unit to count
        // in.
        assertTrue(pools(group(noSmallest, new FractionalDrawer(storage, 1))).isEmpty());
        storage = new FractionalStorage(3);
        var oddRate = new FractionalDrawer(storage, 1) {
            @Override
            public int getConversionRate() {
                return 4;
            }
        };
        // Drawer 1 of this fresh storage is forced to report a conversion rate of 4.
        assertTrue(pools(group(new FractionalDrawer(storage, 0), oddRate)).isEmpty());
    }

    private static DrawerItemHandler group(FractionalDrawer... drawers) {
        // Puts 81 nuggets into slot 0 of a group made of exactly the given drawers.
        return fill(new DrawerItemHandler(new FractionalDrawerGroup(drawers)), 81);
    }

    @Test
    void functionalStoragePoolsEachSetUpSurvivalDrawer() {
        assertEquals(72, nuggetsAfterAnIngot(pools(compacting(81))));
        var creative = compacting(18);
        creative.setCreative(true);
        var controller = new ControllerInventoryHandler(
                List.of(compacting(81), creative, new CompactingInventoryHandler(3)));
        // 72 matches the lone 81-nugget drawer, so neither the creative drawer of 18 nor the
        // handler that never got setup may add to the controller's pool.
        assertEquals(72, nuggetsAfterAnIngot(pools(controller)));
    }

    @Test
    void failingProviderIsDisabledWhileTheOthersStillReport() throws Throwable {
        var calls = new AtomicInteger();
        PoolProviders.register((handler, out) -> {
            calls.incrementAndGet();
            throw new IllegalStateException("broken provider");
        });
        // Registration is static and not undone here, so the failing provider stays listed; the
        // second collection and a call count of 1 show it is skipped once disabled.
        var log = log(() -> assertFalse(pools(drawers(81)).isEmpty()));
        assertTrue(log.contains("failed and is now disabled"));
        assertFalse(pools(drawers(81)).isEmpty());
        assertEquals(1, calls.get());
    }
}
