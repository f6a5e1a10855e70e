// Part of the Genesis stand-in host: watches config files and runs a reload when one changes while
// the game runs (NeoForge and Forge post ModConfigEvent.Reloading then).
package net.minecraft.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigWatcher {
    private static final Map<Path, Runnable> WATCHED = new ConcurrentHashMap<>();
    private static final Map<Path, byte[]> LAST = new ConcurrentHashMap<>();
    private static Thread thread;

    private ConfigWatcher() {}

    public static synchronized void watch(Path file, Runnable onChange) {
        LAST.put(file, read(file));
        WATCHED.put(file, onChange);
        if (thread == null) {
            thread = new Thread(ConfigWatcher::loop, "Config watcher");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private static void loop() {
        while (true) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                return;
            }
            WATCHED.forEach((file, onChange) -> {
                byte[] now = read(file);
                if (Files.exists(file) && !Arrays.equals(now, LAST.get(file))) {
                    onChange.run();
                    LAST.put(file, read(file));
                }
            });
        }
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
