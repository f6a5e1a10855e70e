// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;

/** Makes exceptions that always carry the same message. */
public class SimpleCommandExceptionType {
    private final String message;

    public SimpleCommandExceptionType(String message) { this.message = message; }
    public CommandSyntaxException create() { return new CommandSyntaxException(message); }

    public CommandSyntaxException createWithContext(ImmutableStringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    @Override public String toString() { return message; }
}
