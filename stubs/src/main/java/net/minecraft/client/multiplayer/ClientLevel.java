// Stand-in for Minecraft's ClientLevel: the client's view of the level it is in. Written for the
// Genesis stand-in host.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }
}
