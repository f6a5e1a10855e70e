// Stand-in for Minecraft's ServerPlayer: a player on the server with an operator level, a game mode
// and a chat output. Written for the Genesis stand-in host.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private final MinecraftServer server;
    private final int permissionLevel;
    private ServerLevel level;
    /** Where this player's chat lines and game mode changes go (its client). */
    private volatile Consumer<Component> chat = c -> {};
    private volatile Consumer<GameType> gameModeSync = t -> {};

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name, int permissionLevel) {
        super(uuid, name);
        this.server = server;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return level; }
    public int getPermissionLevel() { return permissionLevel; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public void connect(Consumer<Component> chat, Consumer<GameType> gameModeSync) {
        this.chat = chat;
        this.gameModeSync = gameModeSync;
    }

    public void sendSystemMessage(Component message) { chat.accept(message); }

    /** The source for commands this player runs: replies go to the player's chat. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, position(), level, permissionLevel,
                getName().getString(), server, this);
    }

    /** Changes the game mode; the player's client is told. False when it already was that mode. */
    public boolean setGameMode(GameType type) {
        if (gameMode.getGameModeForPlayer() == type) return false;
        gameMode.setGameModeForPlayer(type);
        gameModeSync.accept(type);
        sendSystemMessage(Component.literal("Your game mode has been updated to " + type.getName()));
        return true;
    }
}
