// Stand-in for Minecraft's ServerLevel: a dimension of the running server, with its chunk cache.
// Written for the Genesis stand-in host.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem, long seed) {
        super(dimension);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(server, stem.generator(), seed);
    }

    public MinecraftServer getServer() { return server; }
    public long getSeed() { return seed; }
    public ServerChunkCache getChunkSource() { return chunkSource; }

    @Override public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
