package net.galravex.genesis.config;

/**
 * Loader-independent settings. Each loader copies its own config file into these fields on load
 * (and, for NeoForge and Forge, on reload); until then they hold the same defaults as the three
 * config classes.
 */
public final class GenesisConfig {

    /** Enable the biome map preview in the Genesis screen. */
    public static volatile boolean previewEnabled = true;
    /** Threads for biome preview sampling; 0 picks 2 to 4 from the CPU cores. */
    public static volatile int previewThreads = 0;
    /** Radius in chunks covered by the initial three-pass coarse spiral. */
    public static volatile int previewInitialRadius = 64;
    /** Chunks added to the sampling radius on each expansion step. */
    public static volatile int previewExpandRadius = 16;
    /** Default pre-generation radius in chunks (dialog and commands). */
    public static volatile int pregenDefaultRadius = 128;
    /** Default concurrency window for pre-generation (dialog and commands). */
    public static volatile int pregenDefaultThreads = 4;

    private GenesisConfig() {}
}
