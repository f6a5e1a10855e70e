/*
 * Runs Fabric startup: it registers the AutoConfig settings with a Gson serializer, copies their
 * six values into the static GenesisConfig fields and logs them. It then starts the shared
 * runtime, the networking and the commands, in that order. The copy comes first so that any later
 * call reading GenesisConfig sees the loaded values.
 */
package net.galravex.genesis.fabric;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.galravex.genesis.Genesis;
import net.galravex.genesis.client.network.GenesisNetwork;
import net.galravex.genesis.command.GenesisCommand;
import net.galravex.genesis.config.GenesisConfig;
import net.galravex.genesis.config.fabric.GenesisFabricConfig;
import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Genesis (Fabric) — mod initializer.
 *
 * <h3>Call order:</h3>
 * <ol>
 *   <li>AutoConfig registration — populates {@link GenesisConfig} static fields.</li>
 *   <li>{@link Genesis#init()}</li>
 *   <li>{@link GenesisNetwork#init()}</li>
 *   <li>{@link GenesisCommand#register()}</li>
 * </ol>
 */
public class GenesisFabric implements ModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisFabric");

    @Override
    public void onInitialize() {
        LOGGER.info("[GenesisFabric] Initializing Genesis (Fabric)");

        // 1. Config — register and apply (Fabric only)
        AutoConfig.register(GenesisFabricConfig.class, GsonConfigSerializer::new);
        // getConfig returns the instance loaded by the register call above, so register must run
        // first. The values are copied only this once, so settings saved later through the holder
        // do not reach GenesisConfig in this code.
        var cfg = AutoConfig.getConfigHolder(GenesisFabricConfig.class).getConfig();
        GenesisConfig.previewEnabled       = cfg.preview_enabled;
        GenesisConfig.previewThreads       = cfg.preview_threads;
        GenesisConfig.previewInitialRadius = cfg.preview_initial_radius;
        GenesisConfig.previewExpandRadius  = cfg.preview_expand_radius;
        GenesisConfig.pregenDefaultRadius  = cfg.pregen_default_radius;
        GenesisConfig.pregenDefaultThreads = cfg.pregen_default_threads;
        // The log reads back from GenesisConfig after the copy, so it shows the values the rest of
        // the mod will use.
        LOGGER.info("[GenesisFabric] Config applied - previewEnabled={} previewThreads={} previewInitial={} previewExpand={} pregenRadius={} pregenThreads={}",
                GenesisConfig.previewEnabled, GenesisConfig.previewThreads,
                GenesisConfig.previewInitialRadius, GenesisConfig.previewExpandRadius,
                GenesisConfig.pregenDefaultRadius, GenesisConfig.pregenDefaultThreads);

        // 2. Core runtime — cross-loader init
        Genesis.init();

        // 3. Network
        GenesisNetwork.init();

        // 4. Commands
        GenesisCommand.register();
    }

}
