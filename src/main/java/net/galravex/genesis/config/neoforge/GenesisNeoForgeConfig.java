/*
 * Declares the client-side NeoForge config schema for the biome preview and pre-generation
 * settings. One builder in the static initializer defines every value under a "preview" or
 * "pregen" section and then freezes them into CLIENT_SPEC. The value handles are meant to be read
 * once the spec has loaded, and GenesisNeoForge does this inside its load and reload handlers,
 * copying them into GenesisConfig.
 */
package net.galravex.genesis.config.neoforge;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * NeoForge ModConfigSpec definition and constants.
 */
public class GenesisNeoForgeConfig {

    /**
     * Assigned last in the static block, so it contains every value defined above it.
     * GenesisNeoForge compares events against this exact instance.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    // ── Preview ───────────────────────────────────────────────────────
    public static final ModConfigSpec.BooleanValue PREVIEW_ENABLED;
    public static final ModConfigSpec.IntValue PREVIEW_THREADS;
    public static final ModConfigSpec.IntValue PREVIEW_INITIAL_RADIUS;
    public static final ModConfigSpec.IntValue PREVIEW_EXPAND_RADIUS;

    // ── Pre-Generation ────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue PREGEN_DEFAULT_RADIUS;
    public static final ModConfigSpec.IntValue PREGEN_DEFAULT_THREADS;

    static {
        // Each define lands in whichever section was most recently pushed, so the order of push,
        // define and pop sets each key's place in the file.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Genesis Biome Preview Settings").push("preview");

        PREVIEW_ENABLED = builder
            .comment("Enable the biome map preview in the Genesis screen.")
            .define("preview_enabled", true);

        // The lower bound of 0 lets the auto-detect value pass range validation, so a consumer
        // must resolve 0 into a real thread count.
        PREVIEW_THREADS = builder
            .comment("Threads for biome preview sampling. 0 = auto-detect (2-4 based on CPU cores).")
            .defineInRange("preview_threads", 0, 0, 16);

        PREVIEW_INITIAL_RADIUS = builder
            .comment("Radius in chunks covered by the initial three-pass coarse spiral.")
            .defineInRange("preview_initial_radius", 64, 16, 512);

        PREVIEW_EXPAND_RADIUS = builder
            .comment("Chunks added to the sampling radius on each expansion step.")
            .defineInRange("preview_expand_radius", 16, 4, 128);

        // This pop closes "preview". Without it, the "pregen" section would nest inside "preview"
        // and its keys would move.
        builder.pop();

        builder.comment("Genesis World Pre-Generation Settings").push("pregen");

        PREGEN_DEFAULT_RADIUS = builder
            .comment("Default pre-generation radius in chunks shown in the Genesis screen overlay.")
            .defineInRange("pregen_default_radius", 128, 1, 2048);

        PREGEN_DEFAULT_THREADS = builder
            .comment("Default concurrency window (chunk futures in flight) for pre-generation.")
            .defineInRange("pregen_default_threads", 4, 1, 16);

        builder.pop();

        // Building must come after all defines, because values defined on the builder after this
        // point would not belong to CLIENT_SPEC.
        CLIENT_SPEC = builder.build();
    }
}
