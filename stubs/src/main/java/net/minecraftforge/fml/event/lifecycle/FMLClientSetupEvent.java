// Stand-in for Forge's FMLClientSetupEvent, written for the Genesis stand-in host.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
