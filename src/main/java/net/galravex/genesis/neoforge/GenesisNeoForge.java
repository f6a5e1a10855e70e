/*
 * Bootstraps the mod on NeoForge. The constructor registers the client config spec, listens for
 * config loading and reloading, adds a client-only setup hook for client networking, then runs
 * common init, networking and command registration. Config reaches the rest of the code only by
 * being copied into GenesisConfig's static fields whenever the client spec loads or reloads. Code
 * reading GenesisConfig therefore sees these values only after the first load event.
 */
package net.galravex.genesis.neoforge;

import net.galravex.genesis.Genesis;
import net.galravex.genesis.client.network.GenesisNetwork;
import net.galravex.genesis.command.GenesisCommand;
import net.galravex.genesis.config.GenesisConfig;
import net.galravex.genesis.config.neoforge.GenesisNeoForgeConfig;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("genesis")
public class GenesisNeoForge {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisNeoForge");

    /**
     * FML constructs this once and injects the mod's event bus and container. Every listener here
     * goes on the mod bus, not the game bus.
     */
    public GenesisNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("[GenesisNeoForge] Initializing Genesis (NeoForge)");

        // Register the client config spec.
        modContainer.registerConfig(ModConfig.Type.CLIENT, GenesisNeoForgeConfig.CLIENT_SPEC);

        // Apply config values on load and reload.
        modEventBus.addListener(GenesisNeoForge::onConfigLoad);
        // Loading and Reloading are separate event types, so each needs its own listener even
        // though both end in applyConfig.
        modEventBus.addListener(GenesisNeoForge::onConfigReload);

        // Register the client-side networking during client setup
        if (FMLEnvironment.dist.isClient()) {
            // The listener is registered only on the client dist, so GenesisNetwork.initClient
            // never runs on a dedicated server.
            modEventBus.addListener((final FMLClientSetupEvent event) -> GenesisNetwork.initClient());
        }

        // These run on both dists during construction, which comes before client setup fires. As a
        // result, GenesisNetwork.init always runs before initClient.
        Genesis.init();
        GenesisNetwork.init();
        GenesisCommand.register();
    }

    /** Called by Forge on config load. */
    private static void onConfigLoad(ModConfigEvent.Loading event) {
        // Config events can carry other configs belonging to the mod. The reference comparison
        // applies values only when this spec is the one loaded.
        if (event.getConfig().getSpec() == GenesisNeoForgeConfig.CLIENT_SPEC) {
            applyConfig();
        }
    }

    /** Called by Forge whenever the config is reloaded. */
    private static void onConfigReload(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == GenesisNeoForgeConfig.CLIENT_SPEC) {
            applyConfig();
        }
    }

    /** Copies live config values into {@link GenesisConfig} for use throughout the codebase. */
    private static void applyConfig() {
        // A plain copy with no further checks. Values rely on the spec's ranges, and
        // previewThreads may still be 0, meaning auto-detect.
        GenesisConfig.previewEnabled      = GenesisNeoForgeConfig.PREVIEW_ENABLED.get();
        GenesisConfig.previewThreads      = GenesisNeoForgeConfig.PREVIEW_THREADS.get();
        GenesisConfig.previewInitialRadius = GenesisNeoForgeConfig.PREVIEW_INITIAL_RADIUS.get();
        GenesisConfig.previewExpandRadius = GenesisNeoForgeConfig.PREVIEW_EXPAND_RADIUS.get();
        GenesisConfig.pregenDefaultRadius     = GenesisNeoForgeConfig.PREGEN_DEFAULT_RADIUS.get();
        GenesisConfig.pregenDefaultThreads    = GenesisNeoForgeConfig.PREGEN_DEFAULT_THREADS.get();
        LOGGER.info("[GenesisNeoForge] Config applied: previewEnabled={} previewThreads={} previewInitial={} previewExpand={} pregenRadius={} pregenThreads={}",
                GenesisConfig.previewEnabled,
                GenesisConfig.previewThreads,
                GenesisConfig.previewInitialRadius,
                GenesisConfig.previewExpandRadius,
                GenesisConfig.pregenDefaultRadius,
                GenesisConfig.pregenDefaultThreads);
    }
}
