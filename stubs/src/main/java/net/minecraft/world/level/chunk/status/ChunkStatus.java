// Stand-in for Minecraft's ChunkStatus; the stand-in generates chunks in one step, straight to FULL.
// Written for the Genesis stand-in host.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
