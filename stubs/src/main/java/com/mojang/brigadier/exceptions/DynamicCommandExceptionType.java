// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;
import java.util.function.Function;

/** Makes exceptions whose message is built from one value, e.g. an unknown name. */
public class DynamicCommandExceptionType {
    private final Function<Object, String> messageMaker;

    public DynamicCommandExceptionType(Function<Object, String> messageMaker) {
        this.messageMaker = messageMaker;
    }

    public CommandSyntaxException create(Object value) {
        return new CommandSyntaxException(String.valueOf(messageMaker.apply(value)));
    }

    public CommandSyntaxException createWithContext(ImmutableStringReader reader, Object value) {
        return new CommandSyntaxException(String.valueOf(messageMaker.apply(value)),
                reader.getString(), reader.getCursor());
    }
}
