/*
 * Shows a full-screen biome map for the world being created, so the user can try seeds, pan and
 * zoom before creating the world or queuing pre-generation. Each init first pulls the overworld
 * generator out of the creation context and lays out the widgets. It then starts worker threads
 * that sample biomes into a shared tile cache, which the viewport paints every frame. Committing a
 * new seed restarts the workers. Leaving through BACK, CREATE WORLD or PRE-GENERATE writes the
 * field's seed to the parent screen, stops the workers and resets the optional GeoGradient state
 * reached by reflection.
 */
package net.galravex.genesis.client.screen;

import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import net.galravex.genesis.client.GenesisTheme;
import net.galravex.genesis.client.preview.BiomeColorMap;
import net.galravex.genesis.client.preview.BiomePreviewThread;
import net.galravex.genesis.client.preview.BiomeTileCache;
import net.galravex.genesis.config.GenesisConfig;
import net.galravex.genesis.mixin.CreateWorldScreenInvoker;
import net.galravex.genesis.pregen.PendingPreGen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GenesisScreen – Full-screen live world map opened from CreateWorldScreen.
 *
 * <p>Layout (all coordinates computed from {@code this.width} / {@code this.height}):
 * <ul>
 *   <li>Top bar (26px): "G E N E S I S" title carved in gold, with accent lines</li>
 *   <li>Map area (left): biome-coloured tile grid + coordinate readout + scale bar + zoom badge</li>
 *   <li>Right panel (160px): Seed, Zoom, and Biome Legend sections, plus CREATE WORLD / PRE-GENERATE</li>
 * </ul>
 *
 * <p><b>Zoom levels:</b> NEAR, MID, FAR —
 * switched by clicking ZOOM buttons in the right panel.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class GenesisScreen extends Screen {

    /**
     * Shared by the static TerraBlender and GeoGradient helpers as well as the instance methods.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisScreen");

    // ── Layout constants ──────────────────────────────────────────────────────
    private static final int TOP_BAR_HEIGHT   = 26;
    /**
     * The map takes all width left of this panel, and panel content is inset 10px on each side,
     * leaving 140px of usable width.
     */
    private static final int RIGHT_PANEL_W    = 160;

    /** Y offsets within the right panel. */
    private static final int RP_SEED_LABEL_Y  = TOP_BAR_HEIGHT + 10; // 36
    /**
     * The field sits 12px below its label, and the RANDOM/COPY row sits 22px below the field,
     * leaving room for the 16px field and its drawn border.
     */
    private static final int RP_SEED_FIELD_Y  = TOP_BAR_HEIGHT + 22; // 48
    private static final int RP_SEED_BTN_Y    = TOP_BAR_HEIGHT + 44; // 70
    private static final int RP_DIVIDER_1_Y   = TOP_BAR_HEIGHT + 64; // 90
    private static final int RP_ZOOM_LABEL_Y  = TOP_BAR_HEIGHT + 74; // 100
    private static final int RP_ZOOM_BTN_Y    = TOP_BAR_HEIGHT + 86; // 112
    private static final int RP_DIVIDER_2_Y   = TOP_BAR_HEIGHT + 106;// 132
    private static final int RP_LEGEND_LABEL_Y= TOP_BAR_HEIGHT + 116;// 142
    /**
     * Legend rows start here and step 12px downward until drawBiomeLegend's bottom cutoff.
     */
    private static final int RP_LEGEND_Y      = TOP_BAR_HEIGHT + 130;// 156

    // ── Fields ────────────────────────────────────────────────────────────────
    private final CreateWorldScreen parent;
    /**
     * Supplies the initial seed, the selected dimensions and the worldgen registries used to build
     * the preview's climate sampler.
     */
    private final WorldCreationContext context;

    /**
     * Written by the preview worker threads and read on the render thread by the viewport, legend
     * and coordinate readout. It is cleared on every worker restart.
     */
    private final BiomeTileCache tileCache = new BiomeTileCache();
    /**
     * Holds the map bounds, the zoom and the screen-to-chunk conversions. The worker threads also
     * read their live sampling bounds from it.
     */
    private final MapViewport    viewport  = new MapViewport();

    /**
     * Starts empty so stopPreviewThread is a no-op before the first start.
     */
    private BiomePreviewThread[] previewThreads = new BiomePreviewThread[0];
    /**
     * Once set, nothing in this class sets it back to false, so the map area keeps showing the
     * unavailable message for this screen instance.
     */
    private boolean previewUnavailable = false;

    /** Current seed used for the preview. */
    private long currentSeed;

    // Extracted world-generator components (populated in buildPreviewState)
    private NoiseBasedChunkGenerator noiseGen;
    /**
     * Only one source is kept: either noiseGen and noiseSettings for a noise-based generator, or
     * fallbackBiomeSource for any other generator.
     */
    private NoiseGeneratorSettings noiseSettings;
    private BiomeSource fallbackBiomeSource;

    /**
     * Null until the first init. buildPreviewState uses this to tell the first init from later
     * ones.
     */
    private EditBox seedField;

    /** Epoch-ms when copy toast expires; 0 = not shown. */
    private long copiedUntil = 0L;

    /**
     * Non-null means the modal pre-generation overlay is open and takes key, character and click
     * input.
     */
    private PreGenConfigOverlay pregenOverlay = null;

    // ── Constructor ───────────────────────────────────────────────────────────

    public GenesisScreen(CreateWorldScreen parent, WorldCreationContext context) {
        super(Component.literal("GENESIS"));
        // Kept so the seed can be written back to it, world creation can be triggered on it, and
        // BACK can return to it.
        this.parent  = parent;
        this.context = context;
    }

    // ── Init ──────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // init runs again on every resize, and the overlay was built with the old width and
        // height, so it is dropped rather than left misplaced.
        pregenOverlay = null;  // invalidate on resize
        // This must run before the seed field is filled and before the preview starts, because
        // both read currentSeed, which it loads from the creation context on the first init only,
        // so a seed chosen here survives a resize.
        buildPreviewState();

        // ── Map viewport bounds ──────────────────────────────────────────────
        int mapW    = this.width - RIGHT_PANEL_W;
        // For example, an 854×480 screen gives a 694×454 map starting at y=26.
        int mapH    = this.height - TOP_BAR_HEIGHT;
        viewport.setBounds(0, TOP_BAR_HEIGHT, mapW, mapH);

        // ── Right-panel inner geometry ───────────────────────────────────────
        int rpX = this.width - RIGHT_PANEL_W + 10; // inner content left edge
        int rpW = RIGHT_PANEL_W - 20;              // inner content width

        // ── BACK button (top-left) ───────────────────────────────────────────
        addRenderableWidget(GenesisButton.of(4, 4, 58, 18, "◄  BACK", this::onClose));

        // ── SEED section ────────────────────────────────────────────────────
        // Seed text field (plain EditBox styled to GENESIS colours)
        seedField = new EditBox(this.font, rpX, RP_SEED_FIELD_Y, rpW, 16, Component.empty());
        seedField.setMaxLength(32); // Long range: up to -9223372036854775808 (20 chars); 32 is generous
        // The field is rebuilt on every init from currentSeed. Text that was typed but not
        // committed with Enter is therefore replaced after a resize.
        seedField.setValue(String.valueOf(currentSeed));
        seedField.setTextColor(0xFFFFF1B3);
        seedField.setHint(Component.literal("enter seed or text"));
        // No built-in border because drawRightPanel paints its own background and a focus-coloured
        // border behind the field.
        seedField.setBordered(false);
        addRenderableWidget(seedField);

        // RANDOM + COPY side-by-side (each (rpW-4)/2 ≈ 68px wide)
        int halfW = (rpW - 4) / 2;
        addRenderableWidget(GenesisButton.of(rpX,              RP_SEED_BTN_Y, halfW, 16, "RANDOM", this::randomizeSeed));
        addRenderableWidget(GenesisButton.of(rpX + halfW + 4, RP_SEED_BTN_Y, halfW, 16, "COPY",   this::copySeed));

        // ── ZOOM section ────────────────────────────────────────────────────
        // Three buttons side-by-side (each ~44px)
        int thirdW = (rpW - 8) / 3;
        // The second lambda reports whether this zoom is active, which lets the button draw its
        // selected state.
        addRenderableWidget(GenesisButton.toggle(
                rpX,               RP_ZOOM_BTN_Y, thirdW, 16, "NEAR",
                () -> viewport.setZoom(ZoomLevel.NEAR), () -> viewport.getZoom() == ZoomLevel.NEAR));
        addRenderableWidget(GenesisButton.toggle(
                rpX + thirdW + 4,  RP_ZOOM_BTN_Y, thirdW, 16, "MID",
                () -> viewport.setZoom(ZoomLevel.MID), () -> viewport.getZoom() == ZoomLevel.MID));
        addRenderableWidget(GenesisButton.toggle(
                rpX + (thirdW + 4) * 2, RP_ZOOM_BTN_Y, thirdW, 16, "FAR",
                () -> viewport.setZoom(ZoomLevel.FAR), () -> viewport.getZoom() == ZoomLevel.FAR));

        // ── Bottom action buttons ────────────────────────────────────────────
        int fullBtnW = RIGHT_PANEL_W - 20;
        // Buttons are anchored to the bottom. On a 480px-tall screen PRE-GENERATE sits at y=450
        // and CREATE WORLD at y=424.
        int btnX     = this.width - RIGHT_PANEL_W + 10;
        int preBtnY  = this.height - 30;
        int createBtnY = preBtnY - 4 - 22;

        // The field is re-parsed here because it may hold text never committed with Enter. The
        // parent gets that seed before the workers stop and the world is created.
        addRenderableWidget(GenesisButton.primary(btnX, createBtnY, fullBtnW, 22, "CREATE WORLD", () -> {
            currentSeed = parseSeedFromField();
            applySeedToParent();
            stopPreviewThread();
            // Undoes the GeoGradient state that tryGeoGradientInit set up for the preview before
            // world creation starts.
            tryGeoGradientReset();
            ((CreateWorldScreenInvoker) parent).genesis_createWorld();
        }));
        // The overlay gets the current font and screen size. Its first callback closes it, and its
        // second receives the chosen radius and concurrency.
        addRenderableWidget(GenesisButton.of(btnX, preBtnY, fullBtnW, 22, "PRE-GENERATE",
                () -> pregenOverlay = new PreGenConfigOverlay(font, width, height,
                        () -> pregenOverlay = null,
                        (radius, concurrency) -> {
                            // As for CREATE WORLD, the seed in the field reaches the parent first.
                            // The pre-generation settings are recorded before world creation is
                            // triggered.
                            currentSeed = parseSeedFromField();
                            applySeedToParent();
                            PendingPreGen.set(radius, concurrency);
                            stopPreviewThread();
                            tryGeoGradientReset();
                            ((CreateWorldScreenInvoker) parent).genesis_createWorld();
                        })));

        // Must come after viewport.setBounds, because the workers' chunk-bound suppliers read the
        // viewport's geometry.
        startPreviewThread();
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void onClose() {
        // Reached from the BACK button. It keeps the same seed hand-off as CREATE WORLD, so a seed
        // typed but not committed still reaches the parent before returning to it.
        currentSeed = parseSeedFromField();
        applySeedToParent();
        stopPreviewThread();
        tryGeoGradientReset();
        minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // Also runs when world creation replaces this screen. After onClose or a create button has
        // already stopped the workers, the array is empty and this does nothing.
        stopPreviewThread();
    }

    @Override
    public void tick() {
        // Only the overlay needs per-tick updates.
        if (pregenOverlay != null) pregenOverlay.tick();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Overlay captures all input when open
        if (pregenOverlay != null) return pregenOverlay.keyPressed(keyCode, scanCode, modifiers);
        // Enter commits the seed field value; R randomizes when the field is not focused
        if (seedField != null) {
            // Enter is handled only while the field has focus, and R only while it does not, so
            // typing the letter r into the field still works.
            if (seedField.isFocused()) {
                if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                    applySeedFromField();
                    return true;
                }
            } else {
                if (keyCode == GLFW.GLFW_KEY_R) { randomizeSeed(); return true; }
            }
        }
        // Other keys go to Screen, which delivers them to the focused widget.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (pregenOverlay != null) return pregenOverlay.charTyped(chr, modifiers);
        return super.charTyped(chr, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (pregenOverlay != null) return pregenOverlay.mouseClicked(mouseX, mouseY, button);
        // The viewport sees the press before the widgets. Its result is ignored, so the same press
        // still reaches the buttons through super.
        viewport.onMousePressed(mouseX, mouseY, button);
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Forwarded to the viewport regardless of whether the overlay is open.
        viewport.onMouseReleased(mouseX, mouseY, button);
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only the cursor position is passed on. The viewport works out movement from its own
        // state.
        viewport.onMouseDragged(mouseX, mouseY);
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling over the map is consumed by the viewport. Elsewhere it falls through to the
        // widgets.
        if (viewport.isInBounds(mouseX, mouseY)) {
            viewport.onScroll(mouseX, mouseY, scrollY);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    // ── Preview state builder ─────────────────────────────────────────────────

    private void buildPreviewState() {
        try {
            // The context seed is read only on the first init. Later inits keep the seed chosen on
            // this screen.
            if (seedField == null) this.currentSeed = context.options().seed();

            var dimensions = context.selectedDimensions();
            var overworldOpt = dimensions.get(LevelStem.OVERWORLD);
            // Without an overworld stem there is nothing to sample, so the preview is switched off
            // for good.
            if (overworldOpt.isEmpty()) {
                previewUnavailable = true;
                return;
            }

            ChunkGenerator chunkGen = overworldOpt.get().generator();
            // A noise-based generator exposes its own settings, which startPreviewThread needs to
            // build a RandomState. Any other generator contributes only its biome source.
            if (chunkGen instanceof NoiseBasedChunkGenerator noiseBasedGen) {
                this.noiseGen      = noiseBasedGen;
                this.noiseSettings = noiseBasedGen.generatorSettings().value();
            } else {
                fallbackBiomeSource = chunkGen.getBiomeSource();
            }
        } catch (Throwable t) {
            // Catching Throwable means linkage or class-loading errors also disable the preview
            // instead of failing init.
            LOGGER.error("[Genesis] Failed to extract world generator", t);
            previewUnavailable = true;
        }
    }

    // ── Preview thread management ─────────────────────────────────────────────

    private void startPreviewThread() {
        // The old workers are stopped before the cache is cleared, so tiles from the previous seed
        // are thrown away and sampling starts fresh.
        stopPreviewThread();
        tileCache.clear();

        // With the preview turned off in config the cache is still cleared, but no workers start
        // and the map stays empty.
        if (previewUnavailable || !GenesisConfig.previewEnabled) return;

        try {
            Climate.Sampler sampler;
            BiomeSource source;

            if (noiseGen != null) {
                // The climate sampler comes from the generator's own noise settings, seeded with
                // currentSeed. The same seed therefore gives the same climate values as world
                // generation would from these settings.
                RandomState randomState = RandomState.create(
                        noiseSettings,
                        context.worldgenRegistries().compositeAccess()
                                .lookupOrThrow(Registries.NOISE),
                        currentSeed
                );
                sampler     = randomState.sampler();
                source      = noiseGen.getBiomeSource();
                // GeoGradient is set up only for noise-based generators, using the seed and the
                // biome source the workers will query.
                tryGeoGradientInit(currentSeed, source);
            } else if (fallbackBiomeSource != null) {
                // Other generators have no noise settings of their own, so vanilla overworld noise
                // settings from the registries provide the climate.
                HolderLookup.RegistryLookup<NormalNoise.NoiseParameters> noiseRegistry =
                        context.worldgenRegistries().compositeAccess()
                                .lookupOrThrow(Registries.NOISE);
                HolderLookup.RegistryLookup<NoiseGeneratorSettings> settingsRegistry =
                        context.worldgenRegistries().compositeAccess()
                                .lookupOrThrow(Registries.NOISE_SETTINGS);

                var overworldSettingsRef = settingsRegistry.get(NoiseGeneratorSettings.OVERWORLD);
                // If the overworld settings are missing, no workers start. previewUnavailable is
                // not set, so the map is drawn empty rather than showing the message.
                if (overworldSettingsRef.isEmpty()) return;

                RandomState randomState = RandomState.create(
                        overworldSettingsRef.get().value(),
                        noiseRegistry,
                        currentSeed
                );
                sampler = randomState.sampler();
                source  = fallbackBiomeSource;
            } else {
                // Reached only when buildPreviewState found neither a noise generator nor a biome
                // source.
                return;
            }

            // Biome registry for reverse lookup in the preview threads (optional).
            Registry<Biome> biomeRegistry = null;
            // A failed lookup is only logged. The workers then receive a null registry.
            try {
                biomeRegistry = context.worldgenRegistries().compositeAccess()
                        .registryOrThrow(Registries.BIOME);
            } catch (Exception e) {
                LOGGER.debug("[Genesis] Could not obtain biome registry for reverse lookup", e);
            }

            // TerraBlender fallback parameter list (may be null).
            List<Pair<Climate.ParameterPoint, Holder<Biome>>> tbParams =
                    tryBuildTerraBlenderParams(context.worldgenRegistries().compositeAccess(), source);

            // A positive config value is used as given. Otherwise the processor count is clamped
            // to 2..4, so 8 cores give 4 threads and 1 core gives 2.
            int numThreads = GenesisConfig.previewThreads > 0
                    ? GenesisConfig.previewThreads
                    : Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
            previewThreads = new BiomePreviewThread[numThreads];
            for (int i = 0; i < numThreads; i++) {
                // Each worker gets its index and the total count along with the shared cache. The
                // bound suppliers are evaluated by the worker itself, so panning or zooming moves
                // the sampled area without a restart. The margin is two chunks beyond each visible
                // edge.
                previewThreads[i] = new BiomePreviewThread(
                        source, sampler, tileCache, i, numThreads, biomeRegistry, tbParams,
                        // Visible chunk bounds (with a 2-chunk margin), read live from the viewport.
                        () -> viewport.screenToChunkX(0)                 - 2,
                        () -> viewport.screenToChunkX(this.width - RIGHT_PANEL_W) + 2,
                        () -> viewport.screenToChunkZ(TOP_BAR_HEIGHT)    - 2,
                        () -> viewport.screenToChunkZ(this.height)       + 2
                );
                previewThreads[i].start();
            }

        } catch (Throwable t) {
            // A failure part-way may leave some workers already started in previewThreads. They
            // are still stopped by the next stopPreviewThread.
            LOGGER.error("[Genesis] Failed to start biome preview", t);
            previewUnavailable = true;
        }
    }

    private void stopPreviewThread() {
        // All workers are interrupted first and joined afterwards, so they wind down together.
        // Each join waits at most 200ms, and a worker still running after that is no longer
        // tracked once the array is replaced.
        for (BiomePreviewThread t : previewThreads) t.interrupt();
        for (BiomePreviewThread t : previewThreads) {
            try { t.join(200); } catch (InterruptedException ignored) {}
        }
        previewThreads = new BiomePreviewThread[0];
    }

    // ── Seed helpers ──────────────────────────────────────────────────────────

    private void randomizeSeed() {
        // Covers the full long range. The preview restarts at once, but the parent only receives
        // the seed when the screen is left.
        currentSeed = ThreadLocalRandom.current().nextLong();
        if (seedField != null) seedField.setValue(String.valueOf(currentSeed));
        startPreviewThread();
    }

    private void copySeed() {
        // Copies the committed currentSeed, not any uncommitted text in the field.
        minecraft.keyboardHandler.setClipboard(String.valueOf(currentSeed));
        // Sets a deadline that drawCopyToast checks each frame, so the toast shows for two seconds
        // without a timer.
        copiedUntil = System.currentTimeMillis() + 2_000L;
    }

    /** Parse seed from the EditBox; falls back to currentSeed on empty field. */
    private long parseSeedFromField() {
        // Order of cases: no field or blank text keeps currentSeed; "12345" parses to 12345;
        // "hello" is not numeric and becomes its String hashCode widened to long. Leading and
        // trailing spaces are trimmed first.
        if (seedField == null) return currentSeed;
        String text = seedField.getValue().trim();
        if (text.isEmpty()) return currentSeed;
        try {
            // Out-of-range numbers such as "99999999999999999999" also throw NumberFormatException
            // and are hashed like text.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Non-numeric text is hashed to a seed
            return text.hashCode();
        }
    }

    /** Commit the EditBox value: update currentSeed and restart preview. */
    private void applySeedFromField() {
        long parsed = parseSeedFromField();
        // Committing an unchanged seed returns early, so pressing Enter again does not clear the
        // cache and restart sampling.
        if (parsed == currentSeed) return;
        currentSeed = parsed;
        // Replaces the typed text with the resulting number, so hashed text is shown as the seed
        // it became.
        if (seedField != null) seedField.setValue(String.valueOf(currentSeed));
        startPreviewThread();
    }

    private void applySeedToParent() {
        try {
            // The seed is passed as a decimal string. A failure is only logged, so closing or
            // creating the world still goes ahead.
            parent.getUiState().setSeed(String.valueOf(currentSeed));
        } catch (Exception e) {
            LOGGER.error("[Genesis] Failed to apply seed to parent screen", e);
        }
    }

    // ── Render ────────────────────────────────────────────────────────────────

    /** No-op: render() fills the whole screen itself. */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Draw order is the stacking order. Each later step covers the earlier ones, with the overlay
     * and then the toast on top.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 1. Full-screen background fill
        guiGraphics.fill(0, 0, width, height, 0xFF000000);

        // 2. Top bar
        drawTopBar(guiGraphics);

        // 3. Map area
        if (previewUnavailable) {
            // The unavailable message takes the whole map area, and the scale bar, readout and
            // zoom badge are skipped.
            drawUnavailableMessage(guiGraphics);
        } else {
            viewport.render(guiGraphics, tileCache);
            drawScaleBar(guiGraphics);
            drawCoordinateReadout(guiGraphics, mouseX, mouseY);
            drawZoomLabel(guiGraphics);
        }

        // 4. Right-panel divider line (vertical)
        int divX = width - RIGHT_PANEL_W;
        // A one-pixel gold line at the panel's left edge, running from the top bar to the bottom.
        guiGraphics.fill(divX, TOP_BAR_HEIGHT, divX + 1, height, 0xFFFFDA00);

        // 5. Right panel content
        drawRightPanel(guiGraphics);

        // 6. Widgets (BACK, seed EditBox, RANDOM, COPY, zoom buttons, bottom buttons)
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // 7. Pre-gen overlay (modal — drawn above widgets)
        if (pregenOverlay != null) pregenOverlay.render(guiGraphics, font, mouseX, mouseY);

        // 8. Copy-confirm toast (shown until it expires)
        drawCopyToast(guiGraphics);
    }

    /**
     * Three fills layered from the top: the full strip, a darker lower half from y=13, then the
     * gold border on the last row (y=25).
     */
    private void drawTopBar(GuiGraphics gfx) {
        // Dark background strip
        gfx.fill(0, 0, width, TOP_BAR_HEIGHT, 0xFF212121);

        // Darker lower half
        gfx.fill(0, TOP_BAR_HEIGHT / 2, width, TOP_BAR_HEIGHT, 0xFF1A1A1A);

        // Bright-gold bottom border
        gfx.fill(0, TOP_BAR_HEIGHT - 1, width, TOP_BAR_HEIGHT, 0xFFFFDA00);

        // "G E N E S I S" title — carved-gold shadow effect
        String title = "G E N E S I S";
        // Centred horizontally. The shadow copy is offset by one pixel down and right and drawn
        // first, so the main text sits on top of it.
        int titleW = font.width(title);
        int titleX = (width - titleW) / 2;
        int titleY = 9;

        // Drop shadow (1px, darker gold)
        gfx.drawString(font, title, titleX + 1, titleY + 1, 0xFFC9A800, false);
        // Main text (bright gold)
        gfx.drawString(font, title, titleX, titleY, 0xFFFFDA00, false);
    }

    // ── Right panel ───────────────────────────────────────────────────────────

    private void drawRightPanel(GuiGraphics gfx) {
        // rpX is the panel's left edge. inner and rpW repeat the 10px inset used for the widgets
        // in init, so drawn frames line up with them.
        int rpX    = width - RIGHT_PANEL_W;
        int inner  = rpX + 10;
        int rpW    = RIGHT_PANEL_W - 20;

        // Panel background
        gfx.fill(rpX, TOP_BAR_HEIGHT, width, height, 0xFF1A1A1A);

        // ── SEED section ─────────────────────────────────────────────────────
        drawSectionLabel(gfx, inner, RP_SEED_LABEL_Y, "SEED");

        // Focus-reactive border around the seed field
        boolean focused = seedField != null && seedField.isFocused();
        // Gold while the field has keyboard focus, dark grey otherwise.
        int fieldBorder = focused ? 0xFFFFDA00 : 0xFF2E2E2E;

        // Draw a background + border behind the seed EditBox
        int fx = inner - 1, fy = RP_SEED_FIELD_Y - 1, fw = rpW + 2, fh = 18;
        // One pixel larger than the 16px-tall field on each side, giving an 18px-tall box that
        // frames the unbordered EditBox.
        gfx.fill(fx, fy, fx + fw, fy + fh, 0xFF141414);
        GenesisTheme.drawBorder(gfx, fx, fy, fw, fh, fieldBorder);

        // Divider
        drawDivider(gfx, inner, RP_DIVIDER_1_Y, rpW);

        // ── ZOOM section ────────────────────────────────────────────────────
        drawSectionLabel(gfx, inner, RP_ZOOM_LABEL_Y, "ZOOM");

        // Divider
        drawDivider(gfx, inner, RP_DIVIDER_2_Y, rpW);

        // ── Biome legend ─────────────────────────────────────────────────────
        drawSectionLabel(gfx, inner, RP_LEGEND_LABEL_Y, "BIOME LEGEND");
        drawBiomeLegend(gfx, inner, RP_LEGEND_Y);
    }

    /**
     * The accent bar is 2px wide and 10px tall, starting one pixel above the text, which is
     * indented 6px.
     */
    private void drawSectionLabel(GuiGraphics gfx, int x, int y, String label) {
        // Vertical accent bar
        gfx.fill(x, y - 1, x + 2, y + 9, 0xFFFFDA00);
        gfx.drawString(font, label, x + 6, y, 0xFFA6A6A6, false);
    }

    private void drawDivider(GuiGraphics gfx, int x, int y, int w) {
        gfx.fill(x, y, x + w, y + 1, 0xFF2A2A2A);
    }

    private void drawBiomeLegend(GuiGraphics gfx, int x, int y) {
        // Lists the biomes cached within the viewport's visible chunk range as translation key to
        // colour. It is empty until the workers have sampled something.
        var visible = tileCache.getVisibleBiomes(
                viewport.visibleMinChunkX(), viewport.visibleMaxChunkX(),
                viewport.visibleMinChunkZ(), viewport.visibleMaxChunkZ()
        );
        if (visible.isEmpty()) {
            gfx.drawString(font, "Sampling...", x, y + 1, 0xFFA6A6A6, false);
            return;
        }

        for (var entry : visible.entrySet()) {
            String key = entry.getKey();
            int color  = entry.getValue();
            // The border colour is derived from the biome's resource location, and the fill comes
            // from the cached colour.
            ResourceLocation id = BiomeColorMap.locationFromKey(key);
            int borderColor = BiomeColorMap.getBorderColor(id);
            // The cache key doubles as a translation key, so the legend shows the localised biome
            // name.
            var component   = Component.translatable(key);
            String text     = component.getString();
            // Color swatch with border ring
            gfx.fill(x,     y,     x + 9, y + 9, borderColor);
            gfx.fill(x + 1, y + 1, x + 8, y + 8, color);
            gfx.drawString(font, text, x + 12, y + 1, 0xFFA6A6A6, false);
            y += 12;
            // The check runs after stepping, so the row at y is already drawn. On a 480px screen
            // the limit is 420, so rows run from 156 to 420: 23 rows, ending above the bottom
            // buttons.
            if (y > height - 60) break;
        }
    }

    // ── Map overlays ─────────────────────────────────────────────────────────

    private void drawCoordinateReadout(GuiGraphics gfx, int mouseX, int mouseY) {
        // Drawn only while the cursor is over the map.
        if (!viewport.isInBounds(mouseX, mouseY)) return;

        // Block coordinates are for display. Chunk coordinates are used for the cache lookup.
        int bx = viewport.cursorBlockX(mouseX);
        int bz = viewport.cursorBlockZ(mouseY);
        int cx = viewport.screenToChunkX(mouseX);
        int cz = viewport.screenToChunkZ(mouseY);

        String coords = "X " + bx + "  Z " + bz;
        String key    = tileCache.getName(cx, cz);
        // An empty key means the chunk under the cursor has not been sampled yet, so only the
        // coordinate line is shown.
        String biome  = key.isEmpty() ? "" : Component.translatable(key).getString();

        // The box fits the wider of the two lines plus 5px padding per side. It is 13px tall for
        // one line and 25px for two.
        int textW = Math.max(font.width(coords), biome.isEmpty() ? 0 : font.width(biome));
        int pad   = 5;
        int boxH  = biome.isEmpty() ? 13 : 25;
        int bx0   = 6;
        int by0   = TOP_BAR_HEIGHT + 4;
        int bx1   = bx0 + textW + pad * 2;
        int by1   = by0 + boxH;

        // Semi-transparent background with gold border
        gfx.fill(bx0, by0, bx1, by1, 0xCC0D0D0D);
        // The top and left edges are gold and the bottom and right are grey, which gives the box a
        // raised look.
        gfx.fill(bx0, by0,         bx1, by0 + 1, 0xFFFFDA00);   // top
        gfx.fill(bx0, by0,         bx0 + 1, by1, 0xFFFFDA00);   // left
        gfx.fill(bx0 + 1, by1 - 1, bx1,  by1,   0xFF2E2E2E);  // bottom
        gfx.fill(bx1 - 1, by0 + 1, bx1,  by1,   0xFF2E2E2E);  // right

        gfx.drawString(font, coords, bx0 + pad, by0 + 3, 0xFFA6A6A6, false);
        if (!biome.isEmpty()) {
            gfx.drawString(font, biome, bx0 + pad, by0 + 14, 0xFFFFF1B3, false);
        }
    }

    private void drawZoomLabel(GuiGraphics gfx) {
        // The badge is right-aligned to the map edge, 4px short of the panel divider, and sized to
        // the label width plus 6px.
        String zLabel = viewport.getZoom().label();
        int zW  = font.width(zLabel);
        int mapW = width - RIGHT_PANEL_W;
        int bx0  = mapW - zW - 10;
        int by0  = TOP_BAR_HEIGHT + 4;
        int bx1  = mapW - 4;
        int by1  = by0 + 13;

        gfx.fill(bx0, by0, bx1, by1, 0xCC0D0D0D);
        // The badge shades the opposite way to the readout: gold bottom and right edges, grey top
        // and left.
        gfx.fill(bx0, by1 - 1, bx1, by1, 0xFFFFDA00);
        gfx.fill(bx1 - 1, by0, bx1, by1, 0xFFFFDA00);
        gfx.fill(bx0, by0,     bx1 - 1, by0 + 1, 0xFF2E2E2E);
        gfx.fill(bx0, by0 + 1, bx0 + 1, by1 - 1, 0xFF2E2E2E);

        gfx.drawString(font, zLabel, bx0 + 4, by0 + 3, 0xFFFFDA00, false);
    }

    private void drawScaleBar(GuiGraphics gfx) {
        // Each zoom has a fixed reference distance, longer at wider zooms.
        int blocks = switch (viewport.getZoom()) {
            case NEAR -> 256;
            case MID  -> 512;
            case FAR  -> 1024;
        };
        int ppc   = viewport.getZoom().pixelsPerChunk;
        // Blocks become chunks (16 blocks each) and then pixels. For example, NEAR's 256 blocks
        // are 16 chunks, times the zoom's pixelsPerChunk. Every distance here is a multiple of 16,
        // so the division is exact.
        int barPx = blocks / 16 * ppc;
        int barX  = 10;
        int barY  = this.height - 12;

        // Background
        gfx.fill(barX - 4, barY - 14, barX + barPx + 6, barY + 4, 0xAA0D0D0D);

        // Scale line
        gfx.fill(barX,        barY,     barX + barPx,     barY + 1, 0xFFA6A6A6);
        // Short vertical ticks at both ends of the horizontal line.
        gfx.fill(barX,        barY - 3, barX + 1,          barY + 2, 0xFFA6A6A6);
        gfx.fill(barX + barPx - 1, barY - 3, barX + barPx, barY + 2, 0xFFA6A6A6);

        // 1024 becomes "1k blocks", while 256 and 512 are shown in full.
        String label = blocks >= 1024 ? (blocks / 1024) + "k blocks" : blocks + " blocks";
        int labelW   = font.width(label);
        // The label is centred over the bar and drawn inside the darkened background.
        gfx.drawString(font, label, barX + (barPx - labelW) / 2, barY - 12, 0xFFA6A6A6, false);
    }

    /** Transient "✓ Seed copied!" toast in the right panel over the RANDOM/COPY row. */
    private void drawCopyToast(GuiGraphics gfx) {
        // Zero means COPY has not been pressed. Otherwise the toast disappears on the first frame
        // at or after the deadline.
        if (copiedUntil == 0L || System.currentTimeMillis() >= copiedUntil) return;
        String msg = "✓  Seed copied!";
        int rpX  = width - RIGHT_PANEL_W;
        int rpIX = rpX + 10;
        int rpIW = RIGHT_PANEL_W - 20;
        int tw   = font.width(msg);
        int tx   = rpIX + (rpIW - tw) / 2;
        int ty   = 72; // over the seed row buttons (RP_SEED_BTN_Y = 70)
        // A dark box padded 5px sideways, with a one-pixel gold edge on each side.
        gfx.fill(tx - 5, ty - 3, tx + tw + 5, ty + 11, 0xDD0A0A0A);
        gfx.fill(tx - 5, ty - 3, tx + tw + 5, ty - 2,  0xFFFFDA00);
        gfx.fill(tx - 5, ty + 10, tx + tw + 5, ty + 11, 0xFFFFDA00);
        gfx.fill(tx - 5, ty - 3, tx - 4, ty + 11, 0xFFFFDA00);
        gfx.fill(tx + tw + 4, ty - 3, tx + tw + 5, ty + 11, 0xFFFFDA00);
        gfx.drawString(font, msg, tx, ty, 0xFFFFDA00, false);
    }

    private void drawUnavailableMessage(GuiGraphics gfx) {
        String msg  = "Preview not available for this world type.";
        int msgW    = font.width(msg);
        int mapW    = width - RIGHT_PANEL_W;
        // Centred horizontally in the map area and vertically between the top bar and the screen
        // bottom.
        gfx.drawString(font, msg, (mapW - msgW) / 2, (TOP_BAR_HEIGHT + height) / 2,
                0xFFA6A6A6, false);
    }

    // ── GeoGradient / TerraBlender helpers (reflection — all optional) ────────

    private void tryGeoGradientInit(long seed, BiomeSource biomeSource) {
        // GeoGradient is found by name at runtime. Its climate is reset and re-initialised with
        // this seed and biome source, then its TerraBlender bridge is initialised. If the climate
        // class exists but the bridge class does not, the climate stays initialised and the
        // missing class is ignored silently.
        try {
            Class<?> clazz = Class.forName(
                    "net.galravex.geogradient.GeoGradientClimate");
            clazz.getMethod("reset").invoke(null);
            clazz.getMethod("initialize", long.class, BiomeSource.class)
                    .invoke(null, seed, biomeSource);
            // Also initialise the GeoGradient TerraBlender bridge.
            RegistryAccess registryAccess = context.worldgenRegistries().compositeAccess();
            Class<?> bridgeClass = Class.forName(
                    "net.galravex.geogradient.GeoGradientTerraBlenderBridge");
            bridgeClass.getMethod("tryInitialize", RegistryAccess.class)
                    .invoke(null, registryAccess);
            LOGGER.info("[Genesis] GeoGradient climate initialised for preview (seed {})", seed);
        } catch (ClassNotFoundException ignored) {
            // GeoGradient not loaded — no-op
        } catch (Exception e) {
            // Missing methods and failed invocations land here and are only logged, so the preview
            // still starts.
            LOGGER.warn("[Genesis] GeoGradient bridge init failed", e);
        }
    }

    /**
     * Extracts TerraBlender climate→biome entries as a fallback parameter list for the preview.
     *
     * <p>Two approaches are attempted in order:
     * <ol>
     *   <li><b>parameters() method</b> — if the biome source has a public parameters() method
     *       whose values() are climate→holder pairs, read them directly.</li>
     *   <li><b>Regions.get() approach</b> — query the TerraBlender Regions registry and collect
     *       the biome parameters each overworld region adds.</li>
     * </ol>
     *
     * @return a list of climate→holder pairs, or {@code null} if none could be obtained
     */
    private static List<Pair<Climate.ParameterPoint, Holder<Biome>>> tryBuildTerraBlenderParams(
            RegistryAccess registryAccess, BiomeSource biomeSource) {
        // Static and uses only its arguments. The result reaches the workers as an optional
        // fallback, and null means no fallback.
        LOGGER.debug("[Genesis] TerraBlender params init - source class: {}",
                biomeSource.getClass().getName());

        // --- Approach 1: try the parameters() method ---
        try {
            // getMethod finds only public methods, including inherited ones. A source without one
            // goes straight to the Regions approach.
            Method parametersMethod = biomeSource.getClass().getMethod("parameters");
            Object result = parametersMethod.invoke(biomeSource);
            if (result != null) {
                Method valuesMethod = result.getClass().getMethod("values");
                @SuppressWarnings("unchecked")
                List<Object> rawValues = (List<Object>) valuesMethod.invoke(result);
                if (rawValues != null && !rawValues.isEmpty()) {
                    List<Pair<Climate.ParameterPoint, Holder<Biome>>> out = new ArrayList<>();
                    for (Object raw : rawValues) {
                        // Entries that are not a Pair of ParameterPoint and Holder are skipped.
                        // The holder's biome type is not checked beyond the cast.
                        if (raw instanceof Pair<?, ?> p
                                && p.getFirst() instanceof Climate.ParameterPoint pt
                                && p.getSecond() instanceof Holder<?> rawHolder) {
                            @SuppressWarnings("unchecked")
                            Holder<Biome> h = (Holder<Biome>) rawHolder;
                            out.add(Pair.of(pt, h));
                        }
                    }
                    if (!out.isEmpty()) {
                        LOGGER.info("[Genesis] TerraBlender fallback: {} entries from biome source parameters()", out.size());
                        return out;
                    }
                    // A non-empty list with no usable entries falls through to the Regions
                    // approach instead of returning.
                    LOGGER.info("[Genesis] TerraBlender: parameters() returned {} entries but none matched expected pair types - trying Regions API",
                            rawValues.size());
                }
            }
        } catch (NoSuchMethodException e) {
            LOGGER.info("[Genesis] Biome source {} has no parameters() method - trying Regions API", biomeSource.getClass().getSimpleName());
        } catch (Exception e) {
            LOGGER.info("[Genesis] Biome source parameters() call failed: {} - trying Regions API", e.toString());
        }

        // --- Approach 2: try Regions.get() via reflection ---
        try {
            // If TerraBlender is absent, this throws ClassNotFoundException, which is caught
            // quietly and ends in null.
            Class<?> regionsClass  = Class.forName("terrablender.api.Regions");

            // Attempt to resolve RegionType.OVERWORLD if available
            Object overworldType = null;
            // The OVERWORLD constant is matched by its toString. Any failure leaves overworldType
            // null, so only a no-arg get can be used.
            try {
                Class<?> regionTypeClass = Class.forName("terrablender.api.RegionType");
                Object[] constants = (Object[]) regionTypeClass.getMethod("values").invoke(null);
                for (Object c : constants) {
                    if ("OVERWORLD".equals(c.toString())) { overworldType = c; break; }
                }
            } catch (Exception ignored) {}

            // Find a get() method - a single-param one wins when the overworld type is known, else a no-arg one
            Method chosenGet = null;
            // A one-parameter get ends the search when the overworld type is known. A no-arg get
            // is only remembered, so it is used only if no such one-parameter method is found.
            for (Method m : regionsClass.getMethods()) {
                if (!m.getName().equals("get")) continue;
                if (m.getParameterCount() == 0) { chosenGet = m; }
                else if (m.getParameterCount() == 1 && overworldType != null) { chosenGet = m; break; }
            }
            if (chosenGet == null) { LOGGER.warn("[Genesis] TerraBlender: no suitable Regions.get() found"); return null; }

            // The call matches the chosen method's arity: no arguments, or the overworld constant.
            Object result = chosenGet.getParameterCount() == 0
                    ? chosenGet.invoke(null)
                    : chosenGet.invoke(null, overworldType);

            // A result that is not a List, or an empty one, ends with null and no fallback.
            if (!(result instanceof List<?> rawRegions) || rawRegions.isEmpty()) {
                LOGGER.warn("[Genesis] TerraBlender: get() returned {} - no regions to process", result);
                return null;
            }
            LOGGER.debug("[Genesis] TerraBlender: {} regions found", rawRegions.size());

            // registryOrThrow failing here is caught by the outer handler and also ends in null.
            Registry<Biome> biomeReg = registryAccess.registryOrThrow(Registries.BIOME);

            List<Pair<Climate.ParameterPoint, Holder<Biome>>> out = new ArrayList<>();
            for (Object raw : rawRegions) {
                // Skip non-overworld regions if we can check the type
                try {
                    // A region is skipped only when its type is known and is not OVERWORLD. If
                    // getType is missing or fails, the region is kept.
                    Object rType = raw.getClass().getMethod("getType").invoke(raw);
                    if (rType != null && !"OVERWORLD".equals(rType.toString())) continue;
                } catch (Exception ignored) {}

                // Find addBiomes(2-param) via reflection
                Method addBiomes2 = null;
                // The first public two-parameter addBiomes is taken without checking its parameter
                // types. A mismatched call fails at invoke and is logged below.
                for (Method m : raw.getClass().getMethods()) {
                    if (m.getName().equals("addBiomes") && m.getParameterCount() == 2) {
                        addBiomes2 = m; break;
                    }
                }
                if (addBiomes2 == null) {
                    LOGGER.debug("[Genesis] TerraBlender: region {} has no addBiomes(2) method", raw.getClass().getSimpleName());
                    continue;
                }
                try {
                    // Generic Consumer<Object> that extracts (ParameterPoint, ResourceKey) pairs
                    addBiomes2.invoke(raw, biomeReg, (Consumer<Object>) item -> {
                        try {
                            Pair<?, ?> pair = (Pair<?, ?>) item;
                            if (pair.getFirst() instanceof Climate.ParameterPoint pt
                                    && pair.getSecond() instanceof ResourceKey<?> key) {
                                @SuppressWarnings("unchecked")
                                var rk = (ResourceKey<Biome>) key;
                                biomeReg.getHolder(rk).ifPresent(h -> out.add(Pair.of(pt, h)));
                            }
                        } catch (Exception ignored) {}
                    });
                } catch (Exception e) {
                    // One failing region is logged at debug level and the loop moves on to the
                    // next.
                    LOGGER.debug("[Genesis] TerraBlender: addBiomes() on {} failed: {}",
                            raw.getClass().getSimpleName(), e.toString());
                }
            }

            // The log reports both the entry count and the total region count, including regions
            // that were skipped or failed.
            if (!out.isEmpty()) {
                LOGGER.info("[Genesis] TerraBlender fallback: {} entries from {} regions via Regions API",
                        out.size(), rawRegions.size());
                return out;
            }
            LOGGER.warn("[Genesis] TerraBlender: addBiomes() across {} regions yielded 0 entries - biomes may not be registered yet", rawRegions.size());
        } catch (ClassNotFoundException ignored) {
            // TerraBlender not present
        } catch (Exception e) {
            LOGGER.warn("[Genesis] TerraBlender Regions API approach failed", e);
        }
        // Reached on every path that found nothing usable.
        return null;
    }

    /**
     * Resets the GeoGradient climate, then the bridge. If the climate class is absent, nothing is
     * reset. If only the bridge class is absent, the climate reset stays and the error is ignored.
     */
    private static void tryGeoGradientReset() {
        try {
            Class<?> clazz = Class.forName(
                    "net.galravex.geogradient.GeoGradientClimate");
            clazz.getMethod("reset").invoke(null);
            // Also reset the GeoGradient TerraBlender bridge
            Class.forName("net.galravex.geogradient.GeoGradientTerraBlenderBridge")
                    .getMethod("reset").invoke(null);
        } catch (ClassNotFoundException ignored) {
        } catch (Exception e) {
            // Other reflection failures are logged, so leaving the screen or creating the world
            // still proceeds.
            LOGGER.warn("[Genesis] GeoGradient bridge reset failed", e);
        }
    }
}
