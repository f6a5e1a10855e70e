// Stand-in for Minecraft's MultiNoiseBiomeSource: the biome whose climate point lies nearest to
// the sampled climate. Written for the Genesis stand-in host.
package net.minecraft.world.level.biome;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final List<Pair<Climate.ParameterPoint, Holder<Biome>>> points;

    public MultiNoiseBiomeSource(List<Pair<Climate.ParameterPoint, Holder<Biome>>> points) {
        this.points = List.copyOf(points);
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        Climate.TargetPoint target = sampler.sample(quartX, quartY, quartZ);
        Holder<Biome> best = null;
        long bestFit = Long.MAX_VALUE;
        for (Pair<Climate.ParameterPoint, Holder<Biome>> p : points) {
            long fit = p.getFirst().fitness(target);
            if (fit < bestFit) {
                bestFit = fit;
                best = p.getSecond();
            }
        }
        return best;
    }
}
