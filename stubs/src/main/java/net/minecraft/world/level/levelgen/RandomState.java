// Stand-in for Minecraft's RandomState: the seeded climate sampler of a world. Written for the
// Genesis stand-in host.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
    private final Climate.Sampler sampler;

    private RandomState(long seed) {
        this.sampler = new Climate.Sampler(seed);
    }

    public static RandomState create(NoiseGeneratorSettings settings,
                                     HolderLookup.RegistryLookup<NormalNoise.NoiseParameters> noises, long seed) {
        return new RandomState(seed);
    }

    public Climate.Sampler sampler() { return sampler; }
}
