// Stand-in for Minecraft's EditBox: a one-line text field with typing at the end, backspace, a
// maximum length, focus, a hint, a text colour, an optional border and a responder told of each
// change. Written for the Genesis stand-in host.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private boolean bordered = true;
    private Consumer<String> responder = text -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void setValue(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /** Called with the new text whenever the text changes. */
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    private void change(String text) {
        if (text.equals(value)) return;
        value = text;
        responder.accept(text);
    }

    public String getValue() { return value; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) change(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) return false;
        if (keyCode == 259) { // backspace
            if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return visible && button == 0 && isMouseOver(mouseX, mouseY);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The text is centred in the box's height, with a margin on the left when bordered.
        int tx = getX(), ty = getY() + (height - 8) / 2;
        if (bordered) {
            g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
            tx += 4;
        }
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.drawString(font, hint.getString(), tx, ty, 0xFF808080, true);
            return;
        }
        int end = g.drawString(font, value, tx, ty, textColor, true);
        if (isFocused() && (System.currentTimeMillis() / 300) % 2 == 0) {
            g.fill(end, ty - 1, end + 1, ty + 9, 0xFFD0D0D0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add("title", Component.literal(value));
    }
}
