// Stand-in for Forge's Event; Forge's bus stand-in hands its work to the real net.neoforged bus, so
// Forge events are events of that bus. Written for the Genesis stand-in host.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
