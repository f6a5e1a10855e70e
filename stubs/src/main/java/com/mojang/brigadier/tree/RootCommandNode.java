// Stand-in for Brigadier, written for the Genesis stand-in host (plain code from the mod's calls).
package com.mojang.brigadier.tree;

/** The nameless top of the tree; its children are the top-level commands. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, null); }
    @Override public String getName() { return ""; }
    @Override public String toString() { return "<root>"; }
}
