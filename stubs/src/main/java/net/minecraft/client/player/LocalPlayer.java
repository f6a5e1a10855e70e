// Stand-in for Minecraft's LocalPlayer: the client's own player and the game mode the server told
// it. Written for the Genesis stand-in host.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private volatile GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(UUID uuid, String name) {
        super(uuid, name);
    }

    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
}
