// Stand-in for Minecraft's ChunkAccess: a generated chunk, holding the biome of every 4x4x4 cell.
// Written for the Genesis stand-in host.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

public final class ChunkAccess {
    private final ChunkPos pos;
    private final int minQuartY;
    private final int quartHeight;
    private final Holder<Biome>[] biomes;

    public ChunkAccess(ChunkPos pos, int minQuartY, int quartHeight, Holder<Biome>[] biomes) {
        this.pos = pos;
        this.minQuartY = minQuartY;
        this.quartHeight = quartHeight;
        this.biomes = biomes;
    }

    public ChunkPos getPos() { return pos; }

    /** The biome of the cell at quart position (block / 4), local to this chunk. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int y = Math.max(0, Math.min(quartHeight - 1, quartY - minQuartY));
        return biomes[((quartZ & 3) * 4 + (quartX & 3)) * quartHeight + y];
    }
}
