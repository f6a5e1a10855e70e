// Part of the Genesis stand-in host: the plain world generation of the stand-in. A short list of
// vanilla biome ids with climate points for each dimension, their registries, and the three level
// stems. The same generators serve the create-world screen, the integrated and the dedicated server.
package net.minecraft.data.worldgen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class VanillaWorldgen {
    private VanillaWorldgen() {}

    /** Builds fresh registries: biomes, noises, noise settings. */
    public static RegistryAccess registries() {
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        Registry<NormalNoise.NoiseParameters> noises = new Registry<>(Registries.NOISE);
        Registry<NoiseGeneratorSettings> settings = new Registry<>(Registries.NOISE_SETTINGS);
        for (String id : new String[] {"temperature", "vegetation", "continentalness", "erosion", "ridge"}) {
            noises.register(ResourceKey.create(Registries.NOISE, ResourceLocation.withDefaultNamespace(id)),
                    new NormalNoise.NoiseParameters(-8, 1.0, 1.0, 1.0));
        }
        settings.register(NoiseGeneratorSettings.OVERWORLD, new NoiseGeneratorSettings(63, -64, 384));
        settings.register(NoiseGeneratorSettings.NETHER, new NoiseGeneratorSettings(32, 0, 128));
        settings.register(NoiseGeneratorSettings.END, new NoiseGeneratorSettings(0, 0, 128));
        return new RegistryAccess().add(biomes).add(noises).add(settings);
    }

    /** The overworld, nether and end stems over the biomes of {@code registries}. */
    public static WorldDimensions dimensions(RegistryAccess registries) {
        Registry<Biome> biomes = registries.registryOrThrow(Registries.BIOME);
        Registry<NoiseGeneratorSettings> settings = registries.registryOrThrow(Registries.NOISE_SETTINGS);
        // Each biome below gets a single climate point with depth and offset 0, where vanilla's
        // overworld builder gives biomes ranges of parameters over many points.
        Map<ResourceKey<LevelStem>, LevelStem> stems = new LinkedHashMap<>();
        // temperature, humidity, continentalness, erosion, weirdness
        stems.put(LevelStem.OVERWORLD, stem(biomes, settings, NoiseGeneratorSettings.OVERWORLD, new Object[][] {
                {"deep_ocean", 0.0, 0.0, -0.9, 0.0, 0.0}, {"ocean", 0.2, 0.0, -0.5, 0.0, 0.0},
                {"frozen_ocean", -0.8, 0.0, -0.5, 0.0, 0.0}, {"warm_ocean", 0.8, 0.0, -0.5, 0.0, 0.0},
                {"river", 0.1, 0.1, 0.0, 0.5, 0.9},
                {"plains", 0.2, -0.2, 0.3, 0.3, 0.0}, {"meadow", 0.0, 0.2, 0.5, -0.6, 0.0},
                {"forest", 0.2, 0.3, 0.3, 0.2, 0.0}, {"birch_forest", 0.1, 0.2, 0.4, 0.4, -0.3},
                {"dark_forest", 0.3, 0.6, 0.4, 0.3, 0.3}, {"taiga", -0.4, 0.3, 0.3, 0.2, 0.0},
                {"snowy_plains", -0.8, -0.2, 0.3, 0.3, 0.0}, {"desert", 0.8, -0.7, 0.3, 0.3, 0.0},
                {"savanna", 0.6, -0.4, 0.3, 0.2, 0.3}, {"badlands", 0.9, -0.6, 0.5, -0.3, 0.0},
                {"jungle", 0.7, 0.6, 0.3, 0.2, 0.0}, {"swamp", 0.4, 0.5, 0.1, 0.7, 0.0},
                {"mushroom_fields", 0.0, 0.0, -1.0, 0.0, 0.6}}));
        stems.put(LevelStem.NETHER, stem(biomes, settings, NoiseGeneratorSettings.NETHER, new Object[][] {
                {"nether_wastes", 0.0, 0.0, 0.0, 0.0, 0.0}, {"soul_sand_valley", 0.0, -0.5, 0.0, 0.0, 0.0},
                {"crimson_forest", 0.4, 0.0, 0.0, 0.0, 0.0}, {"warped_forest", 0.0, 0.5, 0.0, 0.0, 0.0},
                {"basalt_deltas", -0.5, 0.0, 0.0, 0.0, 0.0}}));
        // Vanilla builds the End with its own end biome source, not a climate table; here its four
        // biomes are told apart by continentalness alone.
        stems.put(LevelStem.END, stem(biomes, settings, NoiseGeneratorSettings.END, new Object[][] {
                {"the_end", 0.0, 0.0, 0.0, 0.0, 0.0}, {"end_highlands", 0.0, 0.0, 0.6, 0.0, 0.0},
                {"end_midlands", 0.0, 0.0, 0.3, 0.0, 0.0}, {"end_barrens", 0.0, 0.0, -0.3, 0.0, 0.0}}));
        return new WorldDimensions(stems);
    }

    private static LevelStem stem(Registry<Biome> biomes, Registry<NoiseGeneratorSettings> settings,
                                  ResourceKey<NoiseGeneratorSettings> settingsKey, Object[][] table) {
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> points = new ArrayList<>();
        for (Object[] row : table) {
            ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME,
                    ResourceLocation.withDefaultNamespace((String) row[0]));
            // Biomes enter the registry only here, on first use, made with no arguments, so the
            // biome registry from registries() stays empty until dimensions() runs; vanilla
            // registers every biome with its data ahead of time.
            Holder<Biome> holder = biomes.getHolder(key).orElseGet(() -> biomes.register(key, new Biome()));
            points.add(Pair.of(Climate.parameters(f(row[1]), f(row[2]), f(row[3]), f(row[4]), 0F, f(row[5]), 0F), holder));
        }
        return new LevelStem(new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource(points),
                settings.getHolder(settingsKey).orElseThrow()));
    }

    private static float f(Object o) { return ((Double) o).floatValue(); }
}
