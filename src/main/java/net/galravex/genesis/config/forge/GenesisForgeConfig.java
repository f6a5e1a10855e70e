/*
 * Declares the client config schema as static fields that are filled once in a static initializer,
 * using one ForgeConfigSpec.Builder to define a preview section and a pregen section and then
 * build the spec. Each field is a typed handle whose get() returns the current file value, and
 * those values can only be read after Forge has loaded the file.
 */
package net.galravex.genesis.config.forge;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge ForgeConfigSpec definitions for Genesis client settings.
 *
 * <p>Two sections are defined:
 * <ul>
 *   <li>{@code [preview]} — biome map preview sampling parameters.</li>
 *   <li>{@code [pregen]} — default radius and concurrency for world pre-generation.</li>
 * </ul>
 *
 * <p>Values are applied to {@link net.galravex.genesis.config.GenesisConfig} by
 * {@link net.galravex.genesis.forge.GenesisForge}'s config event listeners once the file is loaded.
 */
public class GenesisForgeConfig {

    /**
     * Assigned last in the static block, after every value is defined, so the built spec contains
     * all six entries.
     */
    public static final ForgeConfigSpec  CLIENT_SPEC;

    // ── Preview ───────────────────────────────────────────────────────────────

    public static final ForgeConfigSpec.BooleanValue PREVIEW_ENABLED;
    public static final ForgeConfigSpec.IntValue     PREVIEW_THREADS;
    public static final ForgeConfigSpec.IntValue     PREVIEW_INITIAL_RADIUS;
    public static final ForgeConfigSpec.IntValue     PREVIEW_EXPAND_RADIUS;

    // ── Pre-generation ────────────────────────────────────────────────────────

    public static final ForgeConfigSpec.IntValue PREGEN_DEFAULT_RADIUS;
    public static final ForgeConfigSpec.IntValue PREGEN_DEFAULT_THREADS;

    static {
        // One builder serves both sections, so each push must be matched by pop before the next
        // push, or pregen keys would nest under preview.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Genesis Biome Preview Settings")
                .push("preview");

        PREVIEW_ENABLED = b
                .comment("Enable the biome map preview in the Genesis screen.")
                .define("preview_enabled", true);

        PREVIEW_THREADS = b
                .comment("Threads for biome preview sampling. 0 = auto-detect (2–4 based on CPU cores).")
                .defineInRange("preview_threads", 0, 0, 16);

        // defineInRange takes key, default, min and max, so here the default is 64 and file values
        // must lie within 16 to 512 to pass validation.
        PREVIEW_INITIAL_RADIUS = b
                .comment("Radius in chunks covered by the initial three-pass coarse spiral.")
                .defineInRange("preview_initial_radius", 64, 16, 512);

        PREVIEW_EXPAND_RADIUS = b
                .comment("Chunks added to the sampling radius on each expansion step.")
                .defineInRange("preview_expand_radius", 16, 4, 128);

        b.pop();

        b.comment("Genesis World Pre-Generation Settings")
                .push("pregen");

        PREGEN_DEFAULT_RADIUS = b
                .comment("Default pre-generation radius in chunks shown in the Genesis screen overlay.")
                .defineInRange("pregen_default_radius", 128, 1, 2048);

        PREGEN_DEFAULT_THREADS = b
                .comment("Default concurrency window (chunk futures in flight) for pre-generation.")
                .defineInRange("pregen_default_threads", 4, 1, 16);

        b.pop();

        // build() runs after the final pop so the builder's section path is back at the root.
        CLIENT_SPEC = b.build();
    }
}
