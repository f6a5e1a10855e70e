// Stand-in for Minecraft's ServerPlayerGameMode: the player's current game mode. Written for the
// Genesis stand-in host.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private volatile GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return gameType; }

    void setGameModeForPlayer(GameType type) { this.gameType = type; }
}
