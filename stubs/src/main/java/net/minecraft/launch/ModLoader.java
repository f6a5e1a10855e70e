// Part of the Genesis stand-in host: the loader chosen at start (--loader neoforge|forge|fabric).
// It loads the mod as that loader does, and gives the client its tick, HUD and join hooks.
package net.minecraft.launch;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.slf4j.LoggerFactory;

public abstract class ModLoader {
    /** Loads the mods on the class path for the client or the dedicated server. */
    public abstract void load(boolean client, Path gameDir) throws Exception;

    /** The loader's end-of-tick event on the client. */
    public abstract void clientTick(Minecraft mc);

    /** The loader's HUD hook, after the hotbar. */
    public abstract void renderHud(Minecraft mc, GuiGraphics graphics);

    /** The loader's event for the local player joining a world. */
    public abstract void playerJoined(Minecraft mc);

    public static ModLoader named(String name) {
        return switch (name) {
            case "neoforge" -> new net.neoforged.fml.loading.NeoForgeModLoader();
            case "forge" -> new net.minecraftforge.fml.loading.ForgeModLoader();
            case "fabric" -> new net.fabricmc.loader.impl.FabricModLoader();
            default -> throw new IllegalArgumentException("Unknown loader '" + name + "' (neoforge, forge or fabric)");
        };
    }

    /** Joins the loader's hooks to the client. */
    public void attach(Minecraft mc) {
        mc.tickHook = () -> clientTick(mc);
        mc.hudHook = g -> renderHud(mc, g);
        mc.joinHook = () -> playerJoined(mc);
    }

    /**
     * Loads a config file and runs {@code onLoad}; when the file changes while the game runs, loads
     * it again and runs {@code onReload}.
     */
    protected static void loadConfig(Path file, Consumer<Path> load, Runnable onLoad, Runnable onReload) {
        load.accept(file);
        onLoad.run();
        ConfigWatcher.watch(file, () -> {
            LoggerFactory.getLogger("ModLoader").info("Config {} changed, reloading", file.getFileName());
            load.accept(file);
            onReload.run();
        });
    }

    /** "--loader NAME" and "--gameDir DIR" (default run) from the command line. */
    public static String arg(String[] args, String name, String otherwise) {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(name)) return args[i + 1];
        return otherwise;
    }
}
