// Stand-in for Minecraft's Entity: an id, a name and a position. Written for the Genesis stand-in host.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private final String name;
    private Vec3 position = Vec3.ZERO;

    protected Entity(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(name); }
    public Vec3 position() { return position; }
    /**
     * setPos here only stores a new vector; Minecraft's Entity also moves its bounding box and
     * cached block position.
     */
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
}
