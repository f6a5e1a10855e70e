// Stand-in for Minecraft's WorldDimensions: the level stems a new world will have. Written for
// the Genesis stand-in host.
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
    public Optional<LevelStem> get(ResourceKey<LevelStem> key) {
        return Optional.ofNullable(dimensions.get(key));
    }
}
