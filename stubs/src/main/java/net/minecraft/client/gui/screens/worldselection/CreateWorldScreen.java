// Stand-in for Minecraft's create-world screen: a seed field and a button that creates the world
// with the seed in the screen's ui state. Written for the Genesis stand-in host.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.worldgen.VanillaWorldgen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.WorldOptions;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState;

    /**
     * Minecraft's constructor is private and the screen is opened through a static factory; this
     * stub is built directly, with its settings taken from the vanilla registries and a random
     * seed.
     */
    public CreateWorldScreen() {
        super(Component.translatable("selectWorld.create"));
        RegistryAccess registries = VanillaWorldgen.registries();
        uiState = new WorldCreationUiState(new WorldCreationContext(new WorldOptions(WorldOptions.randomSeed()),
                VanillaWorldgen.dimensions(registries), new LayeredRegistryAccess(registries)));
        uiState.setSeed("");
    }

    public WorldCreationUiState getUiState() { return uiState; }

    @Override
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        return super.addRenderableWidget(widget);
    }

    @Override
    protected void init() {
        // The real screen lays out many settings on tabs; here the seed field and the create
        // button are the only widgets.
        EditBox seedEdit = new EditBox(font, width / 2 - 100, 60, 200, 20, Component.translatable("selectWorld.enterSeed"));
        seedEdit.setValue(uiState.getSeed());
        seedEdit.setResponder(uiState::setSeed);
        addRenderableWidget(seedEdit);
        addRenderableWidget(new AbstractButton(width / 2 - 100, height - 28, 200, 20,
                Component.translatable("selectWorld.create")) {
            @Override public void onPress() { onCreate(); }

            @Override
            protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                g.fill(getX(), getY(), getX() + width, getY() + height, isHovered() ? 0xFF6A6A6A : 0xFF4A4A4A);
                String text = getMessage().getString();
                g.drawString(font, text, getX() + (width - font.width(text)) / 2, getY() + 6, 0xFFFFFFFF, true);
            }

            @Override protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }
        });
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        String t = title.getString();
        g.drawString(font, t, (width - font.width(t)) / 2, 20, 0xFFFFFFFF, true);
        g.drawString(font, Component.translatable("selectWorld.enterSeed").getString(), width / 2 - 100, 48, 0xFFA0A0A0, true);
    }

    /** Creates the world with the seed of the settings (the typed one, or the random one chosen for an empty field). */
    private void onCreate() {
        // Only the seed reaches the new world; the real screen also passes game mode, difficulty,
        // dimensions and the other settings.
        minecraft.createWorld(uiState.getSettings().options().seed());
    }
}
