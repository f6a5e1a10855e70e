// Stand-in for Minecraft's Mth maths helpers, written for the Genesis stand-in host.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** Rounds toward negative infinity. */
    public static int floor(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
