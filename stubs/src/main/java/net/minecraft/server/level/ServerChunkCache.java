// Stand-in for Minecraft's ServerChunkCache: chunks are generated on a small pool of worker threads
// from the level's own generator and seed, kept once generated. Written for the Genesis stand-in host.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private static final AtomicInteger WORKER_IDS = new AtomicInteger();
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                Thread t = new Thread(r, "Worker-Main-" + WORKER_IDS.incrementAndGet());
                t.setDaemon(true);
                return t;
            });

    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final Climate.Sampler sampler;
    private final int minQuartY;
    private final int quartHeight;
    private final ConcurrentHashMap<ChunkPos, CompletableFuture<ChunkAccess>> chunks = new ConcurrentHashMap<>();

    public ServerChunkCache(MinecraftServer server, ChunkGenerator generator, long seed) {
        this.server = server;
        this.generator = generator;
        NoiseGeneratorSettings settings = generator instanceof NoiseBasedChunkGenerator noise
                ? noise.generatorSettings().value() : new NoiseGeneratorSettings(63, 0, 256);
        this.sampler = RandomState.create(settings, null, seed).sampler();
        this.minQuartY = settings.minY() >> 2;
        this.quartHeight = settings.height() >> 2;
    }

    public ChunkGenerator getGenerator() { return generator; }

    /**
     * Returns at once; a chunk not generated yet is generated on a worker thread, which completes
     * the future. A chunk already generated (or under way) gives the same future again.
     */
    public CompletableFuture<ChunkAccess> getChunkFuture(int x, int z, ChunkStatus status, boolean create) {
        ChunkPos pos = new ChunkPos(x, z);
        CompletableFuture<ChunkAccess> known = chunks.get(pos);
        if (known != null || !create) return known != null ? known : CompletableFuture.completedFuture(null);
        return chunks.computeIfAbsent(pos, p -> CompletableFuture.supplyAsync(() -> generate(p), WORKERS));
    }

    /** True once the chunk at (x, z) is fully generated. */
    public boolean hasChunk(int x, int z) {
        CompletableFuture<ChunkAccess> f = chunks.get(new ChunkPos(x, z));
        return f != null && f.isDone() && !f.isCompletedExceptionally();
    }

    public int getLoadedChunksCount() {
        return (int) chunks.values().stream().filter(CompletableFuture::isDone).count();
    }

    /** Samples the biome of every 4x4x4 cell of the chunk through the generator's biome source. */
    @SuppressWarnings("unchecked")
    private ChunkAccess generate(ChunkPos pos) {
        BiomeSource source = generator.getBiomeSource();
        Holder<Biome>[] biomes = new Holder[16 * quartHeight];
        for (int qz = 0; qz < 4; qz++) {
            for (int qx = 0; qx < 4; qx++) {
                for (int y = 0; y < quartHeight; y++) {
                    biomes[(qz * 4 + qx) * quartHeight + y] =
                            source.getNoiseBiome(pos.x * 4 + qx, minQuartY + y, pos.z * 4 + qz, sampler);
                }
            }
        }
        return new ChunkAccess(pos, minQuartY, quartHeight, biomes);
    }
}
