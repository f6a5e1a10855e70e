// Stand-in for Minecraft's Climate: six climate values per position from a plain seeded smooth
// noise, and biome points (ranges, here single values) compared by squared distance. As in the
// game, ParameterPoint.fitness is package-private; callers elsewhere use Parameter.distance.
// Written for the Genesis stand-in host.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {}

    /** Climate values scaled by 10000, as the sampler gives them. */
    public record TargetPoint(long temperature, long humidity, long continentalness,
                              long erosion, long depth, long weirdness) {}

    /** A range of one climate value, scaled by 10000. */
    public record Parameter(long min, long max) {
        public static Parameter point(float value) {
            long v = quantizeCoord(value);
            return new Parameter(v, v);
        }

        /** How far a value lies outside this range; 0 inside it. */
        public long distance(long value) {
            long above = value - max;
            long below = min - value;
            return above > 0L ? above : Math.max(below, 0L);
        }
    }

    /** A biome's place in climate space and its offset. */
    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
                                 Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
        /** Squared distance to a sampled point; smaller fits better. */
        long fitness(TargetPoint p) {
            return sq(temperature.distance(p.temperature())) + sq(humidity.distance(p.humidity()))
                    + sq(continentalness.distance(p.continentalness())) + sq(erosion.distance(p.erosion()))
                    + sq(depth.distance(p.depth())) + sq(weirdness.distance(p.weirdness())) + sq(offset);
        }
    }

    public static ParameterPoint parameters(float temperature, float humidity, float continentalness,
                                            float erosion, float depth, float weirdness, float offset) {
        return new ParameterPoint(Parameter.point(temperature), Parameter.point(humidity),
                Parameter.point(continentalness), Parameter.point(erosion), Parameter.point(depth),
                Parameter.point(weirdness), quantizeCoord(offset));
    }

    public static long quantizeCoord(float value) {
        return (long) (value * 10000.0F);
    }

    private static long sq(long v) { return v * v; }

    /**
     * Samples the climate at quart positions (block / 4): a few octaves of seeded value noise for
     * each of the six values, so a different seed gives a different map and neighbours mostly agree.
     */
    public static final class Sampler {
        private final long seed;

        public Sampler(long seed) {
            this.seed = seed;
        }

        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            double x = quartX, z = quartZ;
            return new TargetPoint(
                    quantizeCoord((float) noise(1, x / 96, z / 96)),
                    quantizeCoord((float) noise(2, x / 80, z / 80)),
                    quantizeCoord((float) noise(3, x / 160, z / 160)),
                    quantizeCoord((float) noise(4, x / 64, z / 64)),
                    quantizeCoord(Math.max(-1F, Math.min(1F, -quartY / 64F))),
                    quantizeCoord((float) noise(5, x / 48, z / 48)));
        }

        /** Three octaves of smooth value noise, about -1..1. */
        private double noise(int channel, double x, double z) {
            return 0.6 * value(channel, x, z) + 0.3 * value(channel + 16, x * 2, z * 2)
                    + 0.1 * value(channel + 32, x * 4, z * 4);
        }

        private double value(int channel, double x, double z) {
            int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
            double fx = smooth(x - x0), fz = smooth(z - z0);
            double a = lattice(channel, x0, z0), b = lattice(channel, x0 + 1, z0);
            double c = lattice(channel, x0, z0 + 1), d = lattice(channel, x0 + 1, z0 + 1);
            return lerp(fz, lerp(fx, a, b), lerp(fx, c, d));
        }

        private double lattice(int channel, int x, int z) {
            long h = seed * 6364136223846793005L + channel * 1442695040888963407L;
            h ^= x * 0x9E3779B97F4A7C15L;
            h = Long.rotateLeft(h, 31) * 0xBF58476D1CE4E5B9L;
            h ^= z * 0x94D049BB133111EBL;
            h ^= h >>> 29;
            h *= 0xBF58476D1CE4E5B9L;
            h ^= h >>> 32;
            return (h >>> 11) * 0x1.0p-53 * 2 - 1;
        }

        private static double smooth(double t) { return t * t * (3 - 2 * t); }
        private static double lerp(double t, double a, double b) { return a + t * (b - a); }
    }
}
