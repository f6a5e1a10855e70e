// Stand-in for Minecraft's GuiGraphics: fills and text drawn with java.awt into an image, in GUI
// coordinates (scaled to the image by the GUI scale), with a scissor stack. Written for the Genesis
// stand-in host.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

public class GuiGraphics {
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image, int guiScale) {
        this.g = image.createGraphics();
        g.scale(guiScale, guiScale);
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws the text with its top-left at (x, y); returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int argb, boolean dropShadow) {
        g.setFont(font.awtFont());
        int baseline = y + 7;
        if (dropShadow) {
            g.setColor(new Color((argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000), true));
            g.drawString(text, x + 1, baseline + 1);
        }
        g.setColor(new Color((argb & 0xFF000000) == 0 ? argb | 0xFF000000 : argb, true));
        g.drawString(text, x, baseline);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int argb) {
        return drawString(font, text, x, y, argb, true);
    }

    /** Clips drawing to the rectangle, within any clip already in force, until disableScissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }

    public void disableScissor() {
        scissors.pop();
        g.setClip(scissors.peek());
    }
}
