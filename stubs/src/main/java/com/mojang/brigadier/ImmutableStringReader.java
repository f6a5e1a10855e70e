// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier;

/** Read-only view of a {@link StringReader}: the text and where the cursor is. */
public interface ImmutableStringReader {
    String getString();

    int getCursor();

    boolean canRead();

    boolean canRead(int length);

    char peek();

    String getRemaining();
}
