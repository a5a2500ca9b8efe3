package io.github.selmetec.ae2compactingfix;

import com.mojang.logging.LogUtils;

import io.github.selmetec.ae2compactingfix.compat.functionalstorage.FunctionalStoragePoolProvider;
import io.github.selmetec.ae2compactingfix.compat.storagedrawers.StorageDrawersPoolProvider;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Makes AE2 crafting count the slots of a compacting drawer as one shared stock.
 *
 * <p>The fix pools these drawers. A pool is the set of slots that resolve to the same backing data. The
 * pools are read from the network storage for a simulation and drained from every simulation state.
 */
@Mod("ae2compactingfix")
public final class Ae2CompactingFix {
    /**
     * Also used as the mixin and log namespace, so it has to match the id in the annotation below.
     */
    public static final String MOD_ID = "ae2compactingfix";

    private static final Logger LOGGER = LogUtils.getLogger();

    public Ae2CompactingFix(IEventBus modBus) {
        register("storagedrawers", StorageDrawersPoolProvider::register);
        register("functionalstorage", FunctionalStoragePoolProvider::register);

        // The mixin target check and the self test exist only outside production.
        if (!FMLEnvironment.production) {
            modBus.addListener(FMLCommonSetupEvent.class, event -> loadMixinTargets());
            DevSelfTest.registerIfRequested();
        }
    }

    /**
     * Loads every class the mixins patch and fails loudly when any of them is missing instead of leaving a
     * mixin silently unapplied.
     */
    private static void loadMixinTargets() {
        for (var name : new String[] {
                "appeng.crafting.inv.CraftingSimulationState",
                "appeng.crafting.inv.ChildCraftingSimulationState",
                "appeng.crafting.inv.NetworkCraftingSimulationState",
                "appeng.me.storage.ExternalStorageFacade$ItemHandlerFacade",
                "appeng.me.storage.NetworkStorage",
                "appeng.me.storage.DelegatingMEInventory",
                "appeng.me.storage.CompositeStorage",
                "appeng.menu.me.crafting.CraftingPlanSummary" }) {
            try {
                // Passing false loads the class without running its static initializer.
                Class.forName(name, false, Ae2CompactingFix.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mixin target not found: " + name, e);
            }
        }
        LOGGER.info("All mixin targets loaded");
    }

    /**
     * A mod that is not loaded is skipped. A provider that throws, even with a linkage error, is
     * logged and stops neither the other provider nor mod construction.
     */
    private static void register(String modId, Runnable provider) {
        if (!ModList.get().isLoaded(modId)) {
            return;
        }
        try {
            provider.run();
            LOGGER.info("Compacting drawers of {} are now counted as one stock by AE2 crafting", modId);
        } catch (Throwable t) {
            LOGGER.error("Could not enable the compacting drawer support for {}", modId, t);
        }
    }
}
