// Stand-in for Cloth Config's GsonConfigSerializer: config/<name>.json read and written with Gson.
// Written for the Genesis stand-in host.
package me.shedaniel.autoconfig.serializer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import net.fabricmc.loader.api.FabricLoader;

public class GsonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Config definition;
    private final Class<T> configClass;

    public GsonConfigSerializer(Config definition, Class<T> configClass) {
        this.definition = definition;
        this.configClass = configClass;
    }

    private Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(definition.name() + ".json");
    }

    @Override
    public void serialize(T config) {
        try {
            Files.createDirectories(file().getParent());
            try (Writer w = Files.newBufferedWriter(file())) {
                GSON.toJson(config, w);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to write " + file(), e);
        }
    }

    /** The file's values over the defaults; the defaults, written out, when there is no file. */
    @Override
    public T deserialize() {
        if (!Files.exists(file())) {
            T defaults = createDefault();
            serialize(defaults);
            return defaults;
        }
        try (Reader r = Files.newBufferedReader(file())) {
            // Malformed JSON leaves here as Gson's own unchecked exception; Cloth Config wraps
            // read and parse failures in its SerializationException.
            T loaded = GSON.fromJson(r, configClass);
            return loaded != null ? loaded : createDefault();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read " + file(), e);
        }
    }

    @Override
    public T createDefault() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Config class needs a no-argument constructor: " + configClass, e);
        }
    }
}
