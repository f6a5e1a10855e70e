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
 * bounds are read again as it goes, so panning and zooming move the sampled area. Threads share the
 * work by 4x4-chunk blocks chosen by {@code index}, so no two sample (or paint) the same chunk.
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
        try {
            while (!isInterrupted()) {
                if (!sweep()) Thread.sleep(IDLE_MS);
            }
        } catch (InterruptedException ignored) {
            // interrupted while idle or between chunks: the screen is stopping this thread
        }
    }

    /** One pass over the current bounds; true when anything was sampled or the view moved. */
    private boolean sweep() throws InterruptedException {
        Bounds b = Bounds.read(this);
        int reach = b.reach();
        int initial = Math.min(GenesisConfig.previewInitialRadius, reach);
        int expand = Math.max(1, GenesisConfig.previewExpandRadius);
        boolean any = false;
        try {
            for (int step = 4; step >= 1; step /= 2) any |= rings(b, 0, initial, step);
            for (int from = initial; from < reach; from += expand) {
                any |= rings(b, from + 1, Math.min(reach, from + expand), 1);
            }
        } catch (ViewMoved moved) {
            return true;
        }
        return any;
    }

    /** Samples rings {@code from..to} around the centre of {@code b}, at every {@code step}th chunk. */
    private boolean rings(Bounds b, int from, int to, int step) throws InterruptedException, ViewMoved {
        boolean any = false;
        for (int r = from; r <= to; r++) {
            if (isInterrupted()) throw new InterruptedException();
            Bounds now = Bounds.read(this);
            if (now.centreX() != b.centreX() || now.centreZ() != b.centreZ()) throw new ViewMoved();
            for (int d = -r; d <= r; d++) {
                any |= visit(now, b.centreX() + d, b.centreZ() - r, step);
                if (r > 0) any |= visit(now, b.centreX() + d, b.centreZ() + r, step);
                if (d != -r && d != r) {
                    any |= visit(now, b.centreX() - r, b.centreZ() + d, step);
                    any |= visit(now, b.centreX() + r, b.centreZ() + d, step);
                }
            }
        }
        return any;
    }

    private boolean visit(Bounds b, int x, int z, int step) {
        if (Math.floorMod(x, step) != 0 || Math.floorMod(z, step) != 0) return false;
        if (!b.contains(x, z) || !owns(x, z) || sampled.contains(key(x, z))) return false;
        sample(x, z, step);
        return true;
    }

    /** Work is shared by 4x4 blocks of chunks, so a coarse sample only paints its own thread's chunks. */
    private boolean owns(int x, int z) {
        return Math.floorMod(Math.floorDiv(x, 4) * 31 + Math.floorDiv(z, 4), threadCount) == index;
    }

    private void sample(int x, int z, int step) {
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
                if (sampled.contains(k) || paintedStep.getOrDefault(k, Integer.MAX_VALUE) <= step) continue;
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
        if (holder == null && terraBlenderParams != null && !terraBlenderParams.isEmpty()) {
            Climate.TargetPoint target = sampler.sample(quartX, quartY, quartZ);
            long best = Long.MAX_VALUE;
            for (Pair<Climate.ParameterPoint, Holder<Biome>> p : terraBlenderParams) {
                long fit = p.getFirst().fitness(target);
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

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** The view moved while sampling: start again from its new middle. */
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
