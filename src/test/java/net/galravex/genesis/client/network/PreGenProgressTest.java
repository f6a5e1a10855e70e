/*
 * Feeds progress packets from the integrated server through broadcastProgress, handles them on the
 * client, and records every string that the open PreGenScreen (or, with no screen, PreGenHud)
 * draws, joined by "|" in draw order. One run covers three dimensions: the queue count fixes the
 * "n / 3" index, a packet marked last moves the bar on to the next job at zero, and the last
 * packet with an empty queue ends the run.
 */
package net.galravex.genesis.client.network;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.galravex.genesis.client.screen.PreGenHud;
import net.galravex.genesis.client.screen.PreGenScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Progress packets from the integrated server to PreGenHud and an open PreGenScreen. */
class PreGenProgressTest {
    final Minecraft mc = Minecraft.getInstance();
    final ResourceLocation ow = Level.OVERWORLD.location(), nether = Level.NETHER.location();

    /** The text lines the screen (or, with none open, the HUD) draws. */
    String drawn() {
        List<String> lines = new ArrayList<>();
        // This subclass catches each string on its way to the real draw. The image is 1280x720 at
        // scale 2, and the HUD is drawn at its centre, 640 x 360.
        GuiGraphics g = new GuiGraphics(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB), 2) {
            @Override public int drawString(Font f, String s, int x, int y, int c, boolean shadow) {
                lines.add(s);
                return super.drawString(f, s, x, y, c, shadow);
            }
        };
        // A mouse at (-1, -1) is outside every widget, so no button is drawn hovered.
        if (mc.screen != null) mc.screen.render(g, -1, -1, 0F);
        else PreGenHud.render(g, mc.font, 640, 360);
        // Joining with "|" lets the checks test that lines are adjacent, such as the button labels
        // in order.
        return String.join("|", lines);
    }

    void send(MinecraftServer s, ResourceLocation dim, int done, int total, int queue, boolean paused, boolean last) {
        GenesisNetwork.broadcastProgress(s, dim, done, total, queue, paused, last);
        // Handles the packet on the client at once, so the next draw already shows it.
        mc.runAllTasks();
    }

    @Test
    void packetsFeedTheHudAndTheOpenScreenAndChainedJobsRestartTheBar() throws Exception {
        GenesisNetwork.initClient();
        mc.createWorld(1L);
        MinecraftServer s = mc.getSingleplayerServer();
        PreGenScreen screen = new PreGenScreen();
        mc.setScreen(screen);

        send(s, ow, 128, 100_000, 2, false, false);
        // Two packets 120 ms apart give the screen a rate, so it shows a "~" time estimate. 256 /
        // 100,000 is 0.256%, drawn as 0.3%. A queue of 2 makes this job 1 of 3.
        Thread.sleep(120);
        send(s, ow, 256, 100_000, 2, false, false);
        assertTrue(PreGenHud.isActive());
        String text = drawn();
        assertTrue(text.contains("minecraft:overworld  (1 / 3)"), text);
        assertTrue(text.contains("256 / 100,000  (0.3%)|~"), text);
        assertTrue(text.contains(" remaining|CANCEL|PAUSE|ENTER WORLD"), text);

        // A last packet with 2 still queued moves the index to 2 / 3, resets the bar to 0 and
        // drops the estimate back to "calculating..." until new rates arrive.
        send(s, ow, 100_000, 100_000, 2, false, true);
        text = drawn();
        assertTrue(text.contains("minecraft:overworld  (2 / 3)|0 / 100,000  (0.0%)|calculating..."), text);
        // 64 / 441 is 14.5%. Paused, the screen swaps PAUSE for RESUME, and the assertion expects
        // no ENTER WORLD directly after RESUME.
        send(s, nether, 64, 441, 1, true, false);
        text = drawn();
        assertTrue(text.contains("minecraft:the_nether  (2 / 3)|64 / 441  (14.5%)"), text);
        assertTrue(text.contains("- PAUSED -|CANCEL|RESUME"), text);

        mc.setScreen(null);
        text = drawn();
        // With the screen closed, the HUD condenses the same state into one line, with a pause
        // mark and the queued count.
        assertTrue(text.startsWith("⏸ minecraft:the_nether  64 / 441  (14.5%)  +1 queued"), text);
        send(s, nether, 441, 441, 1, false, true);
        // After a chained job ends, the HUD shows its rotating mark with the count reset to 0
        // until the next job reports.
        assertTrue(drawn().startsWith("⟳ minecraft:the_nether  0 / 441  (0.0%)  +1 queued"), drawn());

        mc.setScreen(screen = new PreGenScreen());
        // An empty queue with last set ends the run: the HUD goes inactive and the newly opened
        // screen shows completion.
        send(s, Level.END.location(), 441, 441, 0, false, true);
        assertFalse(PreGenHud.isActive(), "the last packet hides the HUD");
        assertTrue(drawn().startsWith("Pre-generation complete!"), drawn());
        long closeBy = System.currentTimeMillis() + 4_000;
        // Ticks the client for up to 4 seconds, so the screen's own timed close has room to
        // happen.
        while (mc.screen == screen && System.currentTimeMillis() < closeBy) { mc.tick(); Thread.sleep(20); }
        assertNull(mc.screen, "closes about 2 s after the end");
    }
}
