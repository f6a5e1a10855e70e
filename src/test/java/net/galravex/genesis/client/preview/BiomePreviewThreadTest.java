/*
 * Runs real BiomePreviewThreads against a fake BiomeSource that records each quart column it is
 * asked for. The bounds sit in AtomicIntegers, so a test can move them while the threads run. The
 * checks cover sampling each chunk of the live bounds exactly once across threads and pans, the
 * coarse-to-fine order from the middle, biome naming through the registry and the TerraBlender
 * list, and prompt exit on interrupt. Config radii are saved at construction and put back after
 * each test, and every started thread is interrupted.
 */
package net.galravex.genesis.client.preview;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.mojang.datafixers.util.Pair;

import net.galravex.genesis.config.GenesisConfig;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BiomePreviewThreadTest {
    /**
     * Read when the test instance is built, so restore puts back whatever values the tests found.
     */
    private final int initial = GenesisConfig.previewInitialRadius, expand = GenesisConfig.previewExpandRadius;
    private final Registry<Biome> registry = new Registry<>(Registries.BIOME);
    private final BiomeTileCache cache = new BiomeTileCache();
    private final Climate.Sampler sampler = new Climate.Sampler(42L);
    private final List<BiomePreviewThread> threads = new ArrayList<>();
    /** Quart columns asked of the source, in order. */
    private final List<List<Integer>> calls = new CopyOnWriteArrayList<>();

    @AfterEach
    void restore() {
        threads.forEach(Thread::interrupt);
        GenesisConfig.previewInitialRadius = initial;
        GenesisConfig.previewExpandRadius = expand;
    }

    private Holder<Biome> biome(String path) {
        return registry.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(path)), new Biome());
    }

    private BiomeSource source(Holder<Biome> answer) {
        return new BiomeSource() {
            @Override public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler s) {
                // Records quart x and z. A null answer makes every call throw, which exercises the
                // TerraBlender fallback.
                calls.add(List.of(x, z));
                if (answer == null) throw new IllegalStateException("source fails");
                return answer;
            }
        };
    }

    private void start(BiomeSource src, int count, Registry<Biome> reg,
                       List<Pair<Climate.ParameterPoint, Holder<Biome>>> tb, AtomicInteger... b) {
        for (int i = 0; i < count; i++) {
            // Thread i of count. The suppliers read the atomics live, so a change shows at the
            // thread's next bounds check.
            BiomePreviewThread t = new BiomePreviewThread(src, sampler, cache, i, count, reg, tb,
                    b[0]::get, b[1]::get, b[2]::get, b[3]::get);
            assertTrue(t.isDaemon());
            threads.add(t);
            t.start();
        }
    }

    private static AtomicInteger[] bounds(int minX, int maxX, int minZ, int maxZ) {
        return new AtomicInteger[] {new AtomicInteger(minX), new AtomicInteger(maxX), new AtomicInteger(minZ), new AtomicInteger(maxZ)};
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(10);
        }
    }

    private static Set<List<Integer>> chunks(int minX, int maxX, int minZ, int maxZ) {
        Set<List<Integer>> out = new HashSet<>();
        // Chunk x maps to quart column x * 4 + 2, the column the thread samples. Example: chunk -1
        // maps to -2.
        for (int x = minX; x <= maxX; x++) for (int z = minZ; z <= maxZ; z++) out.add(List.of(x * 4 + 2, z * 4 + 2));
        return out;
    }

    @Test
    void threeThreadsSampleEachChunkOfTheLiveBoundsOnceAndNothingOutside() throws Exception {
        // With these radii both the initial spiral and the expansion run. The bounds give centre
        // (0, 0) and reach 6, so rings 0-2 are the three coarse passes, then rings 3-5 and then
        // ring 6.
        GenesisConfig.previewInitialRadius = 2;
        GenesisConfig.previewExpandRadius = 3;
        AtomicInteger[] b = bounds(-5, 6, -3, 4);
        start(source(biome("plains")), 3, registry, null, b);
        Set<List<Integer>> want = chunks(-5, 6, -3, 4);
        await(() -> new HashSet<>(calls).containsAll(want));
        b[0].set(3); // pan east: the old and new bounds overlap, so a half-read pair stays inside them
        b[1].set(14);
        want.addAll(chunks(3, 14, -3, 4));
        await(() -> new HashSet<>(calls).containsAll(want));
        Thread.sleep(300); // idle rounds must not sample again
        // Equal sizes mean no column was asked twice. This includes chunks 3..6, which are inside
        // both the old and the new bounds.
        assertEquals(want.size(), calls.size(), "each chunk once, none outside the bounds");
        assertEquals(want, new HashSet<>(calls));
        // Checks a window three chunks wider than the union, so coarse painting spilling past the
        // bounds would fail here.
        for (int x = -8; x <= 17; x++) for (int z = -6; z <= 7; z++) {
            assertEquals(want.contains(List.of(x * 4 + 2, z * 4 + 2)), cache.has(x, z), x + "," + z);
        }
        ResourceLocation plains = ResourceLocation.parse("minecraft:plains");
        assertEquals("biome.minecraft.plains", cache.getName(6, 4));
        assertEquals(BiomeColorMap.getCategoryColor(plains), cache.get(6, 4));
        assertEquals(BiomeColorMap.getBorderColor(plains), cache.getBorderColor(6, 4));
    }

    @Test
    void oneThreadGoesCoarseToFineFromTheMiddle() throws Exception {
        // Bounds -8..8 give reach 8, so with the default initial radius every chunk falls in the
        // three coarse passes.
        start(source(biome("forest")), 1, registry, null, bounds(-8, 8, -8, 8));
        await(() -> calls.size() == 17 * 17);
        // Step 4 hits -8, -4, 0, 4 and 8 on each axis: 5 x 5 = 25. Step 2 reaches 9 x 9 = 81 in
        // all, and step 1 reaches 17 x 17 = 289.
        int[] passEnds = {25, 81, 289}; // every 4th chunk, then every 2nd, then every chunk
        int step = 4, ring = 0;
        for (int i = 0; i < calls.size(); i++) {
            if (i == passEnds[0] || i == passEnds[1]) { step /= 2; ring = 0; }
            int x = (calls.get(i).get(0) - 2) / 4, z = (calls.get(i).get(1) - 2) / 4;
            assertTrue(x % step == 0 && z % step == 0, "pass of step " + step + " at " + x + "," + z);
            // Within one pass the ring, the larger of |x| and |z|, must never shrink.
            assertTrue(Math.max(Math.abs(x), Math.abs(z)) >= ring, "nearest to the middle first");
            ring = Math.max(Math.abs(x), Math.abs(z));
        }
        // A step-4 sample at chunk 8 would paint 8..11, so nothing at 9 or beyond shows that the
        // bounds check cuts the paint off.
        for (int i = -8; i <= 11; i++) assertFalse(cache.has(9, i) || cache.has(i, 9), "coarse paint kept inside");
    }

    @Test
    void keylessHolderIsNamedFromTheRegistryAndTheTerraBlenderListStandsInForAFailingSource() throws Exception {
        Biome desert = new Biome();
        registry.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("desert")), desert);
        // A direct holder has no key, so the name can only come from the registry lookup of the
        // Biome value.
        start(source(Holder.direct(desert)), 1, registry, null, bounds(0, 0, 0, 0));
        await(() -> !cache.getName(0, 0).isEmpty()); // the name is written last
        assertEquals("biome.minecraft.desert", cache.getName(0, 0));

        cache.clear();
        // The jungle point spans -10000..10000 on every axis with offset 0, so it scores 0 for any
        // target in that range. The ocean point's 0.5 offset alone gives it a positive score.
        Climate.Parameter all = new Climate.Parameter(-10000, 10000);
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> tb = List.of(
                Pair.of(Climate.parameters(1F, 1F, 1F, 1F, 0F, 1F, 0.5F), biome("ocean")),
                Pair.of(new Climate.ParameterPoint(all, all, all, all, all, all, 0), biome("jungle")));
        // This source throws on every call, so only the TerraBlender list can name the chunk.
        start(source(null), 1, registry, tb, bounds(3, 3, 3, 3));
        await(() -> !cache.getName(3, 3).isEmpty());
        assertEquals("biome.minecraft.jungle", cache.getName(3, 3), "nearest climate point wins");
        assertEquals(BiomeColorMap.getCategoryColor(ResourceLocation.parse("minecraft:jungle")), cache.get(3, 3));
    }

    @Test
    void endsPromptlyOnInterruptWhetherBusyOrIdle() throws Exception {
        BiomeSource slow = new BiomeSource() {
            @Override public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler s) {
                // Spins about 1 ms per call and returns null. With no fallback list nothing is
                // painted, so the two threads stay busy on a 4001 x 4001 area.
                long until = System.nanoTime() + 1_000_000;
                while (System.nanoTime() < until) Thread.onSpinWait();
                return null;
            }
        };
        start(slow, 2, registry, null, bounds(-2000, 2000, -2000, 2000));
        // This thread's only chunk is (0, 0), so once it is cached the thread sits idle in its
        // sleep loop.
        start(source(biome("taiga")), 1, registry, null, bounds(0, 0, 0, 0));
        await(() -> cache.has(0, 0));
        Thread.sleep(200);
        threads.forEach(Thread::interrupt);
        for (BiomePreviewThread t : threads) {
            // Every thread, busy or idle, must end within 200 ms of the interrupt.
            t.join(200);
            assertFalse(t.isAlive(), t.getName());
        }
    }
}
