/*
 * Holds the Fabric settings that AutoConfig keeps under the name genesis. The Fabric initializer
 * reads its public fields once at startup and copies them into GenesisConfig.
 */
package net.galravex.genesis.config.fabric;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

@Config(name = "genesis")
public class GenesisFabricConfig implements ConfigData {

    @ConfigEntry.Gui.Tooltip
    public boolean  preview_enabled        = true;

    @ConfigEntry.Gui.Tooltip
    public int      preview_threads        = 0;

    @ConfigEntry.Gui.Tooltip
    public int      preview_initial_radius = 64;

    @ConfigEntry.Gui.Tooltip
    public int      preview_expand_radius  = 16;

    /**
     * BoundedDiscrete limits the config screen to 1 to 2048 here; the preview fields above have no
     * such bound.
     */
    @ConfigEntry.BoundedDiscrete(min = 1, max = 2048)
    @ConfigEntry.Gui.Tooltip
    public int      pregen_default_radius  = 128;

    @ConfigEntry.BoundedDiscrete(min = 1, max = 16)
    @ConfigEntry.Gui.Tooltip
    public int      pregen_default_threads = 4;
}
