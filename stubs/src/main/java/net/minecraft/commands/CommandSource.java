// Stand-in for Minecraft's CommandSource: where a command's replies go. Written for the Genesis
// stand-in host.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);

    /** Failures go the same way, marked as such. */
    default void sendFailure(Component message) {
        sendSystemMessage(Component.literal("[failure] " + message.getString()));
    }
}
