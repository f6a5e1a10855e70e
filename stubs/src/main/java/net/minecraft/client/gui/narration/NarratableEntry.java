// Stand-in for Minecraft's NarratableEntry (the stand-in has no narrator). Written for the Genesis
// stand-in host.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
