// Stand-in for Minecraft's ChunkAccess: a generated chunk, holding the biome of every 4x4x4 cell
// (as a palette of its distinct biomes and a byte per cell).
// Written for the Genesis stand-in host.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

public final class ChunkAccess {
    private final ChunkPos pos;
    private final int minQuartY;
    private final int quartHeight;
    /** The distinct biomes of the chunk, and for each cell its index in that list. */
    private final List<Holder<Biome>> palette = new ArrayList<>();
    private final byte[] cells;

    public ChunkAccess(ChunkPos pos, int minQuartY, int quartHeight, Holder<Biome>[] biomes) {
        this.pos = pos;
        this.minQuartY = minQuartY;
        this.quartHeight = quartHeight;
        this.cells = new byte[biomes.length];
        for (int i = 0; i < biomes.length; i++) {
            int index = palette.indexOf(biomes[i]);
            if (index < 0) {
                index = palette.size();
                palette.add(biomes[i]);
            }
            cells[i] = (byte) index;
        }
    }

    public ChunkPos getPos() { return pos; }

    /** The biome of the cell at quart position (block / 4), local to this chunk. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int y = Math.max(0, Math.min(quartHeight - 1, quartY - minQuartY));
        return palette.get(cells[((quartZ & 3) * 4 + (quartX & 3)) * quartHeight + y] & 0xFF);
    }
}
