// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the command tree and runs command lines against it.
 *
 * <p>Parsing walks down from the root one space-separated word at a time. At each node, children the
 * source may not use are skipped; a literal child matching the whole next word is taken (and no
 * other child is tried); otherwise each argument child is tried in order, and the first one that
 * parses and leads to a runnable command wins. If none does, the error that got furthest into the
 * line is reported.
 */
public class CommandDispatcher<S> {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType("Unknown command");
    public static final SimpleCommandExceptionType INCOMPLETE_COMMAND =
            new SimpleCommandExceptionType("Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType INCORRECT_ARGUMENT =
            new SimpleCommandExceptionType("Incorrect argument for command");
    public static final SimpleCommandExceptionType TRAILING_DATA =
            new SimpleCommandExceptionType("Expected whitespace to end one argument, but found trailing data");

    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }
    public RootCommandNode<S> getRoot() { return root; }

    /** Adds a top-level command; registering the same literal again merges into the existing node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /** Parses the line (no leading slash) and runs the matched command, returning its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        return context.getCommand().run(context);
    }

    /** Parses the line into a context ready to run; throws if it does not name a runnable command. */
    public CommandContext<S> parse(String input, S source) throws CommandSyntaxException {
        return walk(root, new StringReader(input), source, new LinkedHashMap<>());
    }

    /** The reader is just past {@code node}'s own word (or at the start, for the root). */
    private CommandContext<S> walk(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw INCOMPLETE_COMMAND.createWithContext(reader);
            }
            return new CommandContext<>(source, reader.getString(), arguments, node.getCommand());
        }
        if (node != root) {
            reader.skip(); // the single space after the previous word, checked by the caller
        }
        int start = reader.getCursor();
        boolean anyVisible = false;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && child.canUse(source)) {
                anyVisible = true;
                if (literal.matches(reader)) {
                    return walk(literal, reader, source, arguments);
                }
            }
        }
        CommandSyntaxException best = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            anyVisible = true;
            reader.setCursor(start);
            try {
                Object value = argument.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw TRAILING_DATA.createWithContext(reader);
                }
                Map<String, Object> withThis = new LinkedHashMap<>(arguments);
                withThis.put(argument.getName(), value);
                return walk(argument, reader, source, withThis);
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) {
                    best = e;
                }
            }
        }
        if (best != null) {
            throw best;
        }
        reader.setCursor(start);
        if (!anyVisible && node != root) {
            throw INCORRECT_ARGUMENT.createWithContext(reader);
        }
        throw UNKNOWN_COMMAND.createWithContext(reader);
    }
}
