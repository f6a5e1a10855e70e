// Stand-in for NeoForge's FMLEnvironment: the physical side, set by the loader. Written for the
// Genesis stand-in host.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
