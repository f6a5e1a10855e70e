/*
 * Checks GenesisScreen's biome preview. Opening the screen starts named preview threads that fill
 * a tile cache. The rendered map must come to show the cache's colours, and the threads must end
 * when the screen closes. A world with no overworld instead shows a grey message and starts no
 * threads, and turning the preview off leaves the cache empty. Tests change the static
 * GenesisConfig fields, so each instance captures them at construction and restore puts them back.
 * Private screen fields are read by reflection.
 */
package net.galravex.genesis.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.*;

import net.galravex.genesis.client.preview.BiomeColorMap;
import net.galravex.genesis.client.preview.BiomeTileCache;
import net.galravex.genesis.config.GenesisConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.*;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.worldgen.VanillaWorldgen;
import net.minecraft.locale.Language;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GenesisScreenMapTest {
    /**
     * JUnit builds a new instance for each test, so these hold the values from before that test
     * changed them.
     */
    private final boolean enabled = GenesisConfig.previewEnabled;
    private final int threads = GenesisConfig.previewThreads;
    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void restore() {
        // The screen is closed first, which ends its preview threads before the settings are put
        // back.
        mc.setScreen(null);
        GenesisConfig.previewEnabled = enabled;
        GenesisConfig.previewThreads = threads;
    }

    /**
     * Reads a private field declared on GenesisScreen, whatever the object's runtime class.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        var f = GenesisScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Counts live threads in the whole JVM whose names begin with "genesis-preview-".
     */
    private static long previewThreadsAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("genesis-preview-")).count();
    }

    /** Share of the map area's pixels (right panel and top bar left out) in the given colours. */
    private double filled(Set<Integer> fills) {
        BufferedImage frame = mc.render(-1, -1);
        int n = 0, all = 0;
        // y starts at 52 to skip the 26-px top bar, and x stops 320 px short to skip the 160-px
        // panel, both doubled for the frame. A 1280x720 frame is scanned over 960 x 668 pixels.
        for (int y = 2 * 26; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth() - 2 * 160; x++, all++) if (fills.contains(frame.getRGB(x, y))) n++;
        }
        return (double) n / all;
    }

    @Test
    void mapFillsWithNamedColouredTilesAroundSpawn() throws Exception {
        // Three threads, so the count right after opening must be exactly 3.
        GenesisConfig.previewThreads = 3;
        CreateWorldScreen parent = new CreateWorldScreen();
        GenesisScreen screen = new GenesisScreen(parent, parent.getUiState().getSettings());
        mc.setScreen(screen);
        assertEquals(3, previewThreadsAlive());
        BiomeTileCache cache = (BiomeTileCache) field(screen, "tileCache");

        // Polls every 50 ms for up to 10 s. Each round gathers the fill and border colours of
        // tiles -60..60 by -40..40, since more tiles finish over time, and stops once 90% of the
        // map's pixels use one of them.
        Set<Integer> fills = new HashSet<>();
        long end = System.currentTimeMillis() + 10_000;
        double shown;
        do {
            Thread.sleep(50);
            for (int x = -60; x <= 60; x++) for (int z = -40; z <= 40; z++) {
                fills.add(cache.get(x, z));
                fills.add(cache.getBorderColor(x, z));
            }
            shown = filled(fills);
        } while (shown < 0.9 && System.currentTimeMillis() < end);
        assertTrue(shown >= 0.9, "the frame's map shows the tiles: " + shown);
        // Gold at GUI (242, 195) is the spawn crosshair on the map.
        assertEquals(0xFFFFDA00, mc.render(-1, -1).getRGB(2 * 242, 2 * 195), "spawn crosshair");

        mc.setScreen(null);
        assertEquals(0, previewThreadsAlive(), "threads end when the screen goes");
        // A tile is written in three steps, so its parts are compared once the threads have ended.
        Set<String> names = new HashSet<>();
        for (int x = -60; x <= 60; x++) for (int z = -40; z <= 40; z++) {
            String name = cache.getName(x, z);
            // An empty name marks a tile not yet computed.
            if (name.isEmpty()) continue;
            // Each named tile must use a biome.minecraft key with an entry in the language, and
            // its fill and border colours must match BiomeColorMap's for that biome.
            var id = BiomeColorMap.locationFromKey(name);
            assertTrue(name.startsWith("biome.minecraft."), name);
            assertNotEquals(name, Language.getInstance().getOrDefault(name), "English name for " + name);
            assertEquals(BiomeColorMap.getCategoryColor(id), cache.get(x, z), name);
            assertEquals(BiomeColorMap.getBorderColor(id), cache.getBorderColor(x, z), name);
            names.add(name);
        }
        // At least three distinct biomes rules out a map of a single colour.
        assertTrue(names.size() >= 3, "several biomes: " + names);
    }

    @Test
    void noOverworldShowsTheMessageAndPreviewOffLeavesTheMapEmpty() throws Exception {
        // Builds a creation context from the vanilla dimensions without OVERWORLD. The raw Map
        // cast is needed because the copied map's key type is a wildcard.
        RegistryAccess registries = VanillaWorldgen.registries();
        Map<?, LevelStem> stems = new HashMap<>(VanillaWorldgen.dimensions(registries).dimensions());
        stems.remove(LevelStem.OVERWORLD);
        @SuppressWarnings("unchecked")
        WorldDimensions noOverworld = new WorldDimensions((Map) stems);
        GenesisScreen screen = new GenesisScreen(new CreateWorldScreen(),
                new WorldCreationContext(new WorldOptions(1L), noOverworld, new LayeredRegistryAccess(registries)));
        mc.setScreen(screen);
        // The screen marks the preview unavailable and starts no preview threads.
        assertTrue((Boolean) field(screen, "previewUnavailable"));
        assertEquals(0, previewThreadsAlive());
        BufferedImage frame = mc.render(-1, -1);
        // No map: no spawn crosshair at its middle; the message's grey text on the map's middle row.
        assertNotEquals(0xFFFFDA00, frame.getRGB(2 * 242, 2 * 195));
        boolean text = false;
        // Scans 16 frame rows from y 386 across the 960-px map for the message's 0xFFA6A6A6 grey.
        for (int y = 2 * 193; y < 2 * 193 + 16; y++) for (int x = 0; x < 2 * 480; x++) text |= frame.getRGB(x, y) == 0xFFA6A6A6;
        assertTrue(text, "message drawn");

        // With the preview off, the screen is not marked unavailable, but after 200 ms there are
        // still no threads and no tile across -200..200.
        GenesisConfig.previewEnabled = false;
        CreateWorldScreen parent = new CreateWorldScreen();
        screen = new GenesisScreen(parent, parent.getUiState().getSettings());
        mc.setScreen(screen);
        Thread.sleep(200);
        assertFalse((Boolean) field(screen, "previewUnavailable"));
        assertEquals(0, previewThreadsAlive());
        BiomeTileCache cache = (BiomeTileCache) field(screen, "tileCache");
        assertTrue(cache.getVisibleBiomes(-200, 200, -200, 200).isEmpty());
    }
}
