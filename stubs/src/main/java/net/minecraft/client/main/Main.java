// Stand-in for the game client's main, written for the Genesis stand-in host:
//   --loader neoforge|forge|fabric  [--gameDir run]
// Loads the mod as the client side of that loader, opens the create-world screen in a plain AWT
// window (none when headless), ticks 20 times a second, draws each frame, passes mouse and keys to
// the open screen in GUI coordinates, and runs lines typed on the terminal as chat commands.
package net.minecraft.client.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JPanel;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.launch.ModLoader;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static volatile BufferedImage frame;
    private static volatile double mouseX, mouseY;
    private static double lastDragX, lastDragY;

    private Main() {}

    public static void main(String[] args) throws Exception {
        ModLoader loader = ModLoader.named(ModLoader.arg(args, "--loader", "neoforge"));
        Minecraft mc = new Minecraft(new Window(1280, 720, 2));
        loader.attach(mc);
        loader.load(true, Path.of(ModLoader.arg(args, "--gameDir", "run")));
        mc.setScreen(new CreateWorldScreen());

        JPanel panel = GraphicsEnvironment.isHeadless() ? null : openWindow(mc);
        Thread terminal = new Thread(() -> readTerminal(mc), "Terminal");
        terminal.setDaemon(true);
        terminal.start();

        long next = System.nanoTime();
        // Minecraft renders frames apart from its 20 ticks a second; this loop draws exactly one
        // frame after each tick.
        while (true) {
            mc.tick();
            frame = mc.render((int) mouseX, (int) mouseY);
            if (panel != null) panel.repaint();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    private static void readTerminal(Minecraft mc) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Minecraft's client reads no commands from standard input; here each non-blank
                // terminal line is trimmed and sent as a chat command.
                if (!line.isBlank()) mc.sendCommand(line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JPanel openWindow(Minecraft mc) {
        Window w = mc.getWindow();
        double scale = w.getGuiScale();
        JPanel panel = new JPanel() {
            @Override protected void paintComponent(Graphics g) {
                BufferedImage f = frame;
                if (f != null) g.drawImage(f, 0, 0, null);
            }
        };
        panel.setPreferredSize(new Dimension(w.getWidth(), w.getHeight()));
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                move(e);
                lastDragX = mouseX;
                lastDragY = mouseY;
                int b = button(e);
                onScreen(mc, s -> s.mouseClicked(mouseX, mouseY, b));
            }
            @Override public void mouseReleased(MouseEvent e) {
                move(e);
                int b = button(e);
                onScreen(mc, s -> s.mouseReleased(mouseX, mouseY, b));
            }
            @Override public void mouseDragged(MouseEvent e) {
                move(e);
                double dx = mouseX - lastDragX, dy = mouseY - lastDragY;
                lastDragX = mouseX;
                lastDragY = mouseY;
                int b = button(e);
                onScreen(mc, s -> s.mouseDragged(mouseX, mouseY, b, dx, dy));
            }
            @Override public void mouseMoved(MouseEvent e) { move(e); }
            @Override public void mouseWheelMoved(MouseWheelEvent e) {
                move(e);
                double amount = -e.getPreciseWheelRotation();
                // The horizontal scroll amount is always 0 here, where Minecraft passes the
                // horizontal wheel movement too.
                onScreen(mc, s -> s.mouseScrolled(mouseX, mouseY, 0, amount));
            }
            private void move(MouseEvent e) {
                mouseX = e.getX() / scale;
                mouseY = e.getY() / scale;
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addMouseWheelListener(mouse);
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        panel.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                int key = glfwKey(e.getKeyCode());
                // The scan code given is the AWT key code, not the platform scan code GLFW
                // reports, and modifiers are always 0, so Shift or Ctrl are never seen.
                if (key != GLFW.GLFW_KEY_UNKNOWN) onScreen(mc, s -> s.keyPressed(key, e.getKeyCode(), 0));
            }
            @Override public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c >= ' ' && c != 127) onScreen(mc, s -> s.charTyped(c, 0));
            }
        });
        JFrame window = new JFrame("Minecraft 1.21.1 (Genesis stand-in host)");
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override public void windowClosed(WindowEvent e) { System.exit(0); }
        });
        window.add(panel);
        window.pack();
        window.setResizable(false);
        window.setVisible(true);
        panel.requestFocusInWindow();
        return panel;
    }

    private interface ScreenInput {
        void accept(net.minecraft.client.gui.screens.Screen screen);
    }

    /** Hands the input to the open screen on the client thread. */
    private static void onScreen(Minecraft mc, ScreenInput input) {
        mc.execute(() -> {
            if (mc.screen != null) input.accept(mc.screen);
        });
    }

    private static int button(MouseEvent e) {
        return switch (e.getButton()) {
            case MouseEvent.BUTTON3 -> 1;
            case MouseEvent.BUTTON2 -> 2;
            default -> 0;
        };
    }

    /** AWT key codes to GLFW's: letters and digits share their codes; the rest by table. */
    private static int glfwKey(int awt) {
        // Keys outside the letters, digits and this table, such as function keys or Shift, map to
        // GLFW_KEY_UNKNOWN and never reach the screen, though GLFW reports them.
        if ((awt >= KeyEvent.VK_A && awt <= KeyEvent.VK_Z) || (awt >= KeyEvent.VK_0 && awt <= KeyEvent.VK_9)) return awt;
        return switch (awt) {
            case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
            case KeyEvent.VK_ENTER -> GLFW.GLFW_KEY_ENTER;
            case KeyEvent.VK_TAB -> GLFW.GLFW_KEY_TAB;
            case KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
            case KeyEvent.VK_DELETE -> GLFW.GLFW_KEY_DELETE;
            case KeyEvent.VK_SPACE -> GLFW.GLFW_KEY_SPACE;
            case KeyEvent.VK_LEFT -> GLFW.GLFW_KEY_LEFT;
            case KeyEvent.VK_RIGHT -> GLFW.GLFW_KEY_RIGHT;
            case KeyEvent.VK_UP -> GLFW.GLFW_KEY_UP;
            case KeyEvent.VK_DOWN -> GLFW.GLFW_KEY_DOWN;
            default -> GLFW.GLFW_KEY_UNKNOWN;
        };
    }
}
