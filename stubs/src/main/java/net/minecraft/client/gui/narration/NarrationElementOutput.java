// Stand-in for Minecraft's NarrationElementOutput: where a widget puts its narration text.
// Written for the Genesis stand-in host.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(String type, Component contents);
}
