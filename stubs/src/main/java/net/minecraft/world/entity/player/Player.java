// Stand-in for Minecraft's Player, written for the Genesis stand-in host.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
    protected Player(UUID uuid, String name) {
        super(uuid, name);
    }

    public GameProfile getGameProfile() { return new GameProfile(getUUID(), getName().getString()); }
}
