// Stand-in for Forge's FMLJavaModLoadingContext: the mod event bus of the mod being constructed.
// Written for the Genesis stand-in host.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();

    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() { return CURRENT.get(); }

    /** Makes this the context that get() answers on this thread (null clears it). */
    public static void setCurrent(FMLJavaModLoadingContext context) { CURRENT.set(context); }

    public IEventBus getModEventBus() { return modEventBus; }
}
