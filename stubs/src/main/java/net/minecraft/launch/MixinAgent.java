// Part of the stand-in host: a stand-in for the game's launcher that applies mixins.
// A java agent: it boots the real Mixin library, registers the mod's mixin configs and hands
// every class the JVM loads to Mixin's transformer.
package net.minecraft.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Premain-Class of the stubs jar: {@code -javaagent:genesis-stubs.jar[=client|server]}. */
public final class MixinAgent {
    /** "CLIENT" or "SERVER", as Mixin's side names go. */
    private static volatile String side;

    private static final Pattern TOML_CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
        "net/minecraft/launch/"
    };

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        side = sideFrom(args);
        if (System.getProperty("genesis.side") == null) {
            System.setProperty("genesis.side", side.toLowerCase(Locale.ROOT));
        }
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        }
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", HostMixinService.class.getName());
        }

        MixinBootstrap.init();
        Set<String> configs = findConfigs();
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = HostMixinService.createTransformer();
        inst.addTransformer(new Transformer(transformer));
        System.err.println("[stand-in host] Mixin agent ready: side " + side + ", configs " + configs);
    }

    /** The side Mixin sees: the agent argument wins, then -Dgenesis.side, then client. */
    static String side() {
        return side != null ? side : sideFrom(null);
    }

    private static String sideFrom(String args) {
        String value = args != null && !args.isBlank() ? args : System.getProperty("genesis.side", "client");
        return "server".equalsIgnoreCase(value.trim()) ? "SERVER" : "CLIENT";
    }

    /** MixinEnvironment.gotoPhase is package-private; it is the library's own way between phases. */
    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move the mixin environment to " + phase, e);
        }
    }

    /** Mixin configs named by neoforge.mods.toml, fabric.mod.json and jar manifests, in order, once each. */
    static Set<String> findConfigs() {
        // A real loader reads only its own kind of mod metadata, but this one gathers configs from
        // all three kinds of file found on the class path, whatever the side or loader.
        Set<String> configs = new LinkedHashSet<>();
        for (URL url : resources("META-INF/neoforge.mods.toml")) {
            boolean inMixins = false;
            for (String line : read(url).split("\\R")) {
                String trimmed = line.trim();
                if (trimmed.startsWith("[")) {
                    inMixins = trimmed.replace(" ", "").equals("[[mixins]]");
                } else if (inMixins) {
                    // The TOML is matched line by line with a pattern rather than parsed, so only
                    // a double-quoted config value that starts its own line inside a [[mixins]]
                    // table is taken.
                    Matcher m = TOML_CONFIG.matcher(line);
                    if (m.find()) {
                        configs.add(m.group(1));
                    }
                }
            }
        }
        for (URL url : resources("fabric.mod.json")) {
            try {
                JsonElement mixins = JsonParser.parseString(read(url)).getAsJsonObject().get("mixins");
                if (mixins != null && mixins.isJsonArray()) {
                    for (JsonElement entry : mixins.getAsJsonArray()) {
                        if (entry.isJsonPrimitive()) {
                            configs.add(entry.getAsString());
                        } else if (entry.isJsonObject() && entry.getAsJsonObject().has("config")
                                && fabricEnvironmentMatches(entry.getAsJsonObject().get("environment"))) {
                            configs.add(entry.getAsJsonObject().get("config").getAsString());
                        }
                    }
                }
            } catch (RuntimeException e) {
                System.err.println("[stand-in host] Cannot read " + url + ": " + e);
            }
        }
        for (URL url : resources("META-INF/MANIFEST.MF")) {
            try (InputStream in = url.openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value != null) {
                    for (String name : value.split(",")) {
                        if (!name.isBlank()) {
                            configs.add(name.trim());
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("[stand-in host] Cannot read " + url + ": " + e);
            }
        }
        return configs;
    }

    private static boolean fabricEnvironmentMatches(JsonElement environment) {
        if (environment == null || !environment.isJsonPrimitive()) {
            return true;
        }
        String env = environment.getAsString();
        return env.equals("*") || env.equalsIgnoreCase(side());
    }

    private static List<URL> resources(String name) {
        try {
            return Collections.list(HostMixinService.loader().getResources(name));
        } catch (Exception e) {
            System.err.println("[stand-in host] Cannot list " + name + ": " + e);
            return List.of();
        }
    }

    private static String read(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } catch (Exception e) {
            System.err.println("[stand-in host] Cannot read " + url + ": " + e);
            return "";
        }
    }

    /** Hands each application class to Mixin; the JVM ignores a transformer that throws, so errors are printed. */
    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer transformer;

        Transformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == null || Arrays.equals(result, bytes) ? null : result;
            } catch (Throwable t) {
                System.err.println("[stand-in host] Mixin failed to transform " + name + ":");
                t.printStackTrace();
                return null;
            }
        }
    }
}
