/*
 * Loads the mod with the fabric loader from a temporary game folder whose config/genesis.json sets
 * all six preview and pre-generation settings, then checks that each value reached the static
 * GenesisConfig fields.
 */
package net.galravex.genesis.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import net.galravex.genesis.config.GenesisConfig;
import net.minecraft.launch.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenesisFabricTest {

    @Test
    void settingsFileIsApplied(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The file must exist before load, since it is read while the mod loads.
        Files.writeString(dir.resolve("config/genesis.json"), """
                {"preview_enabled": false, "preview_threads": 3, "preview_initial_radius": 32,
                 "preview_expand_radius": 8, "pregen_default_radius": 40, "pregen_default_threads": 2}
                """);
        ModLoader.named("fabric").load(true, dir);
        assertFalse(GenesisConfig.previewEnabled);
        assertEquals(3, GenesisConfig.previewThreads);
        assertEquals(32, GenesisConfig.previewInitialRadius);
        assertEquals(8, GenesisConfig.previewExpandRadius);
        assertEquals(40, GenesisConfig.pregenDefaultRadius);
        assertEquals(2, GenesisConfig.pregenDefaultThreads);
    }
}
