// Stand-in for Fabric API's HudRenderCallback, written for the Genesis stand-in host.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = Event.of(listeners -> (graphics, tickDelta) -> {
        for (HudRenderCallback l : listeners) l.onHudRender(graphics, tickDelta);
    });

    void onHudRender(GuiGraphics graphics, float tickDelta);
}
