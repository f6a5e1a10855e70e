/*
 * Runs every /genesis pregen subcommand and /genesis info from a console source on a fresh server
 * (seed 12345) for each test. Replies collect in a list, and last() is the one just sent. Jobs run
 * asynchronously, so tests poll PreGenManager through await, then use assertSquare to check
 * exactly which chunks each dimension generated. PreGenManager is static and shared by all tests,
 * so teardown cancels any running job and waits until it is idle before stopping the server.
 * Otherwise a leftover job would make the next test's start command fail as busy.
 */
package net.galravex.genesis.pregen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.galravex.genesis.command.GenesisCommand;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every /genesis pregen command and info, typed at the console of a started stand-in server. */
class PreGenCommandTest {
    /**
     * The exact failure text for a start while a job runs.
     */
    private static final String BUSY =
            "[failure] [Genesis] A pre-generation job is already running. Use /genesis pregen cancel first.";
    /**
     * The exact failure text for status, pause, resume or cancel with no job.
     */
    private static final String IDLE = "[failure] [Genesis] No pre-generation job is currently running.";

    private MinecraftServer server;
    private CommandSourceStack console;
    private final List<String> replies = Collections.synchronizedList(new ArrayList<>());

    @BeforeAll
    static void registerCommands() {
        GenesisCommand.register();
    }

    @BeforeEach
    void startServer() {
        // Seed 12345 is the one infoPrintsSeedDimensionAndGenerator expects.
        server = new MinecraftServer(false, 12345L);
        server.start();
        console = server.createCommandSourceStack(m -> replies.add(m.getString()));
    }

    @AfterEach
    void leaveNoJob() {
        // The server is stopped in finally, so a timed-out wait still shuts it down.
        try {
            if (PreGenManager.isRunning()) PreGenManager.cancel();
            awaitIdle();
        } finally {
            server.stop();
        }
    }

    // ---- one test per command job ----

    @Test
    void pregenAllRunsEveryDimensionAroundTheConsole() {
        // 1 means success. "all" queues every dimension, and each run is centred on chunk 0,0.
        assertEquals(1, run("genesis pregen all 2"));
        assertEquals("[Genesis] Queued pre-generation for 3 dimensions (radius 2).", last());
        awaitIdle();
        for (ServerLevel level : server.getAllLevels()) assertSquare(level, 0, 0, 2);
    }

    @Test
    void pregenDimensionRunsOnlyThatDimension() {
        // The arguments are dimension, radius 3 and 2 threads. 49 chunks is 7 x 7.
        assertEquals(1, run("genesis pregen minecraft:the_nether 3 2"));
        assertEquals("[Genesis] Pre-generation started - 49 chunks in minecraft:the_nether (radius 3, 2 threads)", last());
        awaitIdle();
        assertSquare(level("the_nether"), 0, 0, 3);
        // The other dimensions load nothing.
        assertEquals(0, chunks("overworld").getLoadedChunksCount());
        assertEquals(0, chunks("the_end").getLoadedChunksCount());
    }

    @Test
    void pregenAtAllCentresOnTheBlocksChunk() {
        // Blocks -64, 64 are in chunk -4, 4, since a chunk is 16 blocks.
        assertEquals(1, run("genesis pregen at -64 64 all 3"));
        assertEquals("[Genesis] Queued pre-generation for 3 dimensions (radius 3, center -64, 64).", last());
        awaitIdle();
        for (ServerLevel level : server.getAllLevels()) assertSquare(level, -4, 4, 3);
    }

    @Test
    void pregenAtDimensionCentresOnTheBlocksChunk() {
        // Block 1000 is in chunk 62, and block -500 floors to chunk -32 (-31.25 rounded down).
        // Radius 2 gives 5 x 5 = 25 chunks.
        assertEquals(1, run("genesis pregen at 1000 -500 minecraft:overworld 2 4"));
        assertEquals("[Genesis] Pre-generation started - 25 chunks in minecraft:overworld"
                + " (radius 2, center 1000, -500, 4 threads)", last());
        awaitIdle();
        assertSquare(level("overworld"), 62, -32, 2);
        assertEquals(0, chunks("the_nether").getLoadedChunksCount());
    }

    @Test
    void pauseHoldsTheCountAndResumeContinuesIt() {
        // Radius 60 is 121 x 121 = 14641 chunks on one thread, enough that the pause lands
        // mid-run.
        run("genesis pregen minecraft:overworld 60 1");
        await(() -> status().completed() > 0);
        assertEquals(1, run("genesis pregen pause"));
        assertEquals("[Genesis] Pre-generation paused.", last());
        // A second pause returns 0 with its own failure.
        assertEquals(0, run("genesis pregen pause"));
        assertEquals("[failure] [Genesis] Pre-generation is already paused.", last());
        assertTrue(status().paused());
        // Chunks already in progress may still finish after the pause, so the count is taken once
        // it stops moving.
        int held = settledCount();
        sleep(300);
        assertEquals(held, status().completed(), "count must not grow while paused");
        // Loaded chunks match completed ones, so nothing is generated behind the count.
        assertEquals(held, chunks("overworld").getLoadedChunksCount());

        assertEquals(1, run("genesis pregen resume"));
        assertEquals("[Genesis] Pre-generation resumed.", last());
        assertFalse(status().paused());
        await(() -> status().completed() > held);
    }

