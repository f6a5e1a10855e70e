/*
 * Full-screen progress view for pre-generation that leaves the game running. onProgressPacket
 * replaces the counters and feeds a 10-sample ETA window. It also keeps the pause button label in
 * step with the reported state. On completion it either switches to a message with a 2-second
 * close deadline that tick() checks, or moves on to the next chained job. init lays out three
 * buttons that send control actions through GenesisNetwork, and render draws only from the fields
 * the last packet set.
 */
package net.galravex.genesis.client.screen;

import java.util.ArrayDeque;

import net.galravex.genesis.client.GenesisTheme;
import net.galravex.genesis.client.network.GenesisNetwork;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Progress overlay shown while pre-generation runs.
 *
 * <p>Displays the dimension name, a progress bar, ETA estimate, and CANCEL / PAUSE / ENTER WORLD buttons.
 * When the current dimension completes and more are queued, the screen stays open and
 * resets the bar for the next dimension automatically.</p>
 *
 * <p>Auto-closes 2 seconds after the final dimension completes.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class PreGenScreen extends Screen {

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private String dimText          = "...";
    private int    completedChunks  = 0;
    private int    totalChunks      = 1;
    private boolean paused          = false;

    /** 1-based index of the job currently running (updated on each chained job start). */
    private int currentJobIndex = 1;
    /** Total jobs = 1 + initialQueueRemaining (set on the first packet). */
    private int totalJobs       = 1;
    /**
     * Ensures totalJobs is taken only from the first packet, while later packets report a queue
     * that has already shrunk.
     */
    private boolean totalJobsKnown = false;

    /**
     * A non-null message makes render show only that text; autoCloseAt of 0 means no close is
     * pending.
     */
    private String completeMessage = null;
    private long   autoCloseAt     = 0L;

    /** Reference to the pause/resume button for label updates. */
    private AbstractButton pauseButton = null;

    // -------------------------------------------------------------------------
    // ETA sliding window
    // -------------------------------------------------------------------------

    private record EtaSample(long timestamp, int completed) {}

    /**
     * Oldest sample at the head, newest at the tail, holding at most ten.
     */
    private final ArrayDeque<EtaSample> etaSamples = new ArrayDeque<>();

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    public PreGenScreen() {
        super(Component.literal("PRE-GENERATING WORLD"));
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        // Three 84-pixel buttons with 6-pixel gaps span 264 pixels, centred 44 pixels above the
        // bottom; e.g. width 400 gives btnX 68.
        int btnY  = height - 44;
        int btnW  = 84;
        int gap   = 6;
        int totalW = 3 * btnW + 2 * gap;
        int btnX  = (width - totalW) / 2;

        // Cancel.
        addRenderableWidget(GenesisButton.of(btnX, btnY, btnW, 20, "CANCEL", () -> {
            GenesisNetwork.sendPreGenControl(GenesisNetwork.ControlAction.CANCEL);
            // Cancelling also clears the in-game HUD so it stops showing this run's progress.
            PreGenHud.reset();
            onClose();
        }));

        // Pause / Resume.
        pauseButton = addRenderableWidget(GenesisButton.of(btnX + btnW + gap, btnY, btnW, 20,
                paused ? "RESUME" : "PAUSE", () -> {
                    // Only sends the toggle; paused and the label change when a packet reports the
                    // new state.
                    GenesisNetwork.sendPreGenControl(GenesisNetwork.ControlAction.PAUSE_RESUME);
                }));

        // Enter World — resumes first if paused.
        addRenderableWidget(GenesisButton.of(btnX + 2 * (btnW + gap), btnY, btnW, 20, "ENTER WORLD", () -> {
            // Sends PAUSE_RESUME before ENTER_WORLD when the last reported state is paused, so the
            // resume reaches the server first.
            if (paused) {
                GenesisNetwork.sendPreGenControl(GenesisNetwork.ControlAction.PAUSE_RESUME);
            }
            GenesisNetwork.sendPreGenControl(GenesisNetwork.ControlAction.ENTER_WORLD);
            onClose();
        }));
    }

    @Override
    public void tick() {
        // A zero deadline never closes; after completion the screen closes on the first tick at
        // least 2000 ms later.
        if (autoCloseAt > 0 && System.currentTimeMillis() >= autoCloseAt) {
            onClose();
        }
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // renderBackground is overridden empty, so this translucent fill is the only backdrop
        // behind the content.
        gfx.fill(0, 0, width, height, 0xCC0D0D0D);

        if (completeMessage != null) {
            int mw = font.width(completeMessage);
            gfx.drawString(font, completeMessage, (width - mw) / 2, height / 2 - 6, 0xFFFFDA00, false);
        } else {
            // Title
            String title = "PRE-GENERATING WORLD";
            gfx.drawString(font, title, (width - font.width(title)) / 2, height / 2 - 68, 0xFFFFDA00, false);

            // Dimension label with job index
            String dimLine = dimText + (totalJobs > 1 ? "  (" + currentJobIndex + " / " + totalJobs + ")" : "");
            gfx.drawString(font, dimLine, (width - font.width(dimLine)) / 2, height / 2 - 52, 0xFFA6A6A6, false);

            // Progress bar
            int barW      = (int)(width * 0.6);
            int barX      = (width - barW) / 2;
            int barY      = height / 2 - 30;
            int barH      = 12;
            int barBorder = 0xFF3A3A3A;
            // Long multiply avoids int overflow for large chunk counts before dividing by the
            // total.
            int filled    = totalChunks > 0
                    ? (int)((long) barW * completedChunks / totalChunks) : 0;

            gfx.fill(barX, barY, barX + barW, barY + barH, 0xFF252525);
            if (filled > 0) gfx.fill(barX, barY, barX + filled, barY + barH, 0xFFFFDA00);
            GenesisTheme.drawBorder(gfx, barX, barY, barW, barH, barBorder);

            // Percentage + absolute count
            double pct = totalChunks > 0 ? 100.0 * completedChunks / totalChunks : 0;
            String counter = String.format("%,d / %,d  (%.1f%%)", completedChunks, totalChunks, pct);
            gfx.drawString(font, counter, (width - font.width(counter)) / 2, barY + barH + 6, 0xFFA6A6A6, false);

            // ETA
            String eta = computeEta(completedChunks, totalChunks);
            gfx.drawString(font, eta, (width - font.width(eta)) / 2, barY + barH + 18, 0xFFA6A6A6, false);

            if (paused) {
                String pausedMsg = "- PAUSED -";
                gfx.drawString(font, pausedMsg, (width - font.width(pausedMsg)) / 2,
                        barY + barH + 30, 0xFFFFDA00, false);
            }
        }

        // Called last so the buttons draw over the progress content.
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    // -------------------------------------------------------------------------
    // Packet update
    // -------------------------------------------------------------------------

    /**
     * Applies a pre-generation progress update.
     */
    public void onProgressPacket(ResourceLocation dim, int completed, int total,
                                  int queueRemaining, boolean paused, boolean done) {
        dimText          = dim.toString();
        completedChunks  = completed;
        totalChunks      = total;
        this.paused      = paused;

        // Bootstrap total job count from the first packet.
        if (!totalJobsKnown) {
            // E.g. a first packet with two queued jobs gives totalJobs 3.
            totalJobs = 1 + queueRemaining;
            totalJobsKnown = true;
        }

        // Feed ETA window.
        etaSamples.addLast(new EtaSample(System.currentTimeMillis(), completed));
        // Drops the oldest sample so the rate reflects only the ten most recent packets.
        if (etaSamples.size() > 10) etaSamples.removeFirst();

        // Update pause button label to reflect the reported state.
        if (pauseButton != null) {
            pauseButton.setMessage(Component.literal(paused ? "RESUME" : "PAUSE"));
        }

        if (done && queueRemaining == 0) {
            completeMessage = "Pre-generation complete!";
            autoCloseAt = System.currentTimeMillis() + 2000;
        } else if (done) {
            // Chained job: advance the job counter and reset the sliding window.
            currentJobIndex++;
            completedChunks = 0;
            etaSamples.clear();
        }
    }

    private String computeEta(int completed, int total) {
        if (etaSamples.size() < 2) return "calculating...";
        EtaSample oldest = etaSamples.peekFirst();
        EtaSample newest = etaSamples.peekLast();
        // Both peeks are non-null after the size check, so this is a second guard that returns the
        // same placeholder.
        if (oldest == null || newest == null) return "calculating...";

        long dtMs = newest.timestamp() - oldest.timestamp();
        int dtChunks = newest.completed() - oldest.completed();
        if (dtMs <= 0 || dtChunks <= 0) return "calculating...";

        double chunksPerMs = (double) dtChunks / dtMs;
        // E.g. 200 chunks over 4,000 ms is 0.05 per ms, and 1,500 remaining gives 30,000 ms, shown
        // as "~30s remaining"; unlike the HUD there is no lower cut-off, so "~0s" can appear.
        long remainingMs = (long)((total - completed) / chunksPerMs);
        long seconds = remainingMs / 1000;
        if (seconds < 60) return "~" + seconds + "s remaining";
        return "~" + (seconds / 60) + "m remaining";
    }
}
