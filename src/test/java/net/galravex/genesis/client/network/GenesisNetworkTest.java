/*
 * Drives GenesisNetwork's client-side send methods and checks their effect on the integrated
 * server. Each result is read on the server thread, after the packets sent before it: the
 * PreGenManager status, and the running job's private concurrency through reflection. The mod is
 * loaded once as the NeoForge client and each test creates its own world. After every test any job
 * still running is cancelled and awaited, so the next test's start is not refused. await pumps
 * client tasks, so packets coming back from the server take effect on the client player.
 */
package net.galravex.genesis.client.network;

import static net.galravex.genesis.client.network.GenesisNetwork.ControlAction.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import dev.architectury.networking.NetworkManager;
import net.galravex.genesis.pregen.PreGenManager;
import net.galravex.genesis.pregen.PreGenStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.launch.ModLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client/server packets through the loop-back, with the mod loaded as the NeoForge client. */
class GenesisNetworkTest {
    static final Minecraft mc = Minecraft.getInstance();

    @BeforeAll
    static void load(@TempDir Path dir) throws Exception {
        // Loads the mod once for the whole class into a temporary directory, attached to the
        // shared client instance.
        ModLoader loader = ModLoader.named("neoforge");
        loader.attach(mc);
        loader.load(true, dir);
    }

    @AfterEach
    void noJobLeft() {
        // A job left running would make the next test's first start count as a second start, which
        // is refused.
        if (PreGenManager.isRunning()) PreGenManager.cancel();
        await(() -> !PreGenManager.isRunning());
    }

