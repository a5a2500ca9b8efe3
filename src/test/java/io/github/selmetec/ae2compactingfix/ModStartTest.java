/*
 * Constructs the mod on a fresh bus and expects the enable message for both storagedrawers and
 * functionalstorage on stderr. It then posts the common setup event to that same bus, so the
 * expected mixin report can only come from listeners the constructor registered there.
 */
package io.github.selmetec.ae2compactingfix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.junit.jupiter.api.Test;

/** Job 1: the loader constructs the mod with its bus, then posts the common setup. */
class ModStartTest {
    @Test
    void enablesBothDrawerModsAndFindsEveryMixinTarget() throws Throwable {
        var modBus = BusBuilder.builder().build();
        var log = TestWorld.log(() -> new Ae2CompactingFix(modBus));
        for (var mod : new String[] {"storagedrawers", "functionalstorage"}) {
            assertTrue(log.contains("Compacting drawers of " + mod + " are now counted as one stock by AE2 crafting"));
        }
        assertTrue(TestWorld.log(() -> modBus.post(new FMLCommonSetupEvent())).contains("All mixin targets loaded"));
    }
}
