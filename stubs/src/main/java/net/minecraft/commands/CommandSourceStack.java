// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission
// level, and where the replies go. Written for the Genesis stand-in host.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource output;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(CommandSource output, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server, ServerPlayer player) {
        this.output = output;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() { return server; }
    /** The player running the command, or null for the console. */
    public ServerPlayer getPlayer() { return player; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public String getTextName() { return textName; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        output.sendFailure(message);
    }
}
