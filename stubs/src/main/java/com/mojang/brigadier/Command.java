// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The code run for a command line; returns a result number (commonly 1 for success, 0 for none). */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
