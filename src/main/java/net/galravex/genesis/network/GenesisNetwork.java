/*
 * Defines the three custom packets of the pre-generation feature and wires up their handlers. The
 * client sends a start request or a control action, the server checks the sender's permission and
 * drives PreGenManager, and progress goes back to every connected player for the HUD and, when it
 * is open, the PreGenScreen. Before a job starts, the requesting player is switched to spectator
 * and their previous gamemode is kept in a static map keyed by UUID. setSpectator,
 * restoreBlockedPlayer and restoreAllBlockedPlayers share that map, and an entry lives until one
 * of the two restore methods removes it. init registers the two receivers for client-to-server
 * packets and initClient registers the one for progress.
 */
package net.galravex.genesis.network;

import dev.architectury.networking.NetworkManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.galravex.genesis.pregen.PreGenManager;
import net.galravex.genesis.screen.PreGenHud;
import net.galravex.genesis.screen.PreGenScreen;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GenesisNetwork {
    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisNetwork");

    /**
     * Holds only static members, so the private constructor keeps the class from being
     * instantiated.
     */
    private GenesisNetwork() {}

    // =========================================================================
    // Server → Client: pre-generation progress
    //
    // done == true together with queueRemaining == 0 marks the final packet.
    // =========================================================================
    public record PreGenProgressPayload(
            class_2960 dimension,
            int completed,
            int total,
            int queueRemaining,
            boolean paused,
            boolean done
    ) implements class_8710 {

        /**
         * The receiver in initClient is registered under this TYPE, and method_56479 returns it
         * for every progress payload; the id string has to be the same on both sides.
         */
        public static final class_8710.class_9154<PreGenProgressPayload> TYPE =
                new class_8710.class_9154<>(class_2960.method_60655("genesis", "pregen_progress"));

        public static final class_9139<class_2540, PreGenProgressPayload> CODEC =
                class_9139.method_56437(
                        (buf, p) -> {
                            // Fields are written in record order: the id, three ints, then two
                            // booleans. The reader below consumes them in exactly that order, so
                            // changing one side without the other shifts every later field.
                            buf.method_10812(p.dimension());
                            buf.method_53002(p.completed());
                            buf.method_53002(p.total());
                            buf.method_53002(p.queueRemaining());
                            buf.method_52964(p.paused());
                            buf.method_52964(p.done());
                        },
                        buf -> new PreGenProgressPayload(
                                buf.method_10810(),
                                buf.readInt(),
                                buf.readInt(),
                                buf.readInt(),
                                buf.readBoolean(),
                                buf.readBoolean()
                        )
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // =========================================================================
    // Client → Server: start a pre-generation job
    // =========================================================================
    public record PreGenStartPayload(
            int radius,
            int concurrency,
            int centerBlockX,
            int centerBlockZ
    ) implements class_8710 {

        /**
         * The start receiver in init is registered under this TYPE, which method_56479 returns for
         * every start payload.
         */
        public static final class_8710.class_9154<PreGenStartPayload> TYPE =
                new class_8710.class_9154<>(class_2960.method_60655("genesis", "pregen_start"));

        public static final class_9139<class_2540, PreGenStartPayload> CODEC =
                class_9139.method_56437(
                        (buf, p) -> {
                            // Each readInt in the reader pairs with the write at the same
                            // position, so swapping centerBlockX and centerBlockZ on only one side
                            // would mirror the job center.
                            buf.method_53002(p.radius());
                            buf.method_53002(p.concurrency());
                            buf.method_53002(p.centerBlockX());
                            buf.method_53002(p.centerBlockZ());
                        },
                        buf -> new PreGenStartPayload(
                                buf.readInt(),
                                buf.readInt(),
                                buf.readInt(),
                                buf.readInt()
                        )
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    // =========================================================================
    // Client → Server: control signals for an active job
    //
    // CANCEL       — abort the running job
    // PAUSE_RESUME — toggle pause
    // ENTER_WORLD  — restore the sending player's saved gamemode
    // =========================================================================
    public enum ControlAction {
        /**
         * On the wire a constant is its ordinal sent as one byte, so client and server must be
         * built with the same constant order; inserting or reordering constants changes what each
         * byte means.
         */
        CANCEL,
        PAUSE_RESUME,
        ENTER_WORLD
    }

    public record PreGenControlPayload(
            ControlAction action
    ) implements class_8710 {

        public static final class_8710.class_9154<PreGenControlPayload> TYPE =
                new class_8710.class_9154<>(class_2960.method_60655("genesis", "pregen_control"));

        /**
         * The decoder masks the byte with 0xFF to widen it to 0..255 before indexing values().
         * With three constants only 0, 1 and 2 decode, and any larger index throws
         * ArrayIndexOutOfBoundsException inside the codec.
         */
        public static final class_9139<class_2540, PreGenControlPayload> CODEC =
                class_9139.method_56437(
                        (buf, p) -> buf.method_52997(p.action().ordinal()),
                        buf -> new PreGenControlPayload(ControlAction.values()[buf.readByte() & 0xFF])
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Maps a player UUID to the gamemode they had before setSpectator. Entries are added only
     * there and are taken out by restoreBlockedPlayer (one entry) or restoreAllBlockedPlayers (all
     * entries). Being static, the map outlives a single job.
     */
    private static final Map<UUID, class_1934> blockedPlayers = new ConcurrentHashMap<>();

    public static void init() {
        LOGGER.info("[GenesisNetwork] Registering C2S packet handlers");

        NetworkManager.registerReceiver(NetworkManager.Side.C2S,
                PreGenStartPayload.TYPE, PreGenStartPayload.CODEC,
                (packet, context) -> {
                    // The receiver is registered with this payload's CODEC, which only builds
                    // PreGenStartPayload, so the cast matches.
                    PreGenStartPayload payload = (PreGenStartPayload) packet;
                    // The body is deferred through context.queue rather than run in the receive
                    // callback; the payload is already decoded, so the lambda only captures the
                    // record.
                    context.queue(() -> {
                        class_1657 sender = context.getPlayer();
                        // Only a class_3222 sender gets past this line; any other sender is
                        // dropped without a log line.
                        if (!(sender instanceof class_3222 player)) return;

                        MinecraftServer server = player.method_5682();
                        if (server == null) return;

                        // The permission check is skipped when method_19466 finds the sender to be
                        // the singleplayer owner. Otherwise method_5687(2) must pass; the log
                        // treats this as the OP check. The control handler uses the same gate.
                        if (!server.method_19466(player.method_7334()) && !player.method_5687(2)) {
                            LOGGER.warn("[GenesisNetwork] PREGEN_START rejected — player={} lacks OP permission", player.method_5477().getString());
                            return;
                        }

                        // Only one job runs at a time. A start request while PreGenManager reports
                        // running is refused before setSpectator, so the sender's gamemode stays
                        // untouched.
                        if (PreGenManager.isRunning()) {
                            LOGGER.warn("[GenesisNetwork] PREGEN_START rejected — job already running, player={}", player.method_5477().getString());
                            return;
                        }

                        // Only the level under field_25179 is generated (the log calls it the
                        // overworld), passed as a one-element list.
                        class_3218 overworld = server.method_3847(class_1937.field_25179);
                        if (overworld == null) {
                            LOGGER.warn("[GenesisNetwork] PREGEN_START rejected — overworld level not available");
                            return;
                        }

                        // The radius and concurrency in this log are the requested values, before
                        // the clamping below.
                        LOGGER.info("[GenesisNetwork] PREGEN_START — player={} center=({},{}) radius={} concurrency={}",
                                player.method_5477().getString(), payload.centerBlockX(), payload.centerBlockZ(),
                                payload.radius(), payload.concurrency());
                        // Runs only after every check has passed, so a rejected request never
                        // stores a gamemode in blockedPlayers.
                        setSpectator(player);
                        // Client values are clamped here: radius to 1..2048 and concurrency to
                        // 1..16. For example, radius 5000 becomes 2048, radius 0 becomes 1, and
                        // concurrency 32 becomes 16.
                        PreGenManager.start(
                                server,
                                List.of(overworld),
                                payload.centerBlockX(),
                                payload.centerBlockZ(),
                                Math.max(1, Math.min(2048, payload.radius())),
                                Math.max(1, Math.min(16, payload.concurrency()))
                        );
                    });
                });

        NetworkManager.registerReceiver(NetworkManager.Side.C2S,
                PreGenControlPayload.TYPE, PreGenControlPayload.CODEC,
                (packet, context) -> {
                    PreGenControlPayload payload = (PreGenControlPayload) packet;
                    context.queue(() -> {
                        class_1657 sender = context.getPlayer();
                        if (!(sender instanceof class_3222 player)) return;

                        MinecraftServer server = player.method_5682();
                        if (server == null) return;

                        // Uses the same gate as PREGEN_START, so even ENTER_WORLD, which only
                        // touches the sender's own gamemode, is refused for a player without
                        // permission.
                        if (!server.method_19466(player.method_7334()) && !player.method_5687(2)) {
                            LOGGER.warn("[GenesisNetwork] PREGEN_CONTROL rejected — player={} lacks OP permission", player.method_5477().getString());
                            return;
                        }

                        LOGGER.info("[GenesisNetwork] PREGEN_CONTROL action={} player={}", payload.action(), player.method_5477().getString());

                        // Unlike the start handler, this one makes no isRunning check before these
                        // calls.
                        switch (payload.action()) {
                            case CANCEL -> PreGenManager.cancel();
                            case PAUSE_RESUME -> PreGenManager.togglePause();
                            // Restores only the sender's own saved mode, found by their UUID;
                            // other entries in blockedPlayers are left in place.
                            case ENTER_WORLD -> GenesisNetwork.restoreBlockedPlayer(player.method_5667(), server);
                        }
                    });
                });
    }

    public static void initClient() {
        LOGGER.info("[GenesisNetwork] Registering S2C packet handler");

        NetworkManager.registerReceiver(NetworkManager.Side.S2C,
                PreGenProgressPayload.TYPE, PreGenProgressPayload.CODEC,
                (packet, context) -> {
                    PreGenProgressPayload payload = (PreGenProgressPayload) packet;

                    context.queue(() -> {
                        // The two flags together mark the final packet. A done packet with queue
                        // still remaining differs from other progress updates only in missing this
                        // log line.
                        if (payload.done() && payload.queueRemaining() == 0) {
                            LOGGER.info("[GenesisNetwork] PREGEN_PROGRESS final — dim={} completed={}/{}",
                                    payload.dimension(), payload.completed(), payload.total());
                        }
                        class_310 mc = class_310.method_1551();

                        // Always feed the HUD regardless of current screen state
                        PreGenHud.update(
                                payload.dimension(),
                                payload.completed(),
                                payload.total(),
                                payload.queueRemaining(),
                                payload.paused(),
                                payload.done()
                        );

                        // If the user happens to be on the PreGenScreen right now,
                        // also drive it.
                        class_437 currentScreen = mc.field_1755;
                        // instanceof is false for a null current screen, so having no screen open
                        // simply skips this branch.
                        if (currentScreen instanceof PreGenScreen pregenScreen) {
                            pregenScreen.onProgressPacket(
                                    payload.dimension(),
                                    payload.completed(),
                                    payload.total(),
                                    payload.queueRemaining(),
                                    payload.paused(),
                                    payload.done()
                            );
                        }
                    });
                });
    }

    public static void setSpectator(class_3222 player) {
        class_1934 prev = player.field_13974.method_14257();
        LOGGER.info("[GenesisNetwork] Switching player={} to SPECTATOR (was {})", player.method_5477().getString(), prev);
        // The previous mode is stored before the switch; doing it the other way round would save
        // spectator itself. A second call for the same player before a restore replaces the stored
        // mode with whatever mode they hold at that moment.
        blockedPlayers.put(player.method_5667(), prev);
        player.method_7336(class_1934.field_9219);
    }

    public static void restoreBlockedPlayer(UUID uuid, MinecraftServer server) {
        // remove reads and deletes the entry in one step, so the saved mode is gone even if the
        // player turns out to be offline below; a repeated ENTER_WORLD after that only logs this
        // warning.
        class_1934 mode = blockedPlayers.remove(uuid);
        if (mode == null) {
            LOGGER.warn("[GenesisNetwork] restoreBlockedPlayer — no saved gamemode for uuid={}", uuid);
            return;
        }
        // The player is looked up by UUID; on null the saved mode is only logged and is not kept
        // for later.
        class_3222 player = server.method_3760().method_14602(uuid);
        if (player != null) {
            LOGGER.info("[GenesisNetwork] Restoring player={} to {}", player.method_5477().getString(), mode);
            player.method_7336(mode);
        } else {
            LOGGER.warn("[GenesisNetwork] restoreBlockedPlayer — player offline uuid={} savedMode={}", uuid, mode);
        }
    }

    public static void restoreAllBlockedPlayers(MinecraftServer server) {
        // The emptiness check only guards this log line; forEach and clear run either way.
        if (!blockedPlayers.isEmpty()) {
            LOGGER.info("[GenesisNetwork] Restoring {} blocked player(s)", blockedPlayers.size());
        }
        blockedPlayers.forEach((uuid, mode) -> {
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player != null) {
                LOGGER.info("[GenesisNetwork] Restoring player={} to {}", player.method_5477().getString(), mode);
                player.method_7336(mode);
            } else {
                LOGGER.warn("[GenesisNetwork] restoreAllBlockedPlayers — player offline uuid={} savedMode={}", uuid, mode);
            }
        });
        // The map is cleared after the loop, so players who were offline also lose their saved
        // mode.
        blockedPlayers.clear();
    }

    public static void sendPreGenStart(int radius, int concurrency, int centerBlockX, int centerBlockZ) {
        // Sends the values as given; the server handler in init applies the bounds, not this
        // method.
        NetworkManager.sendToServer(new PreGenStartPayload(radius, concurrency, centerBlockX, centerBlockZ));
    }

    public static void sendPreGenControl(ControlAction action) {
        NetworkManager.sendToServer(new PreGenControlPayload(action));
    }

    public static void broadcastProgress(MinecraftServer server, class_2960 dim, int completed,
                                         int total, int queueRemaining, boolean paused, boolean done) {
        // Goes to every player in this list, not only the one who started the job; when the list
        // is empty, no payload is built or sent.
        List<class_3222> players = server.method_3760().method_14571();
        if (players.isEmpty()) return;
        NetworkManager.sendToPlayers(players, new PreGenProgressPayload(dim, completed, total, queueRemaining, paused, done));
    }
}
