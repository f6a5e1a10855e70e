/*
 * A flat Minecraft button whose three factories differ only in the selection supplier and the
 * primary flag they store. Pressing it runs the stored Runnable. Each frame, renderWidget picks
 * gold or grey for the border and the label. A toggle keeps no state of its own: it reads the
 * caller's supplier on every draw, so its highlight follows whatever state the caller changes.
 */
package net.galravex.genesis.client.screen;

import java.util.function.BooleanSupplier;

import net.galravex.genesis.client.GenesisTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Flat button in the Genesis palette: dark body, grey border, gold on hover. A toggle is gold
 * while its supplier says it is selected; a primary button is always gold.
 */
@OnlyIn(Dist.CLIENT)
public final class GenesisButton extends AbstractButton {

    private static final int BODY   = 0xFF1A1A1A;
    private static final int BORDER = 0xFF2E2E2E;
    private static final int GOLD   = 0xFFFFDA00;
    private static final int LABEL  = 0xFFA6A6A6;

    /**
     * Run from onPress(), which the widget's click and key handling calls.
     */
    private final Runnable onPress;
    /**
     * Polled on every render. of and primary pass a constant false, so only toggle buttons can
     * light up through it.
     */
    private final BooleanSupplier selected;
    private final boolean primary;

    private GenesisButton(int x, int y, int w, int h, String label, Runnable onPress,
                          BooleanSupplier selected, boolean primary) {
        // The label is wrapped as a literal component, not a translation key. getMessage returns
        // it for both drawing and narration.
        super(x, y, w, h, Component.literal(label));
        this.onPress = onPress;
        this.selected = selected;
        this.primary = primary;
    }

    public static GenesisButton of(int x, int y, int w, int h, String label, Runnable onPress) {
        return new GenesisButton(x, y, w, h, label, onPress, () -> false, false);
    }

    public static GenesisButton toggle(int x, int y, int w, int h, String label, Runnable onPress,
                                       BooleanSupplier selected) {
        return new GenesisButton(x, y, w, h, label, onPress, selected, false);
    }

    public static GenesisButton primary(int x, int y, int w, int h, String label, Runnable onPress) {
        return new GenesisButton(x, y, w, h, label, onPress, () -> false, true);
    }

    @Override
    public void onPress() {
        onPress.run();
    }

    @Override
    public void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Any one of the three conditions turns both the border and the label gold, so a hovered
        // plain button looks the same as a selected toggle.
        boolean gold = primary || selected.getAsBoolean() || isHovered();
        // The body is filled first, because each later fill paints over it: the 1-pixel border
        // lands on the body's edge and the text on top.
        gfx.fill(getX(), getY(), getX() + width, getY() + height, BODY);
        GenesisTheme.drawBorder(gfx, getX(), getY(), width, height, gold ? GOLD : BORDER);
        Font font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        // Centres the text, treating 8 pixels as the glyph height. Example: a 100x20 button with
        // text 40 wide draws at x + 30, y + 6. The false turns off the drop shadow.
        gfx.drawString(font, text, getX() + (width - font.width(text)) / 2,
                getY() + (height - 8) / 2, gold ? GOLD : LABEL, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads the default button text, which is the label given at construction.
        defaultButtonNarrationText(output);
    }
}
