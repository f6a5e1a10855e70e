// Stand-in for Minecraft's ClientPacketListener: the client's side of its server connection.
// Written for the Genesis stand-in host.
package net.minecraft.client.multiplayer;

public final class ClientPacketListener {
}
