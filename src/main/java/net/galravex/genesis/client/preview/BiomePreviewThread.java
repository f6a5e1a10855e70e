package net.galravex.genesis.client.preview;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntSupplier;

import com.mojang.datafixers.util.Pair;

import net.galravex.genesis.config.GenesisConfig;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Samples the biome of each chunk inside the live bounds into a {@link BiomeTileCache} until
 * interrupted.
 *
 * <p>Work starts at the middle of the bounds: the initial three-pass coarse spiral of
 * {@link GenesisConfig#previewInitialRadius} chunks samples every 4th chunk, then every 2nd, then
 * every chunk, each coarse sample painting the chunks it stands for until finer samples replace
 * it; then the radius grows by {@link GenesisConfig#previewExpandRadius} chunks at a time. The
 * bounds are read again before each ring, and any change starts the work again from the new
 * middle, so panning and zooming move the sampled area; once every chunk of the bounds is done the
 * thread waits and looks again. A chunk whose own column was sampled is never sampled again.
 * Threads share the work by 4x4-chunk blocks chosen by {@code index}, so no two sample (or paint)
 * the same chunk.
 */
@OnlyIn(Dist.CLIENT)
public final class BiomePreviewThread extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/BiomePreviewThread");

    /** Block height of the sampled column: a surface height. */
    private static final int SURFACE_Y = 64;
    private static final long IDLE_MS = 100L;

    private final BiomeSource source;
    private final Climate.Sampler sampler;
    private final BiomeTileCache cache;
    private final int index;
    private final int threadCount;
    private final Registry<Biome> biomeRegistry;
    private final List<Pair<Climate.ParameterPoint, Holder<Biome>>> terraBlenderParams;
    private final IntSupplier minChunkX, maxChunkX, minChunkZ, maxChunkZ;

    /** Chunks whose own column this thread sampled. */
    private final Set<Long> sampled = new HashSet<>();
    /** Step of the coarse sample that last painted a chunk not sampled itself. */
    private final Map<Long, Integer> paintedStep = new HashMap<>();

    public BiomePreviewThread(BiomeSource source, Climate.Sampler sampler, BiomeTileCache cache,
                              int index, int threadCount, Registry<Biome> biomeRegistry,
                              List<Pair<Climate.ParameterPoint, Holder<Biome>>> terraBlenderParams,
                              IntSupplier minChunkX, IntSupplier maxChunkX,
                              IntSupplier minChunkZ, IntSupplier maxChunkZ) {
        super("genesis-preview-" + index);
        this.source = source;
        this.sampler = sampler;
        this.cache = cache;
        this.index = index;
        this.threadCount = threadCount;
        this.biomeRegistry = biomeRegistry;
        this.terraBlenderParams = terraBlenderParams;
        this.minChunkX = minChunkX;
        this.maxChunkX = maxChunkX;
        this.minChunkZ = minChunkZ;
        this.maxChunkZ = maxChunkZ;
        setDaemon(true);
    }

    @Override
    public void run() {
        Bounds done = null;
        try {
            while (!isInterrupted()) {
                Bounds b = Bounds.read(this);
                if (b.equals(done)) {
                    Thread.sleep(IDLE_MS);
                    continue;
                }
                try {
                    sweep(b);
                    done = b;
                } catch (ViewMoved moved) {
                    // start again from the new middle
                }
            }
        } catch (InterruptedException ignored) {
            // the screen is stopping this thread
        } catch (RuntimeException e) {
            LOGGER.error("[Genesis] Biome preview thread {} failed", index, e);
        }
    }

    /** Samples every chunk of {@code b} this thread owns, nearest to the middle first. */
    private void sweep(Bounds b) throws InterruptedException, ViewMoved {
        int reach = b.reach();
        int initial = Math.max(0, Math.min(GenesisConfig.previewInitialRadius, reach));
        int expand = Math.max(1, GenesisConfig.previewExpandRadius);
        for (int step = 4; step >= 1; step /= 2) rings(b, 0, initial, step);
        for (int from = initial + 1; from <= reach; from += expand) {
            rings(b, from, Math.min(reach, from + expand - 1), 1);
        }
    }

    /** Samples rings {@code from..to} around the middle of {@code b}, at every {@code step}th chunk. */
    private void rings(Bounds b, int from, int to, int step) throws InterruptedException, ViewMoved {
        int cx = b.centreX(), cz = b.centreZ();
        for (int r = from; r <= to; r++) {
            if (!Bounds.read(this).equals(b)) throw new ViewMoved();
            for (int d = -r; d <= r; d++) {
                visit(b, cx + d, cz - r, step);
                if (r == 0) continue;
                visit(b, cx + d, cz + r, step);
                if (d != -r && d != r) {
                    visit(b, cx - r, cz + d, step);
                    visit(b, cx + r, cz + d, step);
                }
            }
        }
    }

    private void visit(Bounds b, int x, int z, int step) throws InterruptedException {
        if (Math.floorMod(x, step) != 0 || Math.floorMod(z, step) != 0) return;
        if (!b.contains(x, z) || !owns(x, z) || sampled.contains(key(x, z))) return;
        if (isInterrupted()) throw new InterruptedException();
        sample(b, x, z, step);
    }

    /** Work is shared by 4x4 blocks of chunks, so a coarse sample only paints its own thread's chunks. */
    private boolean owns(int x, int z) {
        return Math.floorMod(Math.floorDiv(x, 4) * 31 + Math.floorDiv(z, 4), threadCount) == index;
    }

    /** Samples chunk (x, z) and paints it, and the unsampled chunks of its step x step square in b. */
    private void sample(Bounds b, int x, int z, int step) {
        ResourceLocation id = biomeAt(x * 4 + 2, SURFACE_Y >> 2, z * 4 + 2);
        sampled.add(key(x, z));
        paintedStep.remove(key(x, z));
        if (id == null) return;
        int fill = BiomeColorMap.getCategoryColor(id);
        int border = BiomeColorMap.getBorderColor(id);
        String name = "biome." + id.getNamespace() + "." + id.getPath();
        cache.put(x, z, fill, border, name);
        for (int dz = 0; dz < step; dz++) {
            for (int dx = 0; dx < step; dx++) {
                long k = key(x + dx, z + dz);
                if (!b.contains(x + dx, z + dz) || sampled.contains(k)
                        || paintedStep.getOrDefault(k, Integer.MAX_VALUE) <= step) continue;
                paintedStep.put(k, step);
                cache.put(x + dx, z + dz, fill, border, name);
            }
        }
    }

    /** The biome id at a quart position, from the source or else the TerraBlender list. */
    private ResourceLocation biomeAt(int quartX, int quartY, int quartZ) {
        Holder<Biome> holder = null;
        try {
            holder = source.getNoiseBiome(quartX, quartY, quartZ, sampler);
        } catch (RuntimeException e) {
            LOGGER.debug("[Genesis] Biome source failed at {} {}", quartX, quartZ, e);
        }
        if (holder == null && terraBlenderParams != null) {
            Climate.TargetPoint target = sampler.sample(quartX, quartY, quartZ);
            long best = Long.MAX_VALUE;
            for (Pair<Climate.ParameterPoint, Holder<Biome>> p : terraBlenderParams) {
                long fit = distance(p.getFirst(), target);
                if (fit < best) {
                    best = fit;
                    holder = p.getSecond();
                }
            }
        }
        if (holder == null) return null;
        Holder<Biome> h = holder;
        return h.unwrapKey().map(k -> k.location())
                .orElseGet(() -> biomeRegistry != null ? biomeRegistry.getKey(h.value()) : null);
    }

    /** Squared climate distance, as the game's (non-public) ParameterPoint.fitness measures it. */
    private static long distance(Climate.ParameterPoint p, Climate.TargetPoint t) {
        return sq(p.temperature().distance(t.temperature())) + sq(p.humidity().distance(t.humidity()))
                + sq(p.continentalness().distance(t.continentalness()))
                + sq(p.erosion().distance(t.erosion())) + sq(p.depth().distance(t.depth()))
                + sq(p.weirdness().distance(t.weirdness())) + sq(p.offset());
    }

    private static long sq(long v) {
        return v * v;
    }

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** The bounds changed while sampling: start again from the middle of the new ones. */
    private static final class ViewMoved extends Exception {
        ViewMoved() { super(null, null, false, false); }
    }

    private record Bounds(int minX, int maxX, int minZ, int maxZ) {
        static Bounds read(BiomePreviewThread t) {
            return new Bounds(t.minChunkX.getAsInt(), t.maxChunkX.getAsInt(),
                    t.minChunkZ.getAsInt(), t.maxChunkZ.getAsInt());
        }

        int centreX() { return Math.floorDiv(minX + maxX, 2); }
        int centreZ() { return Math.floorDiv(minZ + maxZ, 2); }

        int reach() {
            return Math.max(Math.max(centreX() - minX, maxX - centreX()),
                    Math.max(centreZ() - minZ, maxZ - centreZ()));
        }

        boolean contains(int x, int z) {
            return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
        }
    }
}
