// Stand-in for Forge's NamedGuiOverlay, written for the Genesis stand-in host.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
