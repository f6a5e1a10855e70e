// Part of the Genesis stand-in host: the one plain implementation behind the ModConfigSpec
// (NeoForge) and ForgeConfigSpec (Forge) stand-ins. Entries with comments, sections and ranges;
// a TOML file read with night-config, written with the defaults and comments when missing, and
// values that are missing, of the wrong type or out of range corrected to their defaults.
package net.minecraft.launch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ConfigSpec");

    /** One value of the spec, at its dotted path. */
    public static final class Entry {
        final List<String> path;
        final String comment;
        final Object defaultValue;
        final Integer min;
        final Integer max;
        volatile Object value;

        Entry(List<String> path, String comment, Object defaultValue, Integer min, Integer max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public Object get() { return value; }

        boolean accepts(Object v) {
            if (defaultValue instanceof Boolean) return v instanceof Boolean;
            return v instanceof Integer i && (min == null || i >= min) && (max == null || i <= max);
        }

        String describe() {
            String range = min != null ? "\nRange: " + min + " ~ " + max : "";
            return comment == null ? range.strip() : comment + range;
        }
    }

    /** Collects entries: comment applies to the next push or define. */
    public static final class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<Entry> entries = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public void comment(String text) { comment = text; }

        public void push(String name) {
            section.add(name);
            if (comment != null) sectionComments.put(List.copyOf(section), comment);
            comment = null;
        }

        public void pop() { section.remove(section.size() - 1); }

        public Entry define(String name, Object defaultValue, Integer min, Integer max) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            Entry e = new Entry(List.copyOf(path), comment, defaultValue, min, max);
            comment = null;
            entries.add(e);
            return e;
        }
    }

    private final List<Entry> entries;
    private final Map<List<String>, String> sectionComments;

    protected ConfigSpec(Builder builder) {
        this.entries = List.copyOf(builder.entries);
        this.sectionComments = Map.copyOf(builder.sectionComments);
    }

    /** Reads the file into the entries, writing it back when it was missing or held bad values. */
    public synchronized void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
            boolean existed = Files.exists(file);
            try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
                if (existed) config.load();
                boolean corrected = !existed;
                for (Entry e : entries) {
                    Object v = config.get(e.path);
                    if (e.accepts(v)) {
                        e.value = v;
                    } else {
                        if (existed) LOGGER.warn("Config {}: {} = {} is invalid, corrected to {}", file.getFileName(),
                                String.join(".", e.path), v, e.defaultValue);
                        e.value = e.defaultValue;
                        config.set(e.path, e.defaultValue);
                        corrected = true;
                    }
                    config.setComment(e.path, e.describe());
                }
                sectionComments.forEach(config::setComment);
                if (corrected) config.save();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load config " + file, e);
        }
    }
}
