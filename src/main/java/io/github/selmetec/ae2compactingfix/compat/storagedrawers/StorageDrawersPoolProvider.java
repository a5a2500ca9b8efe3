/*
 * Finds Storage Drawers fractional drawers behind a drawer item handler, groups those backed by
 * the same storage object, and reports each group as one pool measured in units of its
 * smallest-unit drawer. Private fields are read through VarHandles built once in the static
 * initializer. collect reads the handler's drawer group and buckets its drawers by storage
 * identity, then addPool turns each bucket into a base amount and conversion factors.
 */
package io.github.selmetec.ae2compactingfix.compat.storagedrawers;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.api.storage.IFractionalDrawer;
import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;

import io.github.selmetec.ae2compactingfix.compat.PoolProvider;
import io.github.selmetec.ae2compactingfix.compat.PoolProviders;
import io.github.selmetec.ae2compactingfix.model.PoolCollector;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.neoforged.neoforge.items.IItemHandler;

/** Pools across Storage Drawers fractional drawers that share one storage. */
public final class StorageDrawersPoolProvider implements PoolProvider {
    // private fields and nested classes of Storage Drawers, reached reflectively
    private static final VarHandle HANDLER_GROUP;
    private static final Class<?> FRACTIONAL_DRAWER;
    private static final VarHandle DRAWER_STORAGE;

    static {
        // If any field or nested class is not found, class initialization fails with an
        // IllegalStateException as the cause, so the first use of this class, such as register,
        // fails instead of running half-wired.
        try {
            HANDLER_GROUP =
                    MethodHandles.privateLookupIn(DrawerItemHandler.class, MethodHandles.lookup())
                            .findVarHandle(DrawerItemHandler.class, "group", IDrawerGroup.class);
            FRACTIONAL_DRAWER = Class.forName(
                    "com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup$FractionalDrawer");
            final var storage = Class.forName(
                    "com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup$FractionalStorage");
            DRAWER_STORAGE = MethodHandles
                    .privateLookupIn(FRACTIONAL_DRAWER, MethodHandles.lookup())
                    .findVarHandle(FRACTIONAL_DRAWER, "storage", storage);
        } catch (final ReflectiveOperationException cause) {
            throw new IllegalStateException("Unsupported Storage Drawers version", cause);
        }
    }

    public static void register() {
        PoolProviders.register(new StorageDrawersPoolProvider());
    }

    @Override
    public void collect(final IItemHandler handler, final PoolCollector out) {
        if (!(handler instanceof DrawerItemHandler)) {
            return;
        }
        final var group = (IDrawerGroup) HANDLER_GROUP.get(handler);
        if (group == null || !group.isGroupValid()) {
            return;
        }
        // Identity map: drawers share a pool only when they hold the very same storage object,
        // whatever its equals method says.
        final var drawersByStorage = new IdentityHashMap<Object, List<IFractionalDrawer>>();
        for (int i = 0; i < group.getDrawerCount(); i++) {
            if (!(group.getDrawer(i) instanceof final IFractionalDrawer drawer)) {
                continue;
            }
            // The storage handle only accepts the nested drawer class as its receiver, so other
            // IFractionalDrawer implementations are skipped; disabled or empty drawers join no
            // bucket.
            if (FRACTIONAL_DRAWER.isInstance(drawer) && drawer.isEnabled() && !drawer.isEmpty()) {
                drawersByStorage
                        .computeIfAbsent(DRAWER_STORAGE.get(drawer), s -> new ArrayList<>(3))
                        .add(drawer);
            }
        }
        drawersByStorage.forEach((storage, drawers) -> addPool(storage, drawers, out));
    }

    private static void addPool(final Object storage, final List<IFractionalDrawer> drawers,
            final PoolCollector out) {
        final var smallest = drawers.stream()
                .filter(IFractionalDrawer::isSmallestUnit)
                .findFirst()
                .orElse(null);
        // With no enabled, non-empty smallest-unit drawer in the bucket there is no base to
        // measure in, so the bucket adds nothing.
        if (smallest == null) {
            return;
        }
        final long baseAmount = smallest.getStoredItemCount();
        // A stored count equal to Integer.MAX_VALUE adds no pool.
        if (baseAmount == Integer.MAX_VALUE) {
            return;
        }
        final int smallestRate = smallest.getConversionRate();
        final var factors = new Object2LongOpenHashMap<AEKey>();
        for (final var drawer : drawers) {
            final int rate = drawer.getConversionRate();
            final var key = AEItemKey.of(drawer.getStoredItemPrototype());
            // The factor is the smallest drawer's rate divided by this drawer's rate. With a
            // smallest rate of 9, a drawer of rate 1 gets 9, the smallest itself gets 1, and a
            // drawer of rate 2 fails the remainder check.
            if (rate > 0 && smallestRate % rate == 0 && key != null) {
                factors.put(key, smallestRate / rate);
            } else {
                return; // a drawer that can't be expressed in whole base units drops the pool
            }
        }
        out.add(storage, baseAmount, factors);
    }
}
