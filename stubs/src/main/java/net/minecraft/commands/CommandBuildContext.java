// Stand-in for Minecraft's CommandBuildContext, handed to command registration; the mod reads
// nothing from it. Written for the Genesis stand-in host.
package net.minecraft.commands;

public final class CommandBuildContext {
}
