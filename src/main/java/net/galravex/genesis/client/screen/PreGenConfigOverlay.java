/*
 * Shows a centred 160×120 panel where the user enters a chunk radius and a thread count, then
 * hands the two parsed integers to a start callback. The constructor places two borderless edit
 * boxes inside the panel, fills them from the config defaults and focuses the radius box. The host
 * forwards render, mouse, key and character events to it. render re-validates both fields every
 * frame to colour their borders and the START button. mouseClicked re-checks both fields before
 * parsing, so onStart only receives a radius in 1–2048 and a thread count in 1–16.
 */
package net.galravex.genesis.client.screen;

import net.galravex.genesis.client.GenesisTheme;
import net.galravex.genesis.config.GenesisConfig;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Radius + threads configuration overlay for starting a pre-generation run.
 *
 * Both fields are pre-populated from {@link GenesisConfig} defaults; the START
 * button only fires while both values are within their valid ranges.
 */
@OnlyIn(Dist.CLIENT)
public final class PreGenConfigOverlay {

    /**
     * Panel size in pixels; the origin is derived from it so the panel is centred, e.g. a 480×270
     * screen gives ox = (480-160)/2 = 160 and oy = (270-120)/2 = 75.
     */
    private static final int OW = 160;
    private static final int OH = 120;

    private final int ox;
    private final int oy;

    private final Runnable onDismiss;
    private final StartCallback onStart;

    private final EditBox radiusField;
    private final EditBox threadsField;

    /**
     * The one edit box that receives keys and typed characters; setFocusedField keeps it the only
     * box with focus.
     */
    private EditBox focusedField;

    public PreGenConfigOverlay(Font font, int screenW, int screenH,
                                Runnable onDismiss, StartCallback onStart) {
        // Integer division rounds an odd leftover down, so the panel sits at most one pixel left
        // of or above true centre.
        ox = (screenW - OW) / 2;
        oy = (screenH - OH) / 2;
        this.onDismiss = onDismiss;
        this.onStart   = onStart;

        radiusField = new EditBox(font, ox + 10, oy + 36, OW - 20, 16, Component.empty());
        // Caps how many characters can be typed; it does not bound the value, so range checks
        // happen separately in isRadiusValid.
        radiusField.setMaxLength(8);
        radiusField.setValue(String.valueOf(GenesisConfig.pregenDefaultRadius));
        radiusField.setTextColor(0xFFFFF1B3);
        radiusField.setBordered(false);

        threadsField = new EditBox(font, ox + 10, oy + 70, OW - 20, 16, Component.empty());
        threadsField.setMaxLength(4);
        threadsField.setValue(String.valueOf(GenesisConfig.pregenDefaultThreads));
        threadsField.setTextColor(0xFFFFF1B3);
        threadsField.setBordered(false);

        // Radius starts focused so typing works at once, without a click first.
        setFocusedField(radiusField);
    }

    private void setFocusedField(EditBox field) {
        // Clears the previous box's focus before moving it, so two boxes never show a cursor
        // together; the null check covers the first call from the constructor.
        if (focusedField != null) focusedField.setFocused(false);
        focusedField = field;
        field.setFocused(true);
    }

