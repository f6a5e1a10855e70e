// Stand-in for Minecraft's WorldCreationContext: the options, dimensions and world-generation
// registries of the world being created. Written for the Genesis stand-in host.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.UnaryOperator;

import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public record WorldCreationContext(WorldOptions options, WorldDimensions selectedDimensions,
                                   LayeredRegistryAccess worldgenRegistries) {
    public WorldCreationContext withOptions(UnaryOperator<WorldOptions> change) {
        return new WorldCreationContext(change.apply(options), selectedDimensions, worldgenRegistries);
    }
}
