// Stand-in for Minecraft's NormalNoise; only its parameters type is named by the mod. Written for
// the Genesis stand-in host.
package net.minecraft.world.level.levelgen.synth;

public final class NormalNoise {
    private NormalNoise() {}

    /** First octave and amplitudes of a noise. */
    public record NoiseParameters(int firstOctave, double... amplitudes) {}
}
