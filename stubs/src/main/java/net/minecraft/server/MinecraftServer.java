// Stand-in for Minecraft's MinecraftServer: a dedicated or integrated server with the three vanilla
// levels of one seed, a thread of its own that runs the tasks given to execute, its players and
// its commands. Written for the Genesis stand-in host.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.VanillaWorldgen;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");

    private final boolean singleplayer;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread serverThread;
    private volatile boolean running;
    private Commands commands;
    private GameProfile singleplayerProfile;

    public MinecraftServer(boolean singleplayer, long seed) {
        this.singleplayer = singleplayer;
        this.seed = seed;
        RegistryAccess registries = VanillaWorldgen.registries();
        WorldDimensions dims = VanillaWorldgen.dimensions(registries);
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> e : dims.dimensions().entrySet()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, e.getKey().location());
            levels.put(key, new ServerLevel(this, key, e.getValue(), seed));
        }
        this.serverThread = new Thread(this::runServer, "Server thread");
    }

    /** Builds the commands (firing their registration event) and starts the server thread. */
    public void start() {
        LOGGER.info("Starting {} server (seed {})", singleplayer ? "integrated" : "dedicated", seed);
        commands = new Commands(singleplayer ? Commands.CommandSelection.INTEGRATED
                : Commands.CommandSelection.DEDICATED, new CommandBuildContext());
        running = true;
        serverThread.start();
    }

    private void runServer() {
        while (running) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                break;
            } catch (Throwable t) {
                LOGGER.error("Exception in server task", t);
            }
        }
    }

    /** Runs the task on the server thread; does nothing once the server has stopped. */
    public void execute(Runnable task) {
        if (running) tasks.add(task);
    }

    /** Runs the task on the server thread and waits for it. */
    public void executeBlocking(Runnable task) {
        if (Thread.currentThread() == serverThread) { task.run(); return; }
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> { try { task.run(); done.complete(null); } catch (Throwable t) { done.completeExceptionally(t); } });
        if (running) done.join();
    }

    public void stop() {
        if (!running) return;
        LOGGER.info("Stopping server");
        running = false;
        serverThread.interrupt();
    }

    public boolean isRunning() { return running; }
    public boolean isSingleplayer() { return singleplayer; }
    /** The integrated server's owner: the player of the client that created the world. */
    public void setSingleplayerProfile(GameProfile profile) { singleplayerProfile = profile; }
    public boolean isSingleplayerOwner(GameProfile profile) { return profile.equals(singleplayerProfile); }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }
    public long getSeed() { return seed; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }

    /** The console's source: permission level 4, at 0 0 0 in the overworld, named "Server". */
    public CommandSourceStack createCommandSourceStack(CommandSource output) {
        return new CommandSourceStack(output, Vec3.ZERO, overworld(), 4, "Server", this, null);
    }
}
