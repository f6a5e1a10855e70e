/*
 * Holds pre-generation progress in static fields and draws it as a top-centre panel during
 * gameplay. update() is the only method that writes progress. It also records timestamped
 * completion samples in a 10-slot ring buffer, which computeEta() reads to estimate the time left
 * from the recent rate. render() draws nothing until a non-final update sets running. reset()
 * clears every field and hides the panel.
 */
package net.galravex.genesis.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Static HUD overlay that shows pre-generation progress during normal gameplay.
 *
 * update() receives the full progress state including queueRemaining.
 * queueRemaining==0 on done=true signals the last job completed → hide HUD.
 * queueRemaining>0 on done=true signals a chained job starting → reset counters.
 */
@OnlyIn(Dist.CLIENT)
public final class PreGenHud {

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private static volatile boolean running = false;
    private static volatile String  dimText = "";

    private static volatile int completed = 0;
    private static volatile int total     = 1;

    private static volatile int     queueRemaining = 0;
    private static volatile boolean paused          = false;

    /**
     * Parallel ring buffer of sample times and completed counts; etaHead is the next slot to write
     * and etaCount the number of valid samples, capped at 10.
     */
    private static final long[] etaTs   = new long[10];
    private static final int[]  etaComp = new int[10];
    private static       int    etaHead = 0;
    private static       int    etaCount = 0;

    private PreGenHud() {}

    // -------------------------------------------------------------------------
    // Progress update
    // -------------------------------------------------------------------------

    /**
     * Applies a progress update.
     *
     * <ul>
     *   <li>done=false → normal progress update; activate HUD.</li>
     *   <li>done=true, queueRemaining=0 → last job finished; deactivate HUD.</li>
     *   <li>done=true, queueRemaining>0 → chained job starting; reset counters but stay active.</li>
     * </ul>
     */
    public static void update(ResourceLocation dim, int comp, int tot, int queueRem,
                               boolean isPaused, boolean done) {
        dimText        = dim.toString();
        queueRemaining = queueRem;
        paused         = isPaused;

        // Final job: counters are set to finished and running is cleared before any sample is
        // recorded, so render stops drawing from the next frame.
        if (done && queueRem == 0) {
            running   = false;
            completed = tot;
            total     = tot;
            return;
        }

        // Chained job: comp is ignored and completed restarts at 0; clearing etaCount drops the
        // previous job's samples so its rate is not mixed into the new estimate.
        if (done) {
            // Chained job starting — reset counters.
            completed = 0;
            total     = tot;
            etaCount  = 0;
        } else {
            completed = comp;
            total     = tot;
        }

        running = true;

        // Sampled after the counters are set, so a chained job's first sample holds 0.
        etaTs[etaHead]   = System.currentTimeMillis();
        etaComp[etaHead] = completed;
        // Wraps the write index, e.g. head 9 becomes 0 and overwrites the oldest sample once ten
        // are held.
        etaHead          = (etaHead + 1) % 10;
        if (etaCount < 10) etaCount++;
    }

    public static boolean isActive() {
        return running;
    }

    /** Clears all progress state and hides the HUD. */
    public static void reset() {
        running        = false;
        dimText        = "";
        completed      = 0;
        total          = 1;
        queueRemaining = 0;
        paused         = false;
        etaHead        = 0;
        etaCount       = 0;
    }

    // -------------------------------------------------------------------------
    // Render — top-centre progress bar
    // -------------------------------------------------------------------------

    /** Draws the progress panel; does nothing unless {@link #isActive()} is true. */
    public static void render(GuiGraphics gfx, Font font, int screenW, int screenH) {
        if (!running) return;

        double pct = total > 0 ? 100.0 * completed / total : 0.0;

        String queue = queueRemaining > 0 ? "  +" + queueRemaining + " queued" : "";
        String icon = paused ? "⏸ " : "⟳ ";
        String line1 = icon + dimText + "  "
                + String.format("%,d / %,d  (%.1f%%)", completed, total, pct)
                + queue;

        String eta    = computeEta();
        boolean hasEta = !eta.isEmpty();

        // Bar is 60% of the screen width, capped at 400, e.g. 854 → 512 → 400 and 427 → 256.
        int barW   = Math.min(screenW * 6 / 10, 400);
        int barH   = 6;
        int padX   = 12;
        int padY   = 4;
        int textH  = font.lineHeight;
        int panelW = barW + padX * 2;
        // Vertical stack of padding, title line, optional ETA line with a 2-pixel gap, a 4-pixel
        // gap, the bar and padding; with a 9-pixel font this is 38 pixels with an ETA and 27
        // without.
        int panelH = padY + textH + (hasEta ? textH + 2 : 0) + 4 + barH + padY;
        int panelX = (screenW - panelW) / 2;
        int panelY = 2;

        gfx.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC0D0D0D);
        gfx.fill(panelX, panelY, panelX + panelW, panelY + 1,            0xFFFFDA00);
        gfx.fill(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF2A2A2A);
        gfx.fill(panelX, panelY, panelX + 1, panelY + panelH, 0xFF2A2A2A);
        gfx.fill(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0xFF2A2A2A);

        int textColor = paused ? 0xFFFFDA00 : 0xFFA6A6A6;

        int line1X = (screenW - font.width(line1)) / 2;
        gfx.drawString(font, line1, line1X, panelY + padY, textColor, false);

        int nextY = panelY + padY + textH;

        if (hasEta) {
            int etaX = (screenW - font.width(eta)) / 2;
            gfx.drawString(font, eta, etaX, nextY + 2, 0xFFA6A6A6, false);
            nextY += textH + 2;
        }

        int barX   = (screenW - barW) / 2;
        int barY   = nextY + 4;

        // Multiplies in long because barW × completed can exceed int range for large runs; e.g.
        // barW 400, 250 of 1000 done fills 100 pixels.
        int filled = total > 0 ? (int) ((long) barW * completed / total) : 0;

        int barBg = 0xFF252525;
        gfx.fill(barX, barY, barX + barW,         barY + barH, barBg);
        if (filled > 0) {
            int fillColor = paused ? 0xFFFFB000 : 0xFFFFDA00;
            gfx.fill(barX, barY, barX + filled, barY + barH, fillColor);
        }
    }

    private static String computeEta() {
        if (etaCount < 2) return "";
        // Adding 10 keeps the index non-negative before the modulo; e.g. head 3 with 10 samples
        // gives oldest slot 3 and newest slot 2.
        int oldestIdx = (etaHead - etaCount + 10) % 10;
        int newestIdx = (etaHead - 1              + 10) % 10;
        long dtMs      = etaTs[newestIdx]   - etaTs[oldestIdx];
        int  dtComp    = etaComp[newestIdx] - etaComp[oldestIdx];
        // No elapsed time or no progress across the window gives no estimate, which also avoids
        // dividing by zero.
        if (dtMs <= 0 || dtComp <= 0) return "";

        double chunksPerMs = (double) dtComp / dtMs;
        // Remaining chunks divided by the windowed rate, e.g. 500 chunks in 10,000 ms is 0.05 per
        // ms, and 3,000 remaining gives 60,000 ms, shown as "~1m remaining".
        long remMs   = (long) ((total - completed) / chunksPerMs);
        long seconds = remMs / 1000;
        // Estimates under five seconds are hidden rather than shown.
        if (seconds < 5) return "";
        if (seconds < 60) return "~" + seconds + "s remaining";
        return "~" + (seconds / 60) + "m remaining";
    }
}
