/*
 * A button that draws nothing and sits flush against the right edge of the GUI-scaled window;
 * pressing it opens GenesisScreen over the create-world screen. On press it reads that screen's
 * current WorldCreationContext through the mixin accessors. It passes the context, or null if
 * reading failed, along with the parent screen. Failures in reading or opening are logged, not
 * thrown.
 */
package net.galravex.genesis.client.screen;

import net.galravex.genesis.mixin.CreateWorldScreenAccessor;
import net.galravex.genesis.mixin.WorldCreationUiStateAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public final class GenesisOverlayWidget extends AbstractButton {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisOverlayWidget");

    private final CreateWorldScreen parent;

    public GenesisOverlayWidget(int x, int y, int fullWidth, int height, CreateWorldScreen parent) {
        super(x, y, fullWidth, height, Component.empty());
        this.parent = parent;
    }

    /** Always flush to the right edge. */
    @Override
    public int getX() {
        // Recomputed from the window width on every call, so the x given to the constructor does
        // not affect where getX places the widget, and it stays at the edge after a resize.
        return Minecraft.getInstance().getWindow().getGuiScaledWidth() - width;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        if (!this.active || !this.visible) 
            return false;
        // Includes the right edge column (<=) but excludes the bottom row (<), and reports false
        // while inactive or hidden.
        return mouseX >= this.getX()
                && mouseX <= this.getX() + this.getWidth()
                && mouseY >= this.getY()
                && mouseY < this.getY() + this.getHeight();
    }

    @Override
    public void onPress() {
        WorldCreationContext ctx = currentContext();
        LOGGER.info("[Genesis] onPress - opening GenesisScreen");
        try {
            Minecraft.getInstance().setScreen(new GenesisScreen(parent, ctx));
        } catch (Throwable t) {
            LOGGER.error("[Genesis] Failed to open GenesisScreen", t);
        }
    }

    /**
     * Both casts rely on the mixin accessors being applied to these classes; any failure, such as
     * a ClassCastException, is caught and turned into null.
     */
    private WorldCreationContext currentContext() {
        try {
            WorldCreationUiState uiState =
                    ((CreateWorldScreenAccessor) (Object) parent).genesis_getUiState();
            return ((WorldCreationUiStateAccessor) (Object) uiState).genesis_getContext();
        } catch (Throwable t) {
            LOGGER.error("[Genesis] Failed to read current WorldCreationContext", t);
            return null;
        }
    }

    @Override
    public void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    @Override
    public @NotNull Component getMessage() {
        // Replaces the empty message passed to the constructor, so anything reading the message
        // gets this fixed label.
        return Component.literal("Genesis - Preview World");
    }
}
