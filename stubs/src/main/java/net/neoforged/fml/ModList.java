// Stand-in for FML's mod list: the mods declared by the META-INF/neoforge.mods.toml files on the class path.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final List<String> modIds = values("mods", "modId");

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    /** Every quoted value of {@code key} in the {@code [[table]]} entries of all mods.toml files. */
    public static List<String> values(String table, String key) {
        var values = new ArrayList<String>();
        try {
            for (var url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (var reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    String current = null;
                    for (var line = reader.readLine(); line != null; line = reader.readLine()) {
                        line = line.strip();
                        if (line.startsWith("[")) {
                            current = line.replaceAll("[\\[\\]]", "");
                        } else if (table.equals(current) && line.matches(key + "\\s*=\\s*\".*\"")) {
                            values.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }
}
