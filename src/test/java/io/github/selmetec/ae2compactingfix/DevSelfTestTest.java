/*
 * Starts the dev server with the mod's class name while system properties ask for a self test at
 * 0,64,0 beside a storagedrawers drawer at 1,64,0, and checks the captured stderr for each
 * expected report line. A selfTest value with only two coordinates must then make the mod
 * constructor throw a RuntimeException. The properties are JVM-wide, so the finally block clears
 * all three for later tests.
 */
package io.github.selmetec.ae2compactingfix;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.DevServer;

import org.junit.jupiter.api.Test;

/** Job 9: the dev server run with the self test. */
class DevSelfTestTest {
    @Test
    void selfTestChecksTheCapsAndPlansAgainstAPlacedDrawer() throws Throwable {
        System.setProperty("ae2compactingfix.selfTest", "0,64,0");
        System.setProperty("ae2compactingfix.selfTestDrawer", "1,64,0");
        System.setProperty("ae2compactingfix.selfTestDrawerMod", "storagedrawers");
        try {
            var log = TestWorld.log(() -> DevServer.main(new String[] {Ae2CompactingFix.class.getName()}));
            // The counts fit one pool of 81 nuggets: after 9 ingots none are left, and after 64
            // nuggets the remaining 17 make one whole ingot.
            for (var line : new String[] {
                    "slots 81 minecraft:iron_nugget 9 minecraft:iron_ingot 1 minecraft:iron_block",
                    "extract 9 ingots: 9", "then 64 nuggets (simulate): 0",
                    "other order, extract 64 nuggets: 64", "then 9 ingots (simulate): 1",
                    "plan: simulation=true", "screen: minecraft:iron_ingot stored=0 missing=4",
                    "SELFTEST finished" }) {
                assertTrue(log.contains(line), line);
            }
            System.setProperty("ae2compactingfix.selfTest", "0,64");
            assertThrows(RuntimeException.class, () -> new Ae2CompactingFix(BusBuilder.builder().build()));
        } finally {
            System.clearProperty("ae2compactingfix.selfTest");
            System.clearProperty("ae2compactingfix.selfTestDrawer");
            System.clearProperty("ae2compactingfix.selfTestDrawerMod");
        }
    }
}
