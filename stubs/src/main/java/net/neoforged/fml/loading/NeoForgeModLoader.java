// Part of the Genesis stand-in host: NeoForge's way of loading a mod. Reads META-INF/neoforge.mods.toml,
// constructs each mod's @Mod class with its mod bus (a real net.neoforged bus) and ModContainer,
// registers @EventBusSubscriber classes of this side on the game bus, loads the configs the mod
// registered (a CLIENT config only on the client), posts ModConfigEvent.Loading and, on a later
// change of the file, ModConfigEvent.Reloading; on the client, FMLClientSetupEvent.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.launch.ModLoader;
import net.minecraft.launch.ModScanner;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives NeoForge-style mods for the host, requiring an (IEventBus, ModContainer) constructor,
 * whereas NeoForge also accepts other parameter lists such as one with Dist or none.
 */
public class NeoForgeModLoader extends ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("NeoForge");
    private static final String METADATA = "META-INF/neoforge.mods.toml";

    private final List<ModContainer> containers = new ArrayList<>();

    @Override
    public void load(boolean client, Path gameDir) throws Exception {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (ModScanner.TomlMod m : ModScanner.tomlMods(METADATA, Mod.class,
                EventBusSubscriber.class, FMLEnvironment.dist.name())) {
            for (ClassNode node : m.modClasses()) construct(m.modId(), node);
            for (ClassNode node : m.subscribers()) NeoForge.EVENT_BUS.register(ModScanner.load(node));
        }
        for (ModContainer container : containers) {
            for (ModConfig config : container.getConfigs()) {
                // SERVER configs are read here at startup, whereas NeoForge loads them when a
                // world's server starts.
                if (config.getType() == ModConfig.Type.CLIENT && !client) continue;
                loadConfig(gameDir.resolve("config").resolve(config.getFileName()), config.getSpec()::load,
                        () -> container.getEventBus().post(new ModConfigEvent.Loading(config)),
                        () -> container.getEventBus().post(new ModConfigEvent.Reloading(config)));
            }
            if (client) container.getEventBus().post(new FMLClientSetupEvent());
        }
    }

    private void construct(String modId, ClassNode node) throws Exception {
        LOGGER.info("Loading mod {} ({})", modId, node.name);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        ModScanner.load(node).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        containers.add(container);
    }

    @Override
    public void clientTick(Minecraft mc) {
        // Only Post is fired; NeoForge also fires ClientTickEvent.Pre before each tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void renderHud(Minecraft mc, GuiGraphics graphics) {
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.HOTBAR, graphics));
    }

    @Override
    public void playerJoined(Minecraft mc) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }
}