    /**
     * Polls for up to 10 seconds. Each round runs the client's queued tasks, so packets sent to
     * the client are handled while the test waits.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            mc.runAllTasks();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The status and the job's concurrency, read on the server thread after the packets sent so far. */
    static PreGenStatus status(MinecraftServer server, int[] concurrency) {
        AtomicReference<PreGenStatus> st = new AtomicReference<>();
        // executeBlocking queues the read behind the packets the server has already received, so
        // the read sees their effect. concurrency[0] is left untouched when no job is running.
        server.executeBlocking(() -> {
            st.set(PreGenManager.getStatus());
            try {
                Object job = field(PreGenManager.class, "currentJob").get(null);
                if (job != null) concurrency[0] = field(job.getClass(), "concurrency").getInt(job);
            } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        });
        // Null when the manager reports no status, as after a refused start.
        return st.get();
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static GameType mode(ServerPlayer p) { return p.gameMode.getGameModeForPlayer(); }

    static ServerPlayer player(MinecraftServer server, String name, int op) {
        // Builds a player with the given op level and places it on the player list, so the server
        // counts it as online.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), UUID.randomUUID(), name, op);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    @Test
    void startClampsAndSwitchesToSpectatorAndTheFinalPacketGivesEveryModeBack() {
        mc.createWorld(1L);
        MinecraftServer server = mc.getSingleplayerServer();
        ServerPlayer me = server.getPlayerList().getPlayers().get(0);
        ServerPlayer other = player(server, "Other", 0);
        other.setGameMode(GameType.CREATIVE);
        // other is switched too, so the test can check that the end of the run gives back its
        // creative mode as well as my survival mode.
        GenesisNetwork.setSpectator(other);
        int[] conc = {-1};

        // The expected values show the first argument as the radius and the second as the
        // concurrency. A radius of 0 is raised to 1, giving 3 x 3 = 9 chunks, and a concurrency of
        // 99 is lowered to 16.
        GenesisNetwork.sendPreGenStart(0, 99, 40, -20);
        PreGenStatus st = status(server, conc);
        assertEquals(Level.OVERWORLD.location(), st.dimension());
        assertEquals(9, st.total());
        assertEquals(16, conc[0]);
        assertEquals(GameType.SPECTATOR, mode(me));
        // The server-side switch only reaches the client player once its packet is handled, so
        // this waits.
        await(() -> mc.player.gameMode() == GameType.SPECTATOR);
        // the run ends by itself: its final packet restores both switched players
        await(() -> !PreGenManager.isRunning() && mode(me) == GameType.SURVIVAL);
        // Called only as a barrier: the restore of other's mode runs as a task on the server
        // thread.
        status(server, conc); // after the restoring task on the server thread
        assertEquals(GameType.CREATIVE, mode(other));
        await(() -> mc.player.gameMode() == GameType.SURVIVAL);

        GenesisNetwork.sendPreGenStart(5000, 0, 0, 0);
        st = status(server, conc);
        // The radius 5000 is capped at 2048, giving a side of 2 x 2048 + 1 = 4097. The concurrency
        // 0 is raised to 1.
        assertEquals(4097 * 4097, st.total());
        assertEquals(1, conc[0]);
        assertEquals(GameType.SPECTATOR, mode(me));
        GenesisNetwork.sendPreGenControl(CANCEL);
        await(() -> !PreGenManager.isRunning() && mode(me) == GameType.SURVIVAL);
    }

    @Test
    void secondStartIsRefusedAndControlsActOnTheRun() throws Exception {
        mc.createWorld(2L);
        MinecraftServer server = mc.getSingleplayerServer();
        ServerPlayer me = server.getPlayerList().getPlayers().get(0);
        int[] conc = {0};
        GenesisNetwork.sendPreGenStart(300, 2, 0, 0);
        assertEquals(601 * 601, status(server, conc).total());

        // ENTER_WORLD gives the sender's mode back at once but leaves the job running.
        GenesisNetwork.sendPreGenControl(ENTER_WORLD);
        status(server, conc);
        assertEquals(GameType.SURVIVAL, mode(me), "entering the world gives the mode back at once");
        assertTrue(PreGenManager.isRunning());

        GenesisNetwork.sendPreGenStart(10, 4, 0, 0);
        assertEquals(601 * 601, status(server, conc).total(), "second start refused");
        assertEquals(GameType.SURVIVAL, mode(me), "and the sender's mode left alone");

        GenesisNetwork.sendPreGenControl(PAUSE_RESUME);
        assertTrue(status(server, conc).paused());
        // The count is taken only after chunks already in flight have had time to finish, so the
        // later comparison sees the paused count and not a tail of earlier work.
        Thread.sleep(300); // chunks already in flight finish
        int held = status(server, conc).completed();
        Thread.sleep(300);
        assertEquals(held, status(server, conc).completed(), "paused: the count stops");
        GenesisNetwork.sendPreGenControl(PAUSE_RESUME);
        assertFalse(status(server, conc).paused());
        await(() -> PreGenManager.getStatus().completed() > held);

        GenesisNetwork.sendPreGenControl(CANCEL);
        await(() -> !PreGenManager.isRunning());
        assertEquals(GameType.SURVIVAL, mode(me));
    }

    @Test
    void onAWorldOpenedToLanOnlyTheOwnerAndOperatorsMayStartOrControl() {
        mc.createWorld(3L); // the owner's start and controls: the tests above
        MinecraftServer server = mc.getSingleplayerServer();
        try {
            ServerPlayer guest = player(server, "Guest", 0), op = player(server, "Op", 2);
            int[] conc = {0};
            // From here the assertions treat the connected player as the sender of the packets
            // that follow. Each later connect switches the sender.
            NetworkManager.connect(guest, new LocalPlayer(guest.getUUID(), "Guest"), mc::execute);
            GenesisNetwork.sendPreGenStart(300, 2, 0, 0);
            // A guest with op level 0 gets no job at all, and its mode stays unchanged.
            assertNull(status(server, conc));
            assertEquals(GameType.SURVIVAL, mode(guest));

            NetworkManager.connect(op, new LocalPlayer(op.getUUID(), "Op"), mc::execute);
            GenesisNetwork.sendPreGenStart(300, 2, 0, 0);
            // An op-level-2 player may start, and is switched to spectator like the owner.
            assertNotNull(status(server, conc));
            assertEquals(GameType.SPECTATOR, mode(op));

            NetworkManager.connect(guest, new LocalPlayer(guest.getUUID(), "Guest"), mc::execute);
            GenesisNetwork.sendPreGenControl(PAUSE_RESUME);
            GenesisNetwork.sendPreGenControl(CANCEL);
            // Neither the pause nor the cancel took effect: the job is unpaused and still running.
            assertFalse(status(server, conc).paused(), "guest's controls refused");
            assertTrue(PreGenManager.isRunning());

            NetworkManager.connect(op, new LocalPlayer(op.getUUID(), "Op"), mc::execute);
            GenesisNetwork.sendPreGenControl(CANCEL);
            await(() -> !PreGenManager.isRunning() && mode(op) == GameType.SURVIVAL);
        } finally {
            // Disconnecting and stopping the server keep the extra LAN players and this world out
            // of any later test.
            NetworkManager.disconnect();
            server.stop();
        }
    }
}
