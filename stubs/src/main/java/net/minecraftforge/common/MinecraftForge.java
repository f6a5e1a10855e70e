// Stand-in for Forge's game event bus, written for the Genesis stand-in host.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.ForgeEventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new ForgeEventBus();

    private MinecraftForge() {}
}
