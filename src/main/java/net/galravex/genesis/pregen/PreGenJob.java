package net.galravex.genesis.pregen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.galravex.genesis.client.network.GenesisNetwork;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates a single dimension's chunks in an outward-spiral order using
 * {@link ChunkStatus#FULL}.
 *
 * <h3>Threading model</h3>
 * This {@link Thread} orchestrates the work.  For each chunk it calls
 * {@link MinecraftServer#execute(Runnable)} to submit the
 * {@code getChunkFuture()} call to the server's main thread, ensuring that
 * {@link net.minecraft.server.level.ServerChunkCache} methods always run
 * on the tick thread.  A {@link Semaphore} limits how many submitted-but-
 * unfinished chunks can be in-flight at once; it is released in the
 * {@code thenRun()} continuation.
 *
 * <h3>Pause / resume</h3>
 * When {@link #paused} is {@code true} the orchestrator thread blocks on
 * {@link #pauseMonitor}.  {@link #notifyResume()} (called by
 * {@link PreGenManager#resume}, {@link PreGenManager#togglePause} and
 * {@link PreGenManager#cancel}) wakes it.
 */
public final class PreGenJob extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/PreGenJob");

    private final MinecraftServer server;
    private final ServerLevel level;
    private final int centerChunkX;
    private final int centerChunkZ;
    private final int radiusChunks;
    private final int concurrency;

    /** Set to {@code true} to cancel the job cleanly. */
    final AtomicBoolean cancelled = new AtomicBoolean(false);
    /** Toggle to pause / resume the job. */
    final AtomicBoolean paused = new AtomicBoolean(false);
    private final Object pauseMonitor = new Object();

    /** Chunks finished so far (visible to {@link PreGenManager}). */
    final AtomicInteger completed = new AtomicInteger(0);
    /** Total chunks to process (computed once in constructor). */
    final int total;
    final ResourceLocation dimension;

    PreGenJob(MinecraftServer server, ServerLevel level,
              int centerChunkX, int centerChunkZ, int radiusChunks, int concurrency) {
        // Thread name uses only the dimension path, so dimensions that share a path but differ in
        // namespace get the same thread name.
        super("genesis-pregen-" + level.dimension().location().getPath());
        this.server = server;
        this.level = level;
        this.centerChunkX = centerChunkX;
        this.centerChunkZ = centerChunkZ;
        this.radiusChunks = radiusChunks;
        this.concurrency = concurrency;
        // Must equal the number of positions buildSpiral emits. For example, radius 10 gives 21 *
        // 21 = 441. This holds only for radius >= 0; a negative radius yields an empty spiral but
        // a total of at least 1.
        this.total = (2 * radiusChunks + 1) * (2 * radiusChunks + 1);
        this.dimension = level.dimension().location();
        // As a daemon, this thread does not keep the JVM alive if the server shuts down mid-run.
        this.setDaemon(true);
        this.setPriority(Thread.MIN_PRIORITY + 1);
    }

    @Override
    public void run() {
        LOGGER.info("[PreGen] Starting - dim={} center=({},{}) radius={} total={} concurrency={}",
                dimension, centerChunkX, centerChunkZ, radiusChunks, total, concurrency);
        broadcastCurrent(); // notify clients of start (0/total, running)

        List<ChunkPos> spiral = buildSpiral(radiusChunks, centerChunkX, centerChunkZ);
        // Concurrency must be at least 1; with 0 permits the first acquire below never returns.
        Semaphore slots = new Semaphore(concurrency);
        long startNs = System.nanoTime();

        try {
            for (ChunkPos pos : spiral) {
                if (cancelled.get()) break;
                if (!server.isRunning()) {
                    LOGGER.warn("[PreGen] Server stopped mid-run - dim={} completed={}/{}",
                            dimension, completed.get(), total);
                    break;
                }

                waitWhilePaused();
                // Checked again because cancel() wakes the pause wait, and nothing should be
                // submitted after a cancel.
                if (cancelled.get()) break;

                // Permits are taken on this thread but returned on whichever thread completes the
                // chunk future.
                slots.acquire(); // blocks when concurrency limit is hit

                // Submit the async chunk task to the main server thread.
                // getChunkFuture() with create=true returns immediately (CompletableFuture queued
                // on the server); the caller is NOT blocked. We use thenRun to release the slot.
                server.execute(() ->
                    level.getChunkSource()
                         .getChunkFuture(pos.x, pos.z, ChunkStatus.FULL, /* create= */ true)
                         .thenRun(() -> {
                             // Counted before the release, so once the drain below holds every
                             // permit, completed already includes every submitted chunk.
                             int done = completed.incrementAndGet();
                             // Runs on the future's completing thread, not on this orchestrator
                             // thread. Sent before the release, so the drain below also waits for
                             // it and no progress packet follows the final one.
                             maybeBroadcastProgress(done);
                             slots.release();
                         })
                );
            }

            // Wait for all in-flight tasks to finish by draining all semaphore slots.
            if (!cancelled.get() && server.isRunning()) {
                LOGGER.info("[PreGen] Draining {} in-flight chunk futures - dim={}", concurrency, dimension);
                // Holding all permits means every submitted future has called release. This wait
                // is skipped on cancel or server stop, so those futures may still finish after the
                // final broadcast.
                slots.acquire(concurrency); // blocks until all slots are returned
            }

        } catch (InterruptedException e) {
            LOGGER.warn("[PreGen] Thread interrupted - dim={} completed={}/{}", dimension, completed.get(), total);
            // Restores the interrupt flag, then falls through so the final broadcast and queue
            // advance still happen.
            Thread.currentThread().interrupt();
        }

        // Whole seconds, truncated: 1.9s logs as 1.
        long elapsedSec = (System.nanoTime() - startNs) / 1_000_000_000L;
        if (cancelled.get()) {
            LOGGER.info("[PreGen] Cancelled - dim={} completed={}/{} elapsed={}s",
                    dimension, completed.get(), total, elapsedSec);
        } else {
            LOGGER.info("[PreGen] Complete - dim={} completed={}/{} elapsed={}s",
                    dimension, completed.get(), total, elapsedSec);
        }

        broadcastFinal();
        // Called from this thread while it is still alive; PreGenManager clears currentJob first
        // so the next job can start.
        PreGenManager.onJobComplete();
    }

    /** Called by {@link PreGenManager} on resume or cancel to wake the monitor. */
    void notifyResume() {
        // Java requires holding the monitor to call notifyAll.
        synchronized (pauseMonitor) {
            pauseMonitor.notifyAll();
        }
    }

    private void waitWhilePaused() throws InterruptedException {
        // Fast path: when not paused, return without taking the monitor or logging.
        if (!paused.get() || cancelled.get()) return;
        LOGGER.info("[PreGen] Paused - dim={} completed={}/{}", dimension, completed.get(), total);
        synchronized (pauseMonitor) {
            while (paused.get() && !cancelled.get()) {
                // The flag setters do not hold pauseMonitor, and pause() never notifies, so a
                // notify can be missed between the check and the wait. The 100 ms timeout bounds
                // how long such a miss can stall resume or cancel.
                pauseMonitor.wait(100L);
            }
        }
        if (!cancelled.get()) {
            LOGGER.info("[PreGen] Resumed - dim={} completed={}/{}", dimension, completed.get(), total);
        }
    }

    private void maybeBroadcastProgress(int done) {
        // Sends a client snapshot every 64 completions, based on this completion's own count, so
        // two chunks finishing at once neither skip nor repeat a step.
        if (done % 64 == 0) broadcastCurrent();
        if (total > 0 && done > 0) {
            // The 100L long math keeps 100 * done from overflowing int. With total 441, done 110
            // gives 24% and done 111 gives 25%, so 25% is logged once, when it is first crossed.
            int pctNow  = (int) (100L * done / total);
            int pctPrev = (int) (100L * (done - 1) / total);
            if (pctNow != pctPrev && pctNow % 25 == 0) {
                LOGGER.info("[PreGen] {}% - dim={} {}/{} chunks", pctNow, dimension, done, total);
            }
        }
    }

    /** Sends a progress snapshot to clients. */
    void broadcastCurrent() {
        GenesisNetwork.broadcastProgress(
                server, dimension,
                completed.get(), total, PreGenManager.getQueueRemaining(),
                paused.get(), /* done= */ false);
    }

    private void broadcastFinal() {
        GenesisNetwork.broadcastProgress(
                server, dimension,
                completed.get(), total, PreGenManager.getQueueRemaining(),
                /* paused= */ false, /* done= */ true);
        // Blocked players are restored only after the last queued job, and the restore runs on the
        // server thread.
        if (PreGenManager.getQueueRemaining() == 0) {
            server.execute(() -> GenesisNetwork.restoreAllBlockedPlayers(server));
        }
    }

    // -------------------------------------------------------------------------
    // Spiral ordering
    // -------------------------------------------------------------------------

    /**
     * Returns chunks in concentric-ring order starting at (cx, cz) and
     * expanding outward to {@code radius} chunks in each cardinal direction.
     *
     * <p>For ring {@code r}:
     * <ul>
     *   <li>Top edge:    z = cz - r,  x from -r to +r</li>
     *   <li>Bottom edge: z = cz + r,  x from -r to +r</li>
     *   <li>Left edge:   x = cx - r,  z from -r+1 to r-1 (corners already covered)</li>
     *   <li>Right edge:  x = cx + r,  z from -r+1 to r-1</li>
     * </ul>
     */
    private static List<ChunkPos> buildSpiral(int radius, int cx, int cz) {
        List<ChunkPos> list = new ArrayList<>((2 * radius + 1) * (2 * radius + 1));
        for (int r = 0; r <= radius; r++) {
            if (r == 0) {
                list.add(new ChunkPos(cx, cz));
                continue;
            }
            // Top and bottom rows (full width)
            for (int dx = -r; dx <= r; dx++) {
                list.add(new ChunkPos(cx + dx, cz - r));
                list.add(new ChunkPos(cx + dx, cz + r));
            }
            // Left and right columns (interior only; corners already added above)
            for (int dz = -r + 1; dz <= r - 1; dz++) {
                list.add(new ChunkPos(cx - r, cz + dz));
                list.add(new ChunkPos(cx + r, cz + dz));
            }
        }
        return list;
    }
}