    @Test
    void cancelStopsTheRunAndClearsTheQueue() {
        // Radius 60 in every dimension, so the cancel comes while the overworld still runs and the
        // others wait in the queue.
        run("genesis pregen all 60 1");
        await(() -> status().completed() > 0);
        assertEquals(1, run("genesis pregen cancel"));
        assertTrue(last().matches("\\[Genesis] Pre-generation cancelled\\. \\d+ chunks were generated\\."), last());
        awaitIdle();
        assertEquals(0, PreGenManager.getQueueRemaining());
        int done = chunks("overworld").getLoadedChunksCount();
        // 121 x 121 is the full overworld square, so a lower count shows the run stopped early.
        assertTrue(done > 0 && done < 121 * 121, "stopped part-way: " + done);
        // Nothing queued behind the cancelled job ever starts.
        assertEquals(0, chunks("the_nether").getLoadedChunksCount());
        assertEquals(0, chunks("the_end").getLoadedChunksCount());
        // After the cancel there is no job left, so a second cancel gets the idle failure.
        assertEquals(IDLE, runAndLast("genesis pregen cancel"));
    }

    @Test
    void statusReportsTheRunAndRefusesWhenIdle() {
        // status returns 0 with no job.
        assertEquals(0, run("genesis pregen status"));
        assertEquals(IDLE, last());
        run("genesis pregen all 40 1");
        await(() -> status().completed() > 0);
        assertEquals(1, run("genesis pregen status"));
        // Radius 40 gives 81 x 81 = 6561 chunks. The percent has one decimal, written with a dot
        // or comma depending on locale, and the nether and end wait behind the overworld.
        assertTrue(last().matches("\\[Genesis] Pre-gen: minecraft:overworld - \\d+ / 6561 \\(\\d+[.,]\\d%\\)"
                + " - 2 dimension\\(s\\) queued"), last());
        PreGenManager.cancel();
        awaitIdle();
        assertEquals(0, run("genesis pregen status"));
        assertEquals(IDLE, last());
    }

    @Test
    void infoPrintsSeedDimensionAndGenerator() {
        assertEquals(1, run("genesis info"));
        // The generator is named by its class's simple name.
        String gen = chunks("overworld").getGenerator().getClass().getSimpleName();
        // Exactly three replies, in the order seed, dimension, generator.
        assertEquals(List.of("[Genesis] Seed: 12345", "[Genesis] Dimension: minecraft:overworld",
                "[Genesis] Generator: " + gen), replies);
    }

    // ---- the rules the commands rest on ----

    @Test
    void negativeBlockCentresFloorToTheirChunk() {
        // Block -1 floors to chunk -1 and block -17 to chunk -2 (-17 >> 4 = -2), unlike
        // truncation, which would give 0 and -1.
        run("genesis pregen at -1 -17 minecraft:the_end 1");
        awaitIdle();
        assertSquare(level("the_end"), -1, -2, 1);
    }

