// Stand-in for Mojang authlib's GameProfile: a player's id and name. Written for the Genesis
// stand-in host.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
