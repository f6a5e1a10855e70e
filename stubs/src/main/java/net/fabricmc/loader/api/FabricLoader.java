// Stand-in for Fabric Loader's FabricLoader: the game folders and side. Written for the Genesis
// stand-in host.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path gameDir = Path.of(".");
    private volatile EnvType envType = EnvType.CLIENT;

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
    public EnvType getEnvironmentType() { return envType; }

    /** Set by the loader stand-in before the entrypoints run. */
    public void setup(Path gameDir, EnvType envType) {
        this.gameDir = gameDir;
        this.envType = envType;
    }
}
