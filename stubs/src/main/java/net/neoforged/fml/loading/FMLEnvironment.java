// Stand-in for FML's environment facts. Not final, so the mod reads it at run time: this loader only
// makes dev runs.
package net.neoforged.fml.loading;

public final class FMLEnvironment {
    public static boolean production = false;

    private FMLEnvironment() {}
}
