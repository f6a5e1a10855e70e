// Stand-in for Minecraft's CustomPacketPayload and its Type (the payload id). Written for the
// Genesis stand-in host.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {}
}
