package net.galravex.genesis.pregen;

/**
 * The pre-generation request that GenesisScreen's PRE-GENERATE leaves behind when it creates the
 * world. The loaders' client tick handlers pick it up once the player is in the new world. Set on
 * the screen's thread and read on the tick, so one lock guards all three values.
 */
public final class PendingPreGen {

    private static boolean pending = false;
    private static int radius = 0;
    private static int concurrency = 0;

    private PendingPreGen() {}

    public static synchronized void set(int radius, int concurrency) {
        PendingPreGen.radius = radius;
        PendingPreGen.concurrency = concurrency;
        PendingPreGen.pending = true;
    }

    public static synchronized boolean hasPending() { return pending; }
    public static synchronized int getRadius()      { return radius; }
    public static synchronized int getConcurrency() { return concurrency; }

    public static synchronized void clear() {
        pending = false;
    }
}
