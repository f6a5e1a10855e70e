// Stand-in for Fabric API's Event: listeners in registration order, called through invoker().
// Written for the Genesis stand-in host.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /** An event whose invoker is built by the factory over the live listener list. */
    public static <T> Event<T> of(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker; }
}
