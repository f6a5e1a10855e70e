/*
 * Exposes CreateWorldScreen's private uiState field. Cast a CreateWorldScreen to this interface at
 * runtime and call genesis_getUiState to read the field directly, without reflection.
 */
package net.galravex.genesis.mixin;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin to get the private uiState field from CreateWorldScreen
 */
@OnlyIn(Dist.CLIENT)
@Mixin(CreateWorldScreen.class)
public interface CreateWorldScreenAccessor {
    @Accessor("uiState")
    WorldCreationUiState genesis_getUiState();
}
