// Part of the Genesis stand-in host: Fabric's way of loading a mod. Reads fabric.mod.json and calls
// its "main" entrypoints (onInitialize) and, on the client, its "client" ones.
package net.fabricmc.loader.impl;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.PacketSender;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.launch.ModLoader;
import net.minecraft.launch.ModScanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FabricModLoader extends ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("Fabric");

    @Override
    public void load(boolean client, Path gameDir) throws Exception {
        FabricLoader.getInstance().setup(gameDir, client ? EnvType.CLIENT : EnvType.SERVER);
        for (URL url : ModScanner.metadata("fabric.mod.json")) {
            JsonObject json;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(r).getAsJsonObject();
            }
            LOGGER.info("Loading mod {}", json.get("id").getAsString());
            JsonObject entrypoints = json.getAsJsonObject("entrypoints");
            // Fabric runs all mods' main entrypoints before any client one and accepts object
            // entries; this stub runs each mod's main, then client, and reads only class-name
            // strings.
            for (JsonElement e : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) create(e)).onInitialize();
            }
            JsonArray clientEntries = entrypoints.getAsJsonArray("client");
            if (client && clientEntries != null) {
                for (JsonElement e : clientEntries) ((ClientModInitializer) create(e)).onInitializeClient();
            }
        }
    }

    private static Object create(JsonElement entry) throws Exception {
        return Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
    }

    @Override
    public void clientTick(Minecraft mc) {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    @Override
    public void renderHud(Minecraft mc, GuiGraphics graphics) {
        // The tick delta is always 0 in this stub, unlike Fabric, which passes the frame's partial
        // tick.
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, 0F);
    }

    @Override
    public void playerJoined(Minecraft mc) {
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new ClientPacketListener(), new PacketSender(), mc);
    }
}
