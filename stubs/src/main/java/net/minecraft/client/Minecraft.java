// Stand-in for Minecraft's client: the open screen, the level and player once in a world, the font,
// the window, the clipboard, and tasks run on the client thread. Each tick runs the queued tasks,
// the screen's tick and the loader's tick hook; each frame draws the game view, the loader's HUD
// hook and the screen into an image. Works without a window (headless). Written for the Genesis
// stand-in host.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.Window;

import dev.architectury.networking.NetworkManager;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final Window window;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread clientThread = Thread.currentThread();
    private MinecraftServer singleplayerServer;
    private ServerPlayer serverPlayer;

    /** Set by the loader stand-in: its client tick event, HUD hook and world-join event. */
    public Runnable tickHook = () -> {};
    public Consumer<GuiGraphics> hudHook = g -> {};
    public Runnable joinHook = () -> {};
    /** Where chat lines for the player go (the terminal, for the client main). */
    public Consumer<String> chatListener = System.out::println;

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    /** The client; a headless one of 1280x720 at GUI scale 2 when none was made. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) new Minecraft(new Window(1280, 720, 2));
        return instance;
    }

    public Window getWindow() { return window; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Runs the task on the client thread (at once when called there). */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else tasks.add(task);
    }

    /** Makes the calling thread the client thread. */
    public void claimThread() { clientThread = Thread.currentThread(); }

    public void runAllTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public void tick() {
        runAllTasks();
        if (screen != null) screen.tick();
        tickHook.run();
    }

    /** Draws a frame: the game view and HUD while in a world, then the open screen. */
    public BufferedImage render(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(image, window.getGuiScale());
        int w = window.getGuiScaledWidth(), h = window.getGuiScaledHeight();
        if (level != null) {
            g.fill(0, 0, w, h * 2 / 3, 0xFF78A7FF);
            g.fill(0, h * 2 / 3, w, h, 0xFF5B8731);
            hudHook.accept(g);
        }
        if (screen != null) screen.render(g, mouseX, mouseY, 0F);
        return image;
    }

    /**
     * Creates and joins a singleplayer world: an integrated server with the local player in the
     * overworld in survival mode, the client's level and player set, no screen open, and the
     * loader's join event.
     */
    public void createWorld(long seed) {
        if (singleplayerServer != null) singleplayerServer.stop();
        MinecraftServer server = new MinecraftServer(true, seed);
        server.start();
        UUID id = UUID.nameUUIDFromBytes("Player".getBytes());
        LocalPlayer local = new LocalPlayer(id, "Player");
        ServerPlayer sp = new ServerPlayer(server, server.overworld(), id, "Player", 0);
        server.setSingleplayerProfile(sp.getGameProfile());
        sp.setPos(0.5, 64, 0.5);
        local.setPos(0.5, 64, 0.5);
        sp.connect(msg -> execute(() -> chatListener.accept(msg.getString())),
                mode -> execute(() -> local.setGameMode(mode)));
        server.getPlayerList().placeNewPlayer(sp);
        NetworkManager.connect(sp, local, this::execute);
        singleplayerServer = server;
        serverPlayer = sp;
        level = new ClientLevel(Level.OVERWORLD);
        player = local;
        setScreen(null);
        joinHook.run();
    }

    /** Runs a chat command line ("/..." or not) as the local player on the integrated server. */
    public void sendCommand(String line) {
        MinecraftServer server = singleplayerServer;
        if (server == null) {
            chatListener.accept("Not in a world");
            return;
        }
        server.execute(() -> server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), line));
    }
}
