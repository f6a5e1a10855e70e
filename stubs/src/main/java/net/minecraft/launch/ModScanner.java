// Part of the Genesis stand-in host: finds the classes of the mod that a metadata file belongs to,
// and reads their annotations with ASM without loading them (so no client class loads on a
// server and no mixin class loads as a plain class).
package net.minecraft.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModScanner {
    private ModScanner() {}

    /** The metadata resources on the class path (one per mod). */
    public static List<URL> metadata(String resource) throws IOException {
        List<URL> urls = new ArrayList<>();
        Enumeration<URL> e = ModScanner.class.getClassLoader().getResources(resource);
        while (e.hasMoreElements()) urls.add(e.nextElement());
        return urls;
    }

    /** A mod named by a mods.toml file: its id, its @Mod classes and its subscriber classes for the side. */
    public record TomlMod(String modId, List<ClassNode> modClasses, List<ClassNode> subscribers) {}

    /**
     * The mods of every {@code metadata} TOML file on the class path (its [[mods]] entries), each
     * with the classes beside the file that carry {@code mod} with its id as value, and those that
     * carry {@code subscriber} naming {@code side}.
     */
    public static List<TomlMod> tomlMods(String metadata, Class<?> mod, Class<?> subscriber, String side)
            throws IOException {
        List<TomlMod> mods = new ArrayList<>();
        for (URL url : metadata(metadata)) {
            Config toml;
            try (InputStream in = url.openStream()) {
                toml = new TomlParser().parse(in);
            }
            List<ClassNode> classes = classesBeside(url, metadata);
            for (Config entry : toml.<List<Config>>get("mods")) {
                String modId = entry.get("modId");
                List<ClassNode> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
                for (ClassNode node : classes) {
                    AnnotationNode a = annotation(node, mod);
                    if (a != null && modId.equals(value(a, "value", ""))) modClasses.add(node);
                    AnnotationNode s = annotation(node, subscriber);
                    if (s != null && onSide(s, side)) subscribers.add(node);
                }
                mods.add(new TomlMod(modId, modClasses, subscribers));
            }
        }
        return mods;
    }

    /** The class nodes (annotations only) of the jar or folder that holds the metadata file. */
    public static List<ClassNode> classesBeside(URL metadata, String resource) throws IOException {
        List<ClassNode> out = new ArrayList<>();
        if ("jar".equals(metadata.getProtocol())) {
            JarFile jar = ((JarURLConnection) metadata.openConnection()).getJarFile();
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (entry.getName().endsWith(".class")) {
                    try (InputStream in = jar.getInputStream(entry)) { out.add(read(in)); }
                }
            }
            return out;
        }
        Path root;
        try {
            root = Path.of(metadata.toURI());
        } catch (URISyntaxException ex) {
            throw new IOException(ex);
        }
        for (int i = resource.split("/").length; i > 0; i--) root = root.getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(p)) { out.add(read(in)); }
            }
        }
        return out;
    }

    private static ClassNode read(InputStream in) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return node;
    }

    /** The class's runtime-visible annotation of the given type, or null. */
    public static AnnotationNode annotation(ClassNode node, Class<?> type) {
        String desc = "L" + type.getName().replace('.', '/') + ";";
        if (node.visibleAnnotations == null) return null;
        for (AnnotationNode a : node.visibleAnnotations) if (a.desc.equals(desc)) return a;
        return null;
    }

    /** An annotation value by name, or the default given. */
    @SuppressWarnings("unchecked")
    public static <T> T value(AnnotationNode a, String name, T otherwise) {
        if (a.values != null) {
            for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(name)) return (T) a.values.get(i + 1);
        }
        return otherwise;
    }

    /** Whether an annotation's Dist[] "value" (default: both sides) names the side. */
    public static boolean onSide(AnnotationNode a, String side) {
        List<String[]> dists = value(a, "value", null);
        if (dists == null) return true;
        for (String[] d : dists) if (d[1].equals(side)) return true;
        return false;
    }

    public static Class<?> load(ClassNode node) throws ClassNotFoundException {
        return Class.forName(node.name.replace('/', '.'));
    }
}
