package net.galravex.genesis.pregen;

import net.minecraft.resources.ResourceLocation;

/**
 * Immutable snapshot of the PreGen state for one dimension.
 */
public record PreGenStatus(
        ResourceLocation dimension,
        int completed,
        int total,
        int queueRemaining,
        boolean paused,
        boolean running
) {}
