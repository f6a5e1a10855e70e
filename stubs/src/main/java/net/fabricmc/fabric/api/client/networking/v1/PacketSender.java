// Stand-in for Fabric API's PacketSender: sends payloads to the server of the connection.
// Written for the Genesis stand-in host.
package net.fabricmc.fabric.api.client.networking.v1;

import dev.architectury.networking.NetworkManager;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PacketSender {
    public void sendPacket(CustomPacketPayload payload) {
        NetworkManager.sendToServer(payload);
    }
}
