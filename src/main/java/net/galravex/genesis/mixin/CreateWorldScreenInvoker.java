/*
 * Lets mod code run CreateWorldScreen's private onCreate. Cast the screen to this interface and
 * call genesis_createWorld.
 */
package net.galravex.genesis.mixin;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker mixin to expose the object method onCreate
 */
@OnlyIn(Dist.CLIENT)
@Mixin(CreateWorldScreen.class)
public interface CreateWorldScreenInvoker {
    @Invoker("onCreate")
    void genesis_createWorld();
}
