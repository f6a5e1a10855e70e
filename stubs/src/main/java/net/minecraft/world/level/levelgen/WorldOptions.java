// Stand-in for Minecraft's WorldOptions: the world seed. Written for the Genesis stand-in host.
package net.minecraft.world.level.levelgen;

import java.util.OptionalLong;
import java.util.concurrent.ThreadLocalRandom;

public record WorldOptions(long seed) {
    public static long randomSeed() {
        return ThreadLocalRandom.current().nextLong();
    }

    /** Empty text gives no seed; a number is taken as it is; other text is hashed. */
    public static OptionalLong parseSeed(String text) {
        String s = text.trim();
        if (s.isEmpty()) return OptionalLong.empty();
        try {
            return OptionalLong.of(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return OptionalLong.of(s.hashCode());
        }
    }

    public WorldOptions withSeed(OptionalLong seed) {
        return new WorldOptions(seed.orElseGet(WorldOptions::randomSeed));
    }
}
