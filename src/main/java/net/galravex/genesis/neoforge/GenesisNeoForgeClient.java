package net.galravex.genesis.neoforge;

import net.galravex.genesis.client.network.GenesisNetwork;
import net.galravex.genesis.client.screen.PreGenHud;
import net.galravex.genesis.client.screen.PreGenScreen;
import net.galravex.genesis.pregen.PendingPreGen;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side entry point for NeoForge.
 *
 * Subscribes to:
 * <ul>
 *   <li>{@link ClientPlayerNetworkEvent.LoggingIn}: resets HUD state when the player joins a world</li>
 *   <li>{@link ClientTickEvent.Post}: polls PendingPreGen flag, opens PreGenScreen when valid</li>
 *   <li>{@link RenderGuiLayerEvent.Post}: draws the pregen HUD after the hotbar layer</li>
 * </ul>
 *
 * No @Mod constructor entry point is needed here. @EventBusSubscriber automatically registers
 * all static @SubscribeEvent methods in the client dist on the appropriate NeoForge event bus.
 */
@EventBusSubscriber(modid = "genesis", value = Dist.CLIENT)
public class GenesisNeoForgeClient {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisNeoForgeClient");

    /**
     * Reset PreGenHud when the local player logs in to a world.
     */
    @SubscribeEvent
    public static void onPlayerLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        LOGGER.info("[GenesisNeoForgeClient] World join - resetting PreGenHud");
        // Resets on every login so HUD state from a previous world does not carry over.
        PreGenHud.reset();
    }

    /**
     * Polls each tick for a pending pre-generation request. When found and no other screen
     * is open, clears the flag, opens {@link PreGenScreen} and asks the server to start
     * pre-generation around the player.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The request stays pending, with its flag left set, while any screen is open or there is
        // no level, and is handled on a later tick.
        if (!PendingPreGen.hasPending() || mc.level == null || mc.screen != null) return;
        if (mc.player == null) return; // Wait until we can actually read the player position

        int radius = PendingPreGen.getRadius();
        int concurrency = PendingPreGen.getConcurrency();

        LOGGER.info("[GenesisNeoForgeClient] PendingPreGen detected - radius={} concurrency={}", radius, concurrency);
        // Cleared before the screen opens and the request is sent, so a later tick cannot send it
        // again.
        PendingPreGen.clear();
        // Opening this screen makes mc.screen non-null, which also stops this handler until the
        // screen closes.
        mc.setScreen(new PreGenScreen());

        // Only the player's block X and Z are sent as the centre. Y is dropped.
        BlockPos center = mc.player.blockPosition();
        GenesisNetwork.sendPreGenStart(radius, concurrency, center.getX(), center.getZ());
    }

    /**
     * Renders the pregen HUD.
     * Hooked on {@link RenderGuiLayerEvent.Post} targeted at {@link VanillaGuiLayers#HOTBAR} so it draws
     * above the hotbar. Only renders while no {@link PreGenScreen} is open to prevent double-rendering.
     */
    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Post event) {
        // Post fires once per GUI layer, so filtering to the hotbar draws the HUD once per frame
        // and above it.
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) return;
        Minecraft mc = Minecraft.getInstance();
        // Skipped while PreGenScreen is open so the progress is not drawn twice.
        if (!PreGenHud.isActive() || mc.screen instanceof PreGenScreen) return;
        PreGenHud.render(event.getGuiGraphics(), mc.font,
                mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
    }
}
