// Stand-in for Minecraft's Biome; the world-generation stand-in needs no more than its identity.
// Written for the Genesis stand-in host.
package net.minecraft.world.level.biome;

public final class Biome {
}
