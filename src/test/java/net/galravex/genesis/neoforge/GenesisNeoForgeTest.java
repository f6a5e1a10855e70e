/*
 * Checks that a TOML settings file reaches the static GenesisConfig fields when the mod loads, and
 * again after the file changes on disk. The check is public and static, and takes the loader and
 * file name, so GenesisForgeTest can run it under forge.
 */
package net.galravex.genesis.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import net.galravex.genesis.config.GenesisConfig;
import net.minecraft.launch.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GenesisNeoForgeTest {

    /**
     * %d is the pre-generation radius: 40 for the first load, 77 for the edit.
     */
    static final String SETTINGS = """
            [preview]
            preview_enabled = false
            preview_threads = 3
            preview_initial_radius = 32
            preview_expand_radius = 8
            [pregen]
            pregen_default_radius = %d
            pregen_default_threads = 2
            """;

    /** Loads the mod as the loader does on the client, with a settings file, then edits the file. */
    public static void settingsFileReachesGenesisConfig(String loader, Path dir, String fileName) throws Exception {
        Path file = dir.resolve("config").resolve(fileName);
        Files.createDirectories(file.getParent());
        Files.writeString(file, SETTINGS.formatted(40));

        // Loads from the temporary folder, whose config directory holds the file.
        ModLoader.named(loader).load(true, dir);
        assertFalse(GenesisConfig.previewEnabled);
        assertEquals(3, GenesisConfig.previewThreads);
        assertEquals(32, GenesisConfig.previewInitialRadius);
        assertEquals(8, GenesisConfig.previewExpandRadius);
        assertEquals(40, GenesisConfig.pregenDefaultRadius);
        assertEquals(2, GenesisConfig.pregenDefaultThreads);

        Files.writeString(file, SETTINGS.formatted(77));
        // Polls every 50 ms for up to 5 s until the loader applies the edit. A reload that never
        // comes fails the assertion below.
        long deadline = System.currentTimeMillis() + 5_000;
        while (GenesisConfig.pregenDefaultRadius != 77 && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertEquals(77, GenesisConfig.pregenDefaultRadius, "reload applies the edited file");
    }

    @Test
    void clientSettingsFileIsAppliedOnLoadAndReload(@TempDir Path dir) throws Exception {
        settingsFileReachesGenesisConfig("neoforge", dir, "genesis-client.toml");
    }
}
