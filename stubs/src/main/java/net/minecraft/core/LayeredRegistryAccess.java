// Stand-in for Minecraft's LayeredRegistryAccess; here one layer, the world-generation registries.
// Written for the Genesis stand-in host.
package net.minecraft.core;

public record LayeredRegistryAccess(RegistryAccess compositeAccess) {
}
