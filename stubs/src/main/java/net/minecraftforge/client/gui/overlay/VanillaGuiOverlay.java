// Stand-in for Forge's VanillaGuiOverlay, written for the Genesis stand-in host.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR("hotbar");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(ResourceLocation.withDefaultNamespace(id));
    }

    public NamedGuiOverlay type() { return type; }
}
