// Stand-in for Forge's FMLEnvironment: the physical side, set by the loader. Written for the
// Genesis stand-in host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
