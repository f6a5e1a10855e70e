// Stand-in for Forge's IEventBus, written for the Genesis stand-in host.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Registers the static methods of a class annotated with Forge's @SubscribeEvent. */
    void register(Object target);

    <T extends Event> T post(T event);
}
