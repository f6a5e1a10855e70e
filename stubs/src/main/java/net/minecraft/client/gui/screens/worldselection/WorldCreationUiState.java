// Stand-in for Minecraft's WorldCreationUiState: the create-world screen's settings and its seed
// text. Setting the seed also puts the parsed seed into the context's options. Written for the
// Genesis stand-in host.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldCreationUiState {
    private WorldCreationContext settings;
    private String seed;

    public WorldCreationUiState(WorldCreationContext settings) {
        this.settings = settings;
        this.seed = String.valueOf(settings.options().seed());
    }

    public WorldCreationContext getSettings() { return settings; }

    public String getSeed() { return seed; }

    public void setSeed(String seed) {
        this.seed = seed;
        this.settings = settings.withOptions(o -> o.withSeed(WorldOptions.parseSeed(seed)));
    }
}
