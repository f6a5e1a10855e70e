package net.galravex.genesis.forge;

import dev.architectury.platform.forge.EventBuses;

import net.galravex.genesis.Genesis;
import net.galravex.genesis.client.network.GenesisNetwork;
import net.galravex.genesis.command.GenesisCommand;
import net.galravex.genesis.config.GenesisConfig;
import net.galravex.genesis.config.forge.GenesisForgeConfig;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge mod entry point for Genesis.
 *
 * <p>Performs the following startup steps in order:
 * <ol>
 *   <li>Registers the Architectury mod event bus for the {@code genesis} modid.</li>
 *   <li>Registers {@link GenesisForgeConfig#CLIENT_SPEC} so the config file is loaded.</li>
 *   <li>Subscribes to Forge config load/reload events to push values into
 *       {@link GenesisConfig}.</li>
 *   <li>Registers {@link GenesisNetwork#initClient()} on CLIENT distribution.</li>
 *   <li>Calls {@link Genesis#init()} for shared common initialization.</li>
 *   <li>Calls {@link GenesisNetwork#init()} and {@link GenesisCommand#register()}.</li>
 * </ol>
 */
@Mod("genesis")
public class GenesisForge {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisForge");

    public GenesisForge() {
        LOGGER.info("[GenesisForge] Initializing Genesis (Forge)");

        // Register the Architectury mod event bus.
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The id must match the @Mod value on this class so Architectury ties this bus to the
        // genesis mod.
        EventBuses.registerModEventBus("genesis", modBus);

        // Register our client config spec so the file is created and kept in sync.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, GenesisForgeConfig.CLIENT_SPEC);

        // Bridge Forge config events → GenesisConfig.
        modBus.addListener(GenesisForge::onConfigLoad);
        // Both listeners fire for every config the mod registers. Each one checks the spec
        // identity so that only CLIENT_SPEC triggers applyConfig.
        modBus.addListener(GenesisForge::onConfigReload);

        // Client-only network init — safe no-op on dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> modBus.addListener((FMLClientSetupEvent e) -> GenesisNetwork.initClient()));

        // FMLClientSetupEvent fires after mod construction. So the shared init calls below run
        // before GenesisNetwork.initClient() on the client. The nested lambda in DistExecutor
        // means the setup listener is only created on the CLIENT dist.
        Genesis.init();
        GenesisNetwork.init();
        GenesisCommand.register();
    }

    private static void onConfigLoad(ModConfigEvent.Loading event) {
        // This is a reference comparison. CLIENT_SPEC is one static final instance, so == is
        // enough.
        if (event.getConfig().getSpec() == GenesisForgeConfig.CLIENT_SPEC) {
            applyConfig();
        }
    }

    private static void onConfigReload(ModConfigEvent.Reloading event) {
        // Reloading copies the same fields as Loading, so an edited file takes effect without a
        // restart.
        if (event.getConfig().getSpec() == GenesisForgeConfig.CLIENT_SPEC) {
            applyConfig();
        }
    }

    /**
     * Copies Forge config values into the common {@link GenesisConfig} fields.
     * Called on every config load and reload so hot-reloading works without restart.
     */
    private static void applyConfig() {
        // Values are copied into plain fields, not bound. GenesisConfig only changes when another
        // Loading or Reloading event for this spec arrives.
        GenesisConfig.previewEnabled       = GenesisForgeConfig.PREVIEW_ENABLED.get();
        GenesisConfig.previewThreads       = GenesisForgeConfig.PREVIEW_THREADS.get();
        GenesisConfig.previewInitialRadius = GenesisForgeConfig.PREVIEW_INITIAL_RADIUS.get();
        GenesisConfig.previewExpandRadius  = GenesisForgeConfig.PREVIEW_EXPAND_RADIUS.get();
        GenesisConfig.pregenDefaultRadius  = GenesisForgeConfig.PREGEN_DEFAULT_RADIUS.get();
        GenesisConfig.pregenDefaultThreads = GenesisForgeConfig.PREGEN_DEFAULT_THREADS.get();
        // Logs the copied values, so every load and reload leaves a record of what GenesisConfig
        // now holds.
        LOGGER.info("[GenesisForge] Config applied: previewEnabled={} previewThreads={} previewInitial={} previewExpand={} pregenRadius={} pregenThreads={}",
                GenesisConfig.previewEnabled,
                GenesisConfig.previewThreads,
                GenesisConfig.previewInitialRadius,
                GenesisConfig.previewExpandRadius,
                GenesisConfig.pregenDefaultRadius,
                GenesisConfig.pregenDefaultThreads);
    }
}
