// Stand-in for NeoForge's FMLClientSetupEvent, written for the Genesis stand-in host.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
}
