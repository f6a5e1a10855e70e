package net.galravex.genesis.client.network;

import dev.architectury.networking.NetworkManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.galravex.genesis.client.screen.PreGenHud;
import net.galravex.genesis.client.screen.PreGenScreen;
import net.galravex.genesis.pregen.PreGenManager;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers and handles all Genesis Architectury Networking packets.
 *
 * <h3>Packets</h3>
 * <ul>
 *   <li>{@link PreGenStartPayload} - C→S: client requests pre-gen start (OPs only).</li>
 *   <li>{@link PreGenControlPayload} - C→S: client sends cancel/pause or enter-world signal.</li>
 *   <li>{@link PreGenProgressPayload} - S→C: server pushes live progress to connected clients.</li>
 * </ul>
 *
 * <h3>Spectator mechanic</h3>
 * A player who starts a pre-gen job is switched to SPECTATOR mode. Their
 * previous gamemode is saved and restored when they signal ENTER_WORLD or
 * when all blocked players are restored.
 *
 * <h3>Client setter injection</h3>
 * {@link #initClient()} must be called from a client-only bootstrap class so
 * that Screen/Minecraft references are never touched on a dedicated server.
 */
public final class GenesisNetwork {

    /**
     * Every message also carries a [GenesisNetwork] prefix in its text.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisNetwork");

    // UUID → gamemode the player had before being switched to SPECTATOR
    private static final Map<UUID, GameType> blockedPlayers = new ConcurrentHashMap<>();

    private GenesisNetwork() {}

    // -------------------------------------------------------------------------
    // Server-side init
    // -------------------------------------------------------------------------

    /**
     * Registers all C→S packet receivers. Safe to call on both logical sides -
     * only the server will ever receive these packets.
     */
    public static void init() {
        LOGGER.info("[GenesisNetwork] Registering C2S packet handlers");
        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                PreGenStartPayload.TYPE,
                PreGenStartPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    if (!(context.getPlayer() instanceof ServerPlayer player)) return;
                    MinecraftServer server = player.getServer();
                    if (server == null) return;
                    // Permission guard: the singleplayer owner or an OP
                    if (!server.isSingleplayerOwner(player.getGameProfile()) && !player.hasPermissions(2)) {
                        LOGGER.warn("[GenesisNetwork] PREGEN_START rejected - player={} lacks OP permission",
                                player.getName().getString());
                        return;
                    }
                    // Only one job runs at a time. A second start is dropped, and because
                    // setSpectator runs after this check, the sender keeps their gamemode.
                    if (PreGenManager.isRunning()) {
                        LOGGER.warn("[GenesisNetwork] PREGEN_START rejected - job already running, player={}",
                                player.getName().getString());
                        return;
                    }
                    // Only the overworld is pre-generated, and it is passed as a one-element list.
                    ServerLevel overworld = server.getLevel(Level.OVERWORLD);
                    if (overworld == null) {
                        LOGGER.warn("[GenesisNetwork] PREGEN_START rejected - overworld level not available");
                        return;
                    }
                    LOGGER.info("[GenesisNetwork] PREGEN_START - player={} center=({},{}) radius={} concurrency={}",
                            player.getName().getString(),
                            payload.centerBlockX(), payload.centerBlockZ(),
                            payload.radius(), payload.concurrency());
                    // The player is switched to spectator before the job starts. Their earlier
                    // mode stays in blockedPlayers until ENTER_WORLD or restoreAllBlockedPlayers
                    // removes it.
                    setSpectator(player);
                    PreGenManager.start(
                            server,
                            List.of(overworld),
                            payload.centerBlockX(),
                            payload.centerBlockZ(),
                            Math.max(1,  Math.min(2048, payload.radius())),
                            Math.max(1,  Math.min(16,   payload.concurrency()))
                    );
                })
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                PreGenControlPayload.TYPE,
                PreGenControlPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    if (!(context.getPlayer() instanceof ServerPlayer player)) return;
                    MinecraftServer server = player.getServer();
                    if (server == null) return;
                    // Every control action requires OP unless the sender owns the singleplayer world
                    if (!server.isSingleplayerOwner(player.getGameProfile()) && !player.hasPermissions(2)) {
                        LOGGER.warn("[GenesisNetwork] PREGEN_CONTROL rejected - player={} lacks OP permission",
                                player.getName().getString());
                        return;
                    }
                    LOGGER.info("[GenesisNetwork] PREGEN_CONTROL action={} player={}",
                            payload.action(), player.getName().getString());
                    switch (payload.action()) {
                        case CANCEL       -> PreGenManager.cancel();
                        case PAUSE_RESUME -> PreGenManager.togglePause();
                        // ENTER_WORLD restores only the sender's own saved mode, looked up by
                        // their UUID.
                        case ENTER_WORLD  -> restoreBlockedPlayer(player.getUUID(), server);
                    }
                })
        );
    }

    // -------------------------------------------------------------------------
    // Client-side init (called only from client code)
    // -------------------------------------------------------------------------

    /**
     * Registers the S→C {@link PreGenProgressPayload} receiver.
     * Updates {@link PreGenHud} unconditionally so the progress bar is always
     * live. Also forwards to {@link PreGenScreen} if currently visible.
     */
    public static void initClient() {
        LOGGER.info("[GenesisNetwork] Registering S2C packet handler");
        // The receiver is only registered on the client side; the server side reaches clients
        // through broadcastProgress.
        NetworkManager.registerReceiver(
                NetworkManager.Side.S2C,
                PreGenProgressPayload.TYPE,
                PreGenProgressPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    // Only treated as final when done is set and the queue is empty. A done flag
                    // with work still queued is logged like any other update.
                    if (payload.done() && payload.queueRemaining() == 0) {
                        LOGGER.info("[GenesisNetwork] PREGEN_PROGRESS final - dim={} completed={}/{}",
                                payload.dimension(), payload.completed(), payload.total());
                    }
                    // The HUD is updated on every packet, even when no Genesis screen is open.
                    PreGenHud.update(
                            payload.dimension(),
                            payload.completed(),
                            payload.total(),
                            payload.queueRemaining(),
                            payload.paused(),
                            payload.done()
                    );
                    // The screen receives updates only while it is the one currently open.
                    if (Minecraft.getInstance().screen instanceof PreGenScreen screen) {
                        screen.onProgressPacket(
                                payload.dimension(),
                                payload.completed(),
                                payload.total(),
                                payload.queueRemaining(),
                                payload.paused(),
                                payload.done()
                        );
                    }
                })
        );
    }

    // -------------------------------------------------------------------------
    // Spectator / gamemode lifecycle
    // -------------------------------------------------------------------------

    /**
     * Saves the player's current gamemode and switches them to SPECTATOR.
     */
    public static void setSpectator(ServerPlayer player) {
        GameType prev = player.gameMode.getGameModeForPlayer();
        LOGGER.info("[GenesisNetwork] Switching player={} to SPECTATOR (was {})", player.getName().getString(), prev);
        // The previous mode is read before setGameMode, because afterwards it would read as
        // SPECTATOR.
        blockedPlayers.put(player.getUUID(), prev);
        player.setGameMode(GameType.SPECTATOR);
    }

    /**
     * Restores a player's gamemode if they are still online.
     * Only logs a warning if the UUID is not tracked.
     */
    public static void restoreBlockedPlayer(UUID uuid, MinecraftServer server) {
        // Removing the entry means a second ENTER_WORLD for the same player finds nothing and only
        // logs a warning.
        GameType gt = blockedPlayers.remove(uuid);
        if (gt == null) {
            LOGGER.warn("[GenesisNetwork] restoreBlockedPlayer - no saved gamemode for uuid={}", uuid);
            return;
        }
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) {
            LOGGER.info("[GenesisNetwork] Restoring player={} to {}", p.getName().getString(), gt);
            p.setGameMode(gt);
        } else {
            // The entry was already removed above, so this method will not restore an offline
            // player later.
            LOGGER.warn("[GenesisNetwork] restoreBlockedPlayer - player offline uuid={} savedMode={}", uuid, gt);
        }
    }

    /**
     * Restores all currently-blocked players and clears the saved gamemodes.
     */
    public static void restoreAllBlockedPlayers(MinecraftServer server) {
        // The size is logged before iterating, and nothing is logged when the map is empty.
        if (!blockedPlayers.isEmpty()) {
            LOGGER.info("[GenesisNetwork] Restoring {} blocked player(s)", blockedPlayers.size());
        }
        // Offline players are only logged here and are then dropped by the clear below.
        blockedPlayers.forEach((uuid, gt) -> {
            ServerPlayer p = server.getPlayerList().getPlayer(uuid);
            if (p != null) {
                LOGGER.info("[GenesisNetwork] Restoring player={} to {}", p.getName().getString(), gt);
                // Each player gets back the mode saved when they were first switched.
                p.setGameMode(gt);
            } else {
                LOGGER.warn("[GenesisNetwork] restoreAllBlockedPlayers - player offline uuid={} savedMode={}", uuid, gt);
            }
        });
        blockedPlayers.clear();
    }

    // -------------------------------------------------------------------------
    // Typed send helpers (client → server)
    // -------------------------------------------------------------------------

    /**
     * Sends a PREGEN_START request to the server.
     */
    public static void sendPreGenStart(int radius, int concurrency,
                                       int centerBlockX, int centerBlockZ) {
        // The arguments map one-to-one onto the record components, in the same order the codec
        // writes them.
        NetworkManager.sendToServer(new PreGenStartPayload(radius, concurrency, centerBlockX, centerBlockZ));
    }

    /**
     * Sends a control action (cancel/pause/entered-world) to the server.
     */
    public static void sendPreGenControl(ControlAction action) {
        NetworkManager.sendToServer(new PreGenControlPayload(action));
    }

    // -------------------------------------------------------------------------
    // Server → client progress broadcast
    // -------------------------------------------------------------------------

    /**
     * Sends a progress update to all currently-connected players.
     */
    public static void broadcastProgress(MinecraftServer server,
                                         ResourceLocation dimension,
                                         int completed, int total,
                                         int queueRemaining,
                                         boolean paused, boolean done) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        // With no players online, no payload is built or sent.
        if (players.isEmpty()) return;
        NetworkManager.sendToPlayers(players,
                new PreGenProgressPayload(dimension, completed, total, queueRemaining, paused, done));
    }

    // =========================================================================
    // Payload definitions
    // =========================================================================

    /** C→S: start a new pre-generation job. */
    public record PreGenStartPayload(
            int radius,
            int concurrency,
            int centerBlockX,
            int centerBlockZ
    ) implements CustomPacketPayload {

        /**
         * The id genesis:pregen_start is how both sides match this packet, so it must be identical
         * on client and server.
         */
        public static final CustomPacketPayload.Type<PreGenStartPayload> TYPE =
                new CustomPacketPayload.Type<>(
                        ResourceLocation.fromNamespaceAndPath("genesis", "pregen_start"));

        /**
         * Four ints are sent with no range checks; the server clamps radius and concurrency when
         * it handles the packet.
         */
        public static final StreamCodec<FriendlyByteBuf, PreGenStartPayload> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            // Fields go on the wire in record-component order, and the reader
                            // below rebuilds the record positionally. Reordering the writes, the
                            // reads or the components silently swaps values.
                            buf.writeInt(p.radius());
                            buf.writeInt(p.concurrency());
                            buf.writeInt(p.centerBlockX());
                            buf.writeInt(p.centerBlockZ());
                        },
                        buf -> new PreGenStartPayload(buf.readInt(), buf.readInt(),
                                buf.readInt(), buf.readInt())
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** C→S: client UI action (cancel, pause/resume, or signals entry to world). */
    public record PreGenControlPayload(ControlAction action)
            implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<PreGenControlPayload> TYPE =
                new CustomPacketPayload.Type<>(
                        ResourceLocation.fromNamespaceAndPath("genesis", "pregen_control"));

        public static final StreamCodec<FriendlyByteBuf, PreGenControlPayload> CODEC =
                StreamCodec.of(
                        (buf, p) -> buf.writeByte(p.action().ordinal()),
                        buf -> new PreGenControlPayload(
                                ControlAction.values()[buf.readByte() & 0xFF])
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** S→C: progress update pushed to all connected clients. */
    public record PreGenProgressPayload(
            ResourceLocation dimension,
            int  completed,
            int  total,
            int  queueRemaining,
            boolean paused,
            boolean done
    ) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<PreGenProgressPayload> TYPE =
                new CustomPacketPayload.Type<>(
                        ResourceLocation.fromNamespaceAndPath("genesis", "pregen_progress"));

        public static final StreamCodec<FriendlyByteBuf, PreGenProgressPayload> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            // The write order must match the read order below, because the decoder
                            // consumes fields positionally.
                            buf.writeResourceLocation(p.dimension());
                            buf.writeInt(p.completed());
                            buf.writeInt(p.total());
                            buf.writeInt(p.queueRemaining());
                            buf.writeBoolean(p.paused());
                            buf.writeBoolean(p.done());
                        },
                        buf -> new PreGenProgressPayload(
                                buf.readResourceLocation(),
                                buf.readInt(), buf.readInt(),
                                buf.readInt(),
                                buf.readBoolean(), buf.readBoolean())
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // =========================================================================
    // ControlAction enum
    // =========================================================================

    /** Actions a client can request via {@link PreGenControlPayload}. */
    public enum ControlAction {
        /** Cancel the current job. */
        CANCEL,
        /** Toggle pause/resume of the current job. */
        PAUSE_RESUME,
        /** The player has entered the world - restore their gamemode. */
        ENTER_WORLD
    }
}
