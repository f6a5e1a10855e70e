// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.lang.invoke.MethodType;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a running command gets: who ran it, the line typed, and the parsed argument values by name. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
        this.command = command;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public Command<S> getCommand() { return command; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        Class<?> wanted = MethodType.methodType(clazz).wrap().returnType(); // int.class -> Integer.class
        if (!wanted.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + (value == null ? "null" : value.getClass().getSimpleName()) + ", not " + clazz.getSimpleName());
        }
        return (V) value;
    }
}
