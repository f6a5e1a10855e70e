// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier.exceptions;

/** A command line that could not be parsed or run. Knows where in the input it went wrong, if told. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    /** How many characters before the cursor are shown in the message. */
    private static final int SHOWN = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage) { this(rawMessage, null, -1); }

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without any position part. */
    public String getRawMessage() { return rawMessage; }

    /** The input line, or null when unknown. */
    public String getInput() { return input; }

    /** The position in the input, or -1 when unknown. */
    public int getCursor() { return cursor; }

    /** The text just before the cursor followed by a marker, or null when the position is unknown. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(cursor, input.length());
        int from = Math.max(0, at - SHOWN);
        return (from > 0 ? "..." : "") + input.substring(from, at) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }
}
