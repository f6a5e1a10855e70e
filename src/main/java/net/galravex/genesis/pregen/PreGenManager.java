package net.galravex.genesis.pregen;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton manager that maintains a queue of {@link PreGenJob}s and drives
 * one job at a time.  Jobs are processed in the order they are added.
 * <p>
 * All mutating methods are {@code synchronized} on the class lock so they
 * are safe to call from both the server main thread and the
 * job thread (completion callback → {@link #onJobComplete()}).
 */
public final class PreGenManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/PreGenManager");

    private static final Queue<PreGenJob> jobQueue = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because getStatus reads it without the class lock.
     */
    private static volatile PreGenJob currentJob = null;

    private PreGenManager() {}

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Queues one {@link PreGenJob} per entry in {@code levels} at the specified
     * centre and radius, starting a new job immediately if none is running.
     *
     * @param server            the running {@link MinecraftServer}
     * @param levels            server levels to pre-generate
     * @param centerBlockX      centre X in block coordinates
     * @param centerBlockZ      centre Z in block coordinates
     * @param radius            radius in chunks
     * @param concurrency       max simultaneous chunk futures
     */
    public static synchronized void start(MinecraftServer server,
                                          List<ServerLevel> levels,
                                          int centerBlockX, int centerBlockZ,
                                          int radius, int concurrency) {
        // Arithmetic shift floors toward negative infinity, so block -1 maps to chunk -1 and block
        // -17 to chunk -2.
        int cx = centerBlockX >> 4;
        int cz = centerBlockZ >> 4;
        LOGGER.info("[PreGenManager] Queuing {} job(s) - center=({},{}) radius={} concurrency={}",
                levels.size(), cx, cz, radius, concurrency);
        for (ServerLevel level : levels) {
            LOGGER.info("[PreGenManager] Queued dim={} center=({},{})",
                    level.dimension().location(), cx, cz);
            // Every level in the call shares the same centre, radius and concurrency.
            jobQueue.add(new PreGenJob(server, level, cx, cz, radius, concurrency));
        }
        // Starts a job only if none is alive; otherwise these jobs wait their turn.
        advanceQueue();
    }

    /** Cancels the current job and clears the queue. */
    public static synchronized void cancel() {
        PreGenJob job = currentJob;
        // With no current job the queue is left untouched.
        if (job == null) {
            LOGGER.warn("[PreGenManager] cancel() called with no active job");
            return;
        }
        LOGGER.info("[PreGenManager] Cancelling dim={} completed={}/{}",
                job.dimension, job.completed.get(), job.total);
        // The flag is set before the wake so the woken thread sees it in its loop condition.
        job.cancelled.set(true);
        job.notifyResume(); // wake from any wait()
        int cleared = jobQueue.size();
        // Emptied before the running job reaches onJobComplete, so nothing further starts after
        // the cancel.
        jobQueue.clear();
        if (cleared > 0) LOGGER.info("[PreGenManager] Cleared {} queued job(s)", cleared);
    }

    /** Toggles pause on the current job (no-op when none is running). */
    public static synchronized void togglePause() {
        PreGenJob job = currentJob;
        if (job == null) return;
        boolean nowPaused = !job.paused.get();
        job.paused.set(nowPaused);
        // Only resume needs a wake. A pause takes effect at the job's next loop iteration, and
        // chunks already submitted keep running.
        if (!nowPaused) job.notifyResume();
        LOGGER.info("[PreGenManager] {} dim={}", nowPaused ? "Paused" : "Resumed", job.dimension);
        job.broadcastCurrent();
    }

    /**
     * Pauses the current job. No-op if already paused or no job is running.
     *
     * @return {@code true} if the job was paused, {@code false} if no job is
     *         running or it was already paused
     */
    public static synchronized boolean pause() {
        PreGenJob job = currentJob;
        if (job == null) { LOGGER.warn("[PreGenManager] pause() called with no active job");      return false; }
        if (job.paused.get()) { LOGGER.warn("[PreGenManager] pause() called but dim={} already paused", job.dimension); return false; }
        // No notify here: the job notices the flag before its next submission.
        job.paused.set(true);
        LOGGER.info("[PreGenManager] Paused dim={}", job.dimension);
        job.broadcastCurrent();
        return true;
    }

    /**
     * Resumes the current job. No-op if not paused or no job is running.
     *
     * @return {@code true} if the job was resumed, {@code false} if no job is
     *         running or it was not paused
     */
    public static synchronized boolean resume() {
        PreGenJob job = currentJob;
        if (job == null) { LOGGER.warn("[PreGenManager] resume() called with no active job");     return false; }
        if (!job.paused.get()) { LOGGER.warn("[PreGenManager] resume() called but dim={} not paused", job.dimension); return false; }
        job.paused.set(false);
        job.notifyResume();
        LOGGER.info("[PreGenManager] Resumed dim={}", job.dimension);
        job.broadcastCurrent();
        return true;
    }

    /**
     * Called by {@link PreGenJob#run()} when a job finishes
     * (naturally or on cancellation).
     * Advances the queue to the next job if one is waiting.
     */
    public static synchronized void onJobComplete() {
        PreGenJob finished = currentJob;
        if (finished != null) {
            LOGGER.info("[PreGenManager] Job finished - dim={} queueRemaining={}",
                    finished.dimension, jobQueue.size());
        }
        // Cleared before advanceQueue because the finishing job thread is still alive while it
        // calls this method. Otherwise the isAlive check would keep the next job from starting.
        currentJob = null;
        advanceQueue();
    }

    // -------------------------------------------------------------------------
    // Query
    // -------------------------------------------------------------------------

    public static synchronized boolean isRunning()           { return currentJob != null && currentJob.isAlive(); }
    public static synchronized int     getQueueRemaining()   { return jobQueue.size(); }

    /**
     * Returns a snapshot of the current job state, or {@code null} when idle.
     */
    public static PreGenStatus getStatus() {
        // Reads the volatile once so the null check and the field reads use the same job. The
        // values are not taken atomically with each other.
        PreGenJob job = currentJob;
        if (job == null) return null;
        return new PreGenStatus(job.dimension, job.completed.get(), job.total,
                jobQueue.size(), job.paused.get(), job.isAlive());
    }

    // -------------------------------------------------------------------------
    // Internals
    // -------------------------------------------------------------------------

    private static void advanceQueue() {
        // Each job is polled from the queue once, so Thread.start is never called twice on the
        // same job.
        if (currentJob != null && currentJob.isAlive()) return; // still running
        PreGenJob next = jobQueue.poll();
        if (next == null) {
            LOGGER.info("[PreGenManager] Queue empty - all jobs complete");
            return;
        }
        LOGGER.info("[PreGenManager] Starting next job - dim={} queueRemaining={}",
                next.dimension, jobQueue.size());
        currentJob = next;
        currentJob.start();
        // the job thread broadcasts its initial progress itself when it starts
    }
}
