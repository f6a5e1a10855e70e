// Stand-in for NeoForge's ClientPlayerNetworkEvent (the local player joined a world), written for
// the Genesis stand-in host.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
