/*
 * Reads and replaces WorldCreationUiState's private settings field through two Mixin accessors
 * bound to the same field name.
 */
package net.galravex.genesis.mixin;

import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin to get and set the private settings field from WorldCreationUiState.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(WorldCreationUiState.class)
public interface WorldCreationUiStateAccessor {
    @Accessor("settings")
    WorldCreationContext genesis_getContext();

    /**
     * Writes the field directly and runs none of WorldCreationUiState's own methods, so the caller
     * must keep any dependent state consistent.
     */
    @Accessor("settings")
    void genesis_setContext(WorldCreationContext context);
}
