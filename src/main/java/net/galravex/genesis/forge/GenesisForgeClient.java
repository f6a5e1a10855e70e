package net.galravex.genesis.forge;

import net.galravex.genesis.client.network.GenesisNetwork;
import net.galravex.genesis.client.screen.PreGenHud;
import net.galravex.genesis.client.screen.PreGenScreen;
import net.galravex.genesis.pregen.PendingPreGen;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge-specific client-side event handling.
 *
 * <p>Handles:
 * <ul>
 *   <li>Resetting {@link PreGenHud} on world entry.</li>
 *   <li>Detecting {@link PendingPreGen} on the client tick and opening {@link PreGenScreen}.</li>
 *   <li>Posting the HUD overlay via Forge's {@link RenderGuiOverlayEvent.Post} so it
 *       appears above the hotbar, suppressed while {@link PreGenScreen} is open.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "genesis", value = Dist.CLIENT)
public class GenesisForgeClient {

    private static final Logger LOGGER =
            LoggerFactory.getLogger("genesis/GenesisForgeClient");

    // ── World enter ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        LOGGER.info("[GenesisForgeClient] World join - resetting PreGenHud");
        // This runs on every login, so HUD state from an earlier world does not carry into the new
        // one.
        PreGenHud.reset();
    }

    // ── Client tick ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires for both phases; acting only on END keeps the check to once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();

        // A pending request stays queued until level is non-null and screen is null. The
        // early return when player is null also leaves it queued for a later tick.
        if (PendingPreGen.hasPending() && mc.level != null && mc.screen == null) {
            if (mc.player == null) return;
            // Both values are read before clear() so the start request uses them.
            int radius = PendingPreGen.getRadius();
            int threads = PendingPreGen.getConcurrency();
            LOGGER.info("[GenesisForgeClient] PendingPreGen detected - radius={} concurrency={}", radius, threads);
            // The request is cleared before setScreen and the send, so it is acted on at most once.
            PendingPreGen.clear();
            mc.setScreen(new PreGenScreen());
            BlockPos origin = mc.player.blockPosition();
            GenesisNetwork.sendPreGenStart(radius, threads, origin.getX(), origin.getZ());
        }
    }

    // ── HUD overlay ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Render above the hotbar layer — suppressed while PreGenScreen is open.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        Minecraft mc = Minecraft.getInstance();
        // This only runs on the HOTBAR overlay's Post event, so it draws after that layer. The HUD
        // is skipped while screen is a PreGenScreen.
        if (PreGenHud.isActive() && !(mc.screen instanceof PreGenScreen)) {
            PreGenHud.render(
                    event.getGuiGraphics(),
                    mc.font,
                    mc.getWindow().getGuiScaledWidth(),
                    mc.getWindow().getGuiScaledHeight()
            );
        }
    }
}
