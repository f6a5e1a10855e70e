// Part of the Genesis stand-in host: Forge's way of loading a mod. Reads META-INF/mods.toml,
// constructs each mod's @Mod class with no arguments while FMLJavaModLoadingContext and
// ModLoadingContext answer for it, registers @Mod.EventBusSubscriber classes of this side on
// MinecraftForge.EVENT_BUS, then loads its configs and posts the config and client setup events.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.launch.ModLoader;
import net.minecraft.launch.ModScanner;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.ForgeEventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives Forge-style mods for the host and fires far fewer events than Forge, only those its
 * methods post.
 */
public class ForgeModLoader extends ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("Forge");
    private static final String METADATA = "META-INF/mods.toml";

    @Override
    public void load(boolean client, Path gameDir) throws Exception {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (ModScanner.TomlMod m : ModScanner.tomlMods(METADATA, Mod.class,
                Mod.EventBusSubscriber.class, FMLEnvironment.dist.name())) {
            for (ClassNode node : m.modClasses()) construct(m.modId(), node, client, gameDir);
            for (ClassNode node : m.subscribers()) MinecraftForge.EVENT_BUS.register(ModScanner.load(node));
        }
    }

    private void construct(String modId, ClassNode node, boolean client, Path gameDir) throws Exception {
        LOGGER.info("Loading mod {} ({})", modId, node.name);
        IEventBus modBus = new ForgeEventBus();
        ModLoadingContext context = new ModLoadingContext(modId);
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.setCurrent(context);
        try {
            ModScanner.load(node).getConstructor().newInstance();
        } finally {
            FMLJavaModLoadingContext.setCurrent(null);
            ModLoadingContext.setCurrent(null);
        }
        for (ModConfig config : context.getConfigs()) {
            // SERVER configs are loaded here at startup too, whereas Forge loads them per world
            // when a server starts.
            if (config.getType() == ModConfig.Type.CLIENT && !client) continue;
            loadConfig(gameDir.resolve("config").resolve(config.getFileName()), config.getSpec()::load,
                    () -> modBus.post(new ModConfigEvent.Loading(config)),
                    () -> modBus.post(new ModConfigEvent.Reloading(config)));
        }
        if (client) modBus.post(new FMLClientSetupEvent());
    }

    @Override
    public void clientTick(Minecraft mc) {
        // START and END are posted back to back, while Forge posts START before the client tick
        // and END after it.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Override
    public void renderHud(Minecraft mc, GuiGraphics graphics) {
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(VanillaGuiOverlay.HOTBAR.type(), graphics));
    }

    @Override
    public void playerJoined(Minecraft mc) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }
}
