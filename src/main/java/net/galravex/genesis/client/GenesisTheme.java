package net.galravex.genesis.client;

import net.minecraft.client.gui.GuiGraphics;

/** Drawing helpers shared by the Genesis screens. */
public final class GenesisTheme {

    private GenesisTheme() {}

    /** Draws a 1-pixel border inside the rectangle (x, y, w, h). */
    public static void drawBorder(GuiGraphics gfx, int x, int y, int w, int h, int argb) {
        gfx.fill(x, y, x + w, y + 1, argb);
        gfx.fill(x, y + h - 1, x + w, y + h, argb);
        gfx.fill(x, y + 1, x + 1, y + h - 1, argb);
        gfx.fill(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }
}
