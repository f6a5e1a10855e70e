// Stand-in for Minecraft's chat Component: plain text, or a translation key looked up in the
// stand-in's own language table. Written for the Genesis stand-in host.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) { return new Component(text, false); }
    public static Component empty() { return new Component("", false); }
    public static Component translatable(String key) { return new Component(key, true); }

    public String getString() {
        return translatable ? Language.getInstance().getOrDefault(text) : text;
    }

    @Override public String toString() { return getString(); }
}
