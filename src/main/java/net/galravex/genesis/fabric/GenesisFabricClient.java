package net.galravex.genesis.fabric;

import net.galravex.genesis.client.network.GenesisNetwork;
import net.galravex.genesis.client.screen.PreGenHud;
import net.galravex.genesis.client.screen.PreGenScreen;
import net.galravex.genesis.pregen.PendingPreGen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Genesis (Fabric) — client-side mod initializer.
 *
 * <p>Handles:
 * <ul>
 *   <li>Client-side network initialization.</li>
 *   <li>Reset the {@link PreGenHud} on world join.</li>
 *   <li>Opening {@link PreGenScreen} when {@link PendingPreGen} is set.</li>
 *   <li>Drawing the corner {@link PreGenHud} overlay via {@link HudRenderCallback}.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public class GenesisFabricClient implements ClientModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisFabricClient");

    @Override
    public void onInitializeClient() {
        // Register client-side payload handler
        GenesisNetwork.initClient();

        // Reset HUD on every world join so stale state from a previous session
        // cannot bleed into the new connection.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            LOGGER.info("[GenesisFabricClient] World join - resetting PreGenHud");
            // Runs on every join, including a rejoin in the same game session.
            PreGenHud.reset();
        });

        // Open PreGenScreen once a world is loaded and no screen is open
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Cheap check first; the rest runs only while a request is pending.
            if (!PendingPreGen.hasPending()) return;
            // Returns while level is null or screen is set; the request stays pending and
            // is retried next tick.
            if (mc.level == null || mc.screen != null) return;
            // Capture the player position for the server's anchor
            var player = mc.player;
            if (player == null) return;

            // Read before clear() so the values sent are the ones pending on this tick.
            int radius      = PendingPreGen.getRadius();
            int concurrency = PendingPreGen.getConcurrency();
            LOGGER.info("[GenesisFabricClient] PendingPreGen detected - radius={} concurrency={}", radius, concurrency);
            // Cleared before the screen opens and the packet is sent, so one request starts at
            // most one run, even if a later step throws.
            PendingPreGen.clear();
            mc.setScreen(new PreGenScreen());

            // Send the player's block-position as anchor
            BlockPos pos = player.blockPosition();
            GenesisNetwork.sendPreGenStart(radius, concurrency, pos.getX(), pos.getZ());
        });

        // Register the HUD overlay renderer
        HudRenderCallback.EVENT.register((guiGraphics, tickDelta) -> {
            // Called every frame; draws only when the HUD is active and PreGenScreen is not the
            // open screen, so the two never show at once.
            Minecraft mc = Minecraft.getInstance();
            // Don't draw over PreGenScreen itself
            if (!PreGenHud.isActive()) return;
            if (mc.screen instanceof PreGenScreen) return;
            PreGenHud.render(guiGraphics, mc.font,
                    mc.getWindow().getGuiScaledWidth(),
                    mc.getWindow().getGuiScaledHeight());
        });
    }
}
