// Stand-in for Cloth Config's AutoConfig: registers a config class, loads it once through its
// serializer, and keeps the holder. Written for the Genesis stand-in host.
package me.shedaniel.autoconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new ConcurrentHashMap<>();

    private AutoConfig() {}

    public static <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass,
                                                                  ConfigSerializer.Factory<T> factory) {
        Config definition = configClass.getAnnotation(Config.class);
        if (definition == null) throw new IllegalArgumentException(configClass + " has no @Config");
        T loaded = factory.create(definition, configClass).deserialize();
        // The holder only hands back the object loaded above; Cloth Config's holder can also save
        // and reload the config, which this one cannot.
        ConfigHolder<T> holder = () -> loaded;
        if (HOLDERS.putIfAbsent(configClass, holder) != null) {
            throw new IllegalStateException("Config " + configClass + " is already registered");
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        ConfigHolder<?> holder = HOLDERS.get(configClass);
        if (holder == null) throw new IllegalStateException("Config " + configClass + " is not registered");
        return (ConfigHolder<T>) holder;
    }
}