    @Test
    void dimensionsRunOneAfterAnother() {
        run("genesis pregen all 16 1");
        // Radius 16 gives 33 x 33 = 1089 chunks per dimension.
        int total = 33 * 33;
        List<String> order = List.of("overworld", "the_nether", "the_end");
        List<String> seen = new ArrayList<>();
        // isRunning, not getStatus: getStatus is unsynchronised and can read null between two jobs.
        while (PreGenManager.isRunning()) {
            PreGenStatus st = PreGenManager.getStatus();
            // Status is null between jobs, so the loop simply polls again.
            if (st == null) continue;
            int i = order.indexOf(st.dimension().getPath());
            // Records a dimension only when it differs from the last one seen, so seen lists the
            // jobs in the order they ran.
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(order.get(i))) seen.add(order.get(i));
            int[] counts = new int[3];
            for (int j = 0; j < 3; j++) counts[j] = chunks(order.get(j)).getLoadedChunksCount();
            // Status is read again after counting. If the job changed meanwhile, the counts could
            // span two jobs, so that round is discarded.
            PreGenStatus again = PreGenManager.getStatus();
            if (again == null || again.dimension() != st.dimension()) continue;
            // The overworld has 2 dimensions queued behind it, the nether 1, the end 0.
            assertEquals(2 - i, st.queueRemaining(), "queued behind " + st.dimension());
            // While dimension i runs, the earlier ones are complete and the later ones untouched.
            for (int j = 0; j < 3; j++) {
                if (j != i) assertEquals(j < i ? total : 0, counts[j], order.get(j) + " while " + order.get(i));
            }
            sleep(1);
        }
        // Each dimension was seen, once and in order.
        assertEquals(order, seen);
        for (String d : order) assertSquare(level(d), 0, 0, 16);
    }

    @Test
    void secondStartWhileRunningIsRefused() {
        // A long overworld job keeps the manager busy through every refused start.
        run("genesis pregen minecraft:overworld 60 1");
        for (String line : List.of("genesis pregen all 2", "genesis pregen minecraft:the_end 2",
                "genesis pregen at 0 0 all 2", "genesis pregen at 0 0 minecraft:the_end 2")) {
            assertEquals(0, run(line), line);
            assertEquals(BUSY, last());
        }
        // Refused starts add nothing to the queue and do not replace the running dimension.
        assertEquals(0, PreGenManager.getQueueRemaining());
        assertEquals("overworld", status().dimension().getPath());
    }

    @Test
    void resumeWithNothingPausedIsRefused() {
        // With no job, both resume and pause give the idle failure.
        assertEquals(IDLE, runAndLast("genesis pregen resume"));
        assertEquals(IDLE, runAndLast("genesis pregen pause"));
        run("genesis pregen minecraft:overworld 60 1");
        // A running but unpaused job refuses resume with its own message.
        assertEquals(0, run("genesis pregen resume"));
        assertEquals("[failure] [Genesis] Pre-generation is not paused.", last());
    }

    // ---- helpers ----

    private int run(String line) {
        // Returns the command's result: 1 for success and 0 for a refusal in these tests.
        return server.getCommands().performPrefixedCommand(console, line);
    }

    private String runAndLast(String line) {
        run(line);
        return last();
    }

    private String last() {
        // Throws if no reply has arrived yet.
        return replies.get(replies.size() - 1);
    }

    /**
     * Fails the test instead of returning null when no job is running.
     */
    private static PreGenStatus status() {
        PreGenStatus st = PreGenManager.getStatus();
        assertTrue(st != null, "a job should be running");
        return st;
    }

    private ServerLevel level(String path) {
        for (ServerLevel l : server.getAllLevels()) {
            // Matches the minecraft namespace and the given path. An unknown path fails the test.
            if (l.dimension().location().equals(ResourceLocation.withDefaultNamespace(path))) return l;
        }
        throw new AssertionError("no level " + path);
    }

    private ServerChunkCache chunks(String path) {
        return level(path).getChunkSource();
    }

    /** Every chunk of the (2r+1)^2 square is generated, none of the ring around it, and nothing else. */
    private static void assertSquare(ServerLevel level, int cx, int cz, int r) {
        ServerChunkCache cache = level.getChunkSource();
        // Scans one ring past the square. Example: r = 2 scans 7 x 7 chunks, expecting the inner
        // 25 generated and the 24 around them not.
        for (int x = cx - r - 1; x <= cx + r + 1; x++) {
            for (int z = cz - r - 1; z <= cz + r + 1; z++) {
                boolean inside = Math.abs(x - cx) <= r && Math.abs(z - cz) <= r;
                assertEquals(inside, cache.hasChunk(x, z), level + " chunk " + x + "," + z);
            }
        }
        // The loaded total must equal the square's size, so no chunk outside the scanned area was
        // loaded either.
        assertEquals((2 * r + 1) * (2 * r + 1), cache.getLoadedChunksCount(), level + " count");
    }

    /** Waits until the paused job's in-flight chunks have landed, and returns the count. */
    private static int settledCount() {
        // Settles when two reads in a row agree. Between differing reads it sleeps an extra 50 ms,
        // so a chunk in progress has time to land. The first read never matches the starting -1.
        int[] prev = {-1};
        await(() -> {
            int now = status().completed();
            boolean same = now == prev[0];
            prev[0] = now;
            if (!same) sleep(50);
            return same;
        });
        return prev[0];
    }

    private static void awaitIdle() {
        // Waits until no job runs and no status is left, so the next step starts from an empty
        // manager.
        await(() -> !PreGenManager.isRunning() && PreGenManager.getStatus() == null);
    }

    private static void await(BooleanSupplier condition) {
        // A 30 s deadline on nanoTime, which wall-clock changes do not move.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" instead of waiting forever.
            assertTrue(System.nanoTime() < deadline, "timed out");
            sleep(2);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption becomes an AssertionError, so the BooleanSupplier lambdas that sleep
            // need no checked exception.
            throw new AssertionError(e);
        }
    }
}