    public void tick() {}

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    public void render(GuiGraphics gfx, Font font, int mouseX, int mouseY) {
        gfx.fill(ox, oy, ox + OW, oy + OH, 0xFF141414);
        gfx.fill(ox,          oy,          ox + OW, oy + 1,    0xFFFFDA00);
        gfx.fill(ox,          oy + OH - 1, ox + OW, oy + OH,   0xFFFFDA00);
        gfx.fill(ox,          oy,          ox + 1,  oy + OH,   0xFFFFDA00);
        gfx.fill(ox + OW - 1, oy,          ox + OW, oy + OH,   0xFFFFDA00);

        gfx.fill(ox + 1, oy + 1, ox + OW - 1, oy + 14, 0xFF1A1A1A);
        gfx.drawString(font, "PRE-GENERATE", ox + 6, oy + 4, 0xFFFFDA00, false);

        // Close glyph hit box, 14×10 pixels near the top-right corner; mouseClicked tests the same
        // rectangle, so hover highlight and click area agree.
        boolean overDismiss = mouseX >= ox + OW - 16 && mouseX < ox + OW - 2
                           && mouseY >= oy + 2        && mouseY < oy + 12;
        gfx.drawString(font, "\u2715", ox + OW - 14, oy + 4,
                overDismiss ? 0xFFFFDA00 : 0xFFA6A6A6, false);

        // --- Radius label ---
        gfx.drawString(font, "RADIUS (chunks)", ox + 10, oy + 24, 0xFFA6A6A6, false);

        // Validity is recomputed from the current text every frame, so the border turns red as
        // soon as the text leaves the range.
        boolean radiusValid = isRadiusValid();
        int radiusBorder = radiusValid ? 0xFF2E2E2E : 0xFFAA3333;
        // The frame spans oy+34 to oy+52 and ox+9 to ox+151, enclosing the edit box (oy+36 to
        // oy+52, 140 wide) with a one-pixel margin on each side.
        drawFieldBox(gfx, ox + 9, oy + 34, OW - 18, 18, radiusBorder);
        radiusField.render(gfx, mouseX, mouseY, 0);

        // --- Threads label ---
        gfx.drawString(font, "THREADS", ox + 10, oy + 58, 0xFFA6A6A6, false);

        boolean threadsValid = isThreadsValid();
        int threadsBorder = threadsValid ? 0xFF2E2E2E : 0xFFAA3333;
        drawFieldBox(gfx, ox + 9, oy + 68, OW - 18, 18, threadsBorder);
        threadsField.render(gfx, mouseX, mouseY, 0);

        // --- START button ---
        boolean canStart = radiusValid && threadsValid;
        int btnBg     = 0xFF1A1A1A;
        int btnLabel  = canStart ? 0xFFFFDA00 : 0xFF555555;
        // Button is 18 pixels tall and starts 26 above the panel bottom, i.e. oy+94 to oy+112 with
        // OH = 120; mouseClicked recomputes the same btnY, so both must change together.
        int btnY = oy + OH - 26;
        gfx.fill(ox + 10, btnY, ox + OW - 10, btnY + 18, btnBg);
        gfx.fill(ox + 10, btnY,      ox + OW - 10, btnY + 1,  canStart ? 0xFFFFDA00 : 0xFF333333);
        gfx.fill(ox + 10, btnY + 17, ox + OW - 10, btnY + 18, canStart ? 0xFFFFDA00 : 0xFF333333);
        String startLabel = "START PRE-GENERATE";
        int labelW = font.width(startLabel);
        // Centred by measuring the label width in this font.
        gfx.drawString(font, startLabel, ox + (OW - labelW) / 2, btnY + 5, btnLabel, false);
    }

    private void drawFieldBox(GuiGraphics gfx, int x, int y, int w, int h, int border) {
        gfx.fill(x, y, x + w, y + h, 0xFF0A0A0A);
        GenesisTheme.drawBorder(gfx, x, y, w, h, border);
    }

    private boolean isRadiusValid() {
        try {
            // Trimmed before parsing; empty text, non-digits or values beyond int range throw and
            // count as invalid, e.g. " 300 " is valid while "0" and "3000" are not.
            int v = Integer.parseInt(radiusField.getValue().trim());
            return v >= 1 && v <= 2048;
        } catch (NumberFormatException e) { return false; }
    }

    private boolean isThreadsValid() {
        try {
            int v = Integer.parseInt(threadsField.getValue().trim());
            return v >= 1 && v <= 16;
        } catch (NumberFormatException e) { return false; }
    }

    // -------------------------------------------------------------------------
    // Input
    // -------------------------------------------------------------------------

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Hit tests run in order: close glyph, START button, then the two fields.
        if (mouseX >= ox + OW - 16 && mouseX < ox + OW - 2
                && mouseY >= oy + 2 && mouseY < oy + 12) {
            onDismiss.run();
            return true;
        }
        int btnY = oy + OH - 26;
        if (mouseX >= ox + 10 && mouseX < ox + OW - 10
                && mouseY >= btnY && mouseY < btnY + 18) {
            // A click on START while either field is invalid falls through; the button lies below
            // both field rows, so it ends at the final return true.
            if (isRadiusValid() && isThreadsValid()) {
                onStart.start(
                    Integer.parseInt(radiusField.getValue().trim()),
                    Integer.parseInt(threadsField.getValue().trim()));
                return true;
            }
        }
        // Field hit areas match the frames drawn in render, one pixel wider than each edit box.
        if (mouseX >= ox + 9 && mouseX < ox + OW - 9) {
            if (mouseY >= oy + 34 && mouseY < oy + 52) {
                setFocusedField(radiusField);
                // Forwarded after focusing so the edit box can position its cursor at the click.
                radiusField.mouseClicked(mouseX, mouseY, button);
                return true;
            }
            if (mouseY >= oy + 68 && mouseY < oy + 86) {
                setFocusedField(threadsField);
                threadsField.mouseClicked(mouseX, mouseY, button);
                return true;
            }
        }
        // Every click is reported as handled, including clicks outside the panel.
        return true;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape dismisses the overlay and Tab swaps focus between the fields. Every other key goes
        // to the focused field.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onDismiss.run(); return true; }
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            // Toggles between the two boxes; if the radius box is not focused, focus goes to it.
            setFocusedField(focusedField == radiusField ? threadsField : radiusField);
            return true;
        }
        // Returns the edit box's own result, so keys the box ignores are reported as unhandled.
        if (focusedField != null) return focusedField.keyPressed(keyCode, scanCode, modifiers);
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        if (focusedField != null) return focusedField.charTyped(chr, modifiers);
        return false;
    }

    /**
     * Receives values that have already passed both range checks.
     */
    @FunctionalInterface
    public interface StartCallback {
        void start(int radius, int threads);
    }
}
