// Stand-in for Architectury's NetworkManager: a loop-back between the client and its integrated
// server. Every payload is encoded with its registered codec into a FriendlyByteBuf and a new one
// decoded from those bytes on the other side. Written for the Genesis stand-in host.
package dev.architectury.networking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NetworkManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("NetworkManager");

    public enum Side { S2C, C2S }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable task);
    }

    private record Receiver<T>(StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {}

    private static final Map<Side, Map<ResourceLocation, Receiver<?>>> RECEIVERS = Map.of(
            Side.C2S, new ConcurrentHashMap<>(), Side.S2C, new ConcurrentHashMap<>());

    /** The connection: the local player's server side, and the client's main-thread executor. */
    private static volatile ServerPlayer connectedPlayer;
    private static volatile Player clientPlayer;
    private static volatile Executor clientExecutor;

    private NetworkManager() {}

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        RECEIVERS.get(side).put(type.id(), new Receiver<>(codec, receiver));
    }

    /** Joins the client (its player and main thread) to its player on the integrated server. */
    public static void connect(ServerPlayer serverPlayer, Player localPlayer, Executor clientThread) {
        connectedPlayer = serverPlayer;
        clientPlayer = localPlayer;
        clientExecutor = clientThread;
    }

    public static void disconnect() {
        connectedPlayer = null;
        clientPlayer = null;
        clientExecutor = null;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = connectedPlayer;
        if (player == null) {
            LOGGER.warn("Dropped {}: not connected to a server", payload.type().id());
            return;
        }
        deliver(Side.C2S, payload, player, player.getServer()::execute);
    }

    public static void sendToPlayers(Iterable<ServerPlayer> players, CustomPacketPayload payload) {
        for (ServerPlayer p : players) {
            Executor client = clientExecutor;
            // Unlike Architectury, which sends the payload to each listed player over that
            // player's connection, this stub delivers it only to the player joined by connect and
            // drops it for every other player with a debug log.
            if (p == connectedPlayer && client != null) {
                deliver(Side.S2C, payload, clientPlayer, client);
            } else {
                LOGGER.debug("Dropped {} for {}: no client attached", payload.type().id(), p.getName().getString());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Side side, CustomPacketPayload payload, Player player, Executor executor) {
        Receiver<T> r = (Receiver<T>) RECEIVERS.get(side).get(payload.type().id());
        if (r == null) {
            LOGGER.info("Dropped {} payload {}: nobody receives it", side, payload.type().id());
            return;
        }
        StreamCodec<FriendlyByteBuf, T> codec = (StreamCodec<FriendlyByteBuf, T>) r.codec();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        T copy;
        try {
            codec.encode(buf, (T) payload);
            copy = codec.decode(buf);
        } catch (RuntimeException e) {
            LOGGER.error("Dropped {} payload {}: its codec failed", side, payload.type().id(), e);
            return;
        }
        if (buf.readableBytes() > 0) {
            // As the game does: a payload whose reader leaves bytes unread is not handled.
            LOGGER.error("Dropped {} payload {}: {} bytes left unread after decoding", side,
                    payload.type().id(), buf.readableBytes());
            return;
        }
        r.receiver().receive(copy, new PacketContext() {
            @Override public Player getPlayer() { return player; }
            @Override public void queue(Runnable task) { executor.execute(task); }
        });
    }
}
