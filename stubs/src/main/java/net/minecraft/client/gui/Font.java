// Stand-in for Minecraft's Font: a plain AWT font measured in GUI pixels. Written for the Genesis
// stand-in host.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    public final int lineHeight = 9;
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontRenderContext frc = new FontRenderContext(null, true, true);

    public int width(String text) {
        return (int) Math.ceil(awtFont.getStringBounds(text, frc).getWidth());
    }

    public java.awt.Font awtFont() { return awtFont; }
}
