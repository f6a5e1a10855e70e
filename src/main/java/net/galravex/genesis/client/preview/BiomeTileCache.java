/*
 * Stores per-chunk fill colour, border colour and biome name for the preview, keyed by chunk
 * coordinates packed into one long. put writes the three maps one after another. For chunks not
 * yet stored, the getters return 0xFF1A1A1A or an empty name, and has checks only the fill map.
 */
package net.galravex.genesis.client.preview;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BiomeTileCache {

    private final ConcurrentHashMap<Long, Integer> tiles   = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, Integer> borders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, String>  names   = new ConcurrentHashMap<>();

    /**
     * chunkX fills the high 32 bits and chunkZ the low 32; masking chunkZ stops its sign bits from
     * overwriting chunkX, so (-1, 2) packs to 0xFFFFFFFF00000002.
     */
    private static long key(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    public void put(int chunkX, int chunkZ, int fillArgb, int borderArgb, String name) {
        long k = key(chunkX, chunkZ);
        tiles.put(k, fillArgb);
        borders.put(k, borderArgb);
        names.put(k, name);
    }

    public int get(int chunkX, int chunkZ) {
        return tiles.getOrDefault(key(chunkX, chunkZ), 0xFF1A1A1A);
    }

    public int getBorderColor(int chunkX, int chunkZ) {
        return borders.getOrDefault(key(chunkX, chunkZ), 0xFF1A1A1A);
    }

    public String getName(int chunkX, int chunkZ) {
        return names.getOrDefault(key(chunkX, chunkZ), "");
    }

    public boolean has(int chunkX, int chunkZ) {
        return tiles.containsKey(key(chunkX, chunkZ));
    }

    /**
     * Walks the inclusive range row by row and keeps the first colour seen for each name, in the
     * order names are met. Chunks missing a fill or name are skipped, and so are fills equal to
     * the unset default.
     */
    public LinkedHashMap<String, Integer> getVisibleBiomes(int minChunkX, int maxChunkX, int minChunkZ, int maxChunkZ) {
        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
        for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
            for (int cx = minChunkX; cx <= maxChunkX; cx++) {
                long k = key(cx, cz);
                Integer color = tiles.get(k);
                String name = names.get(k);
                if (color == null || name == null || name.isEmpty())
                    continue;
                if (color != 0xFF1A1A1A) {
                    result.putIfAbsent(name, color);
                }
            }
        }
        return result;
    }

    public void clear() {
        tiles.clear();
        borders.clear();
        names.clear();
    }
}
