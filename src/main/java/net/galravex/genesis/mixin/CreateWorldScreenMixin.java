package net.galravex.genesis.mixin;

import net.galravex.genesis.client.screen.GenesisOverlayWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a Genesis overlay panel to vanilla's CreateWorldScreen.
 *
 * Collapsed state: a 20-px button in the top-right corner showing "✦".
 * Expanded state:  same footprint widens leftward on hover to reveal the full "✦ GENESIS" text.
 *
 * The panel is drawn every frame in render() so it always appears above vanilla content.
 * The clickable widget is registered in init() via addRenderableWidget so clicks reach it.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin {

    @Unique private static final Logger GENESIS_LOGGER = LoggerFactory.getLogger("genesis/CreateWorldScreenMixin");

    /**
     * Kept per screen instance and carried across frames: each frame's hit-test uses the state
     * left by the previous frame.
     */
    @Unique private boolean genesis_expanded = false;

    @Unique private static final String PANEL_LABEL = "✦  GENESIS";
    @Unique private static final int PANEL_H  = 20;
    @Unique private static final int ICON_ONLY_W = 20;
    @Unique private static final int GENESIS_PADDING = 10;

    /** Expanded width is computed at runtime so it always matches the font. */
    @Unique
    private int genesis_expandedWidth() {
        // For example, a label 60 px wide gives an 80-px panel whose left edge is at screenW - 80.
        return Minecraft.getInstance().font.width(PANEL_LABEL) + ICON_ONLY_W;
    }

    @Shadow
    protected abstract <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget);

    // ── Widget registration ───────────────────────────────────────────────
    // Registering the widget here (rather than drawing it manually in render) is what allows
    // mouseClicked to reach it. MC's screen.mouseClicked dispatches to children only through
    // getChildAt(), which iterates the same `children` list that addRenderableWidget populates.
    @Inject(method = "init", at = @At("RETURN"))
    private void genesis_addOverlayWidget(CallbackInfo ci) {
        try {
            CreateWorldScreen self = (CreateWorldScreen)(Object)this;
            // Use the label-derived width so the hit-box always matches the rendered panel.
            int expandedW = genesis_expandedWidth();
            // The widget always spans the full expanded width, so clicks there reach it even while
            // the panel is drawn collapsed.
            addRenderableWidget(
                new GenesisOverlayWidget(self.width - expandedW, 0, expandedW, PANEL_H, self)
            );
        } catch (Throwable t) {
            // Catching here lets vanilla init finish. The panel is still drawn from render but
            // cannot be clicked.
            GENESIS_LOGGER.error("[Genesis] genesis_addOverlayWidget FAILED - widget will not be clickable", t);
        }
    }

    // ── Visual rendering ──────────────────────────────────────────────────
    // Draw the panel every frame. The hit-test here is for backgrounds/labels; actual clicks
    // are dispatched by screen.mouseClicked to GenesisOverlayWidget.
    @Inject(method = "render", at = @At("TAIL"))
    private void genesis_renderOverlay(GuiGraphics gfx, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Injected at the TAIL of render so the panel is drawn after, and over, vanilla content.
        CreateWorldScreen self = (CreateWorldScreen)(Object)this;
        genesis_drawPanel(gfx, self.width, mouseX, mouseY);
    }

    @Unique
    private void genesis_drawPanel(GuiGraphics gfx, int screenW, int mouseX, int mouseY) {
        // Recompute expanded width each frame
        int expandedW = genesis_expandedWidth();

        // While collapsed, only the 20-px icon area opens the panel. Once open, the wider strip
        // keeps it open, so moving left onto the label does not collapse it.
        int hitLeft = genesis_expanded ? (screenW - expandedW) : (screenW - ICON_ONLY_W);
        genesis_expanded = mouseX >= hitLeft && mouseX <= screenW
                        && mouseY >= 0 && mouseY < PANEL_H;

        // Recomputed after the state update so the drawn footprint matches this frame's state.
        int panelLeft = genesis_expanded ? (screenW - expandedW) : (screenW - ICON_ONLY_W);
        // Draws a translucent background, a 1-px bottom line and a 1-px left border, all within
        // PANEL_H.
        gfx.fill(panelLeft, 0, screenW, PANEL_H, 0xEE1A1A1A);
        gfx.fill(panelLeft, PANEL_H - 1, screenW, PANEL_H, 0xFFFFDA00);
        gfx.fill(panelLeft, 0, panelLeft + 1, PANEL_H, 0xFFFFDA00);

        // Uses an 8-px text height, so (20 - 8) / 2 = 6 puts the text 6 px from the top.
        int textY = (PANEL_H - 8) / 2;
        if (genesis_expanded) {
            gfx.drawString(Minecraft.getInstance().font, PANEL_LABEL, panelLeft + GENESIS_PADDING, textY, 0xFFFFDA00, false);
        } else {
            String icon = "✦";
            int iconW = Minecraft.getInstance().font.width(icon);
            // Centres the icon in the 20-px box. For example, an icon 6 px wide starts (20 - 6) /
            // 2 = 7 px in.
            gfx.drawString(Minecraft.getInstance().font, icon,
                panelLeft + (ICON_ONLY_W - iconW) / 2, textY, 0xFFFFDA00, false);
        }
    }

}
