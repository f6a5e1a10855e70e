// Part of the Genesis stand-in host: Forge's event bus stand-in. It hands dispatch to a real
// net.neoforged bus; Forge's @SubscribeEvent methods are found here and added as listeners.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.neoforged.bus.api.BusBuilder;

public class ForgeEventBus implements IEventBus {
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        bus.addListener(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(Object target) {
        Class<?> cls = target instanceof Class<?> c ? c : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            // Methods with another parameter count are skipped silently; Forge's bus rejects them
            // with an IllegalArgumentException.
            if (!m.isAnnotationPresent(SubscribeEvent.class) || m.getParameterCount() != 1) continue;
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isStatic != (target instanceof Class<?>)) continue;
            Class<net.neoforged.bus.api.Event> type = (Class<net.neoforged.bus.api.Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            bus.addListener(type, e -> {
                try {
                    m.invoke(isStatic ? null : target, e);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Listener " + m + " failed", ex);
                }
            });
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        return bus.post(event);
    }
}
