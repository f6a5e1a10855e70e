// Stand-in for Minecraft's KeyboardHandler: the clipboard (the system one where there is one).
// Written for the Genesis stand-in host.
package net.minecraft.client;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public class KeyboardHandler {
    private volatile String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
            } catch (IllegalStateException ignored) {
                // the system clipboard is busy; the copy above still holds the text
            }
        }
    }

    public String getClipboard() { return clipboard; }
}
