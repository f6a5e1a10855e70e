/*
 * Drives the mod's create-world screens the way a player would: each test clicks and types at GUI
 * coordinates on the current screen, then checks the screen, the seed or rendered pixels. The
 * per-class lifecycle loads the mod once per loader subclass, after writing that loader's settings
 * file into a game folder. Before each test the pending pre-generation is cleared and a fresh
 * create-world screen becomes the parent. copied() is the usual way to read the seed: it presses
 * the copy button and returns the clipboard. pixel() reads a frame rendered with the mouse
 * off-screen, at twice the GUI scale.
 */
package net.galravex.genesis.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.galravex.genesis.pregen.PendingPreGen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.launch.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The create-world overlay, GenesisScreen's seed controls, BACK/Esc, CREATE WORLD and the
 * PRE-GENERATE dialog, clicked and typed at GUI coordinates (640x360) on the client stand-in with
 * the mod loaded by one loader (a subclass per loader) and its mixins applied by the agent.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class GenesisClientFlows {
    /**
     * One preview thread, plus pre-generation defaults of radius 4 and 3 threads, which the
     * pre-generate test expects when it starts from an untouched dialog.
     */
    static final String TOML = """
            [preview]
            preview_threads = 1
            [pregen]
            pregen_default_radius = 4
            pregen_default_threads = 3
            """;
    /**
     * The same values in the JSON form the fabric loader reads.
     */
    static final String JSON = """
            {"preview_threads": 1, "pregen_default_radius": 4, "pregen_default_threads": 3}
            """;
    /**
     * GLFW codes for Enter, Escape, Tab and Backspace. The ARGB colours are what rendered pixels
     * are compared to: GOLD for the open panel, the copy toast and the open dialog, RED for a
     * field holding an invalid value.
     */
    static final int ENTER = 257, ESC = 256, TAB = 258, BACKSPACE = 259, GOLD = 0xFFFFDA00, RED = 0xFFAA3333;

    private final String loader, file, settings;
    final Minecraft mc = Minecraft.getInstance();
    /**
     * Every chat line the client receives. createWorldUsesTheChosenSeed clears it, then streams it
     * while ticking.
     */
    final List<String> chat = new CopyOnWriteArrayList<>();
    /**
     * The create-world screen opened before each test. Tests check that BACK, Esc and the panel
     * return to this same instance, and read the seed from it.
     */
    CreateWorldScreen parent;

    /**
     * Each subclass passes the loader name, the config file name that loader reads, and that
     * file's contents.
     */
    GenesisClientFlows(String loader, String file, String settings) {
        this.loader = loader;
        this.file = file;
        this.settings = settings;
    }

    /** A game folder under target/, not a @TempDir: the loader's config watcher may rewrite the file during its deletion. */
    @BeforeAll
    void load() throws Exception {
        // Runs once per subclass because of the per-class lifecycle, so each loader gets its own
        // folder and all of its tests share one loaded mod.
        Path dir = Path.of("target", "client-flows", loader);
        Files.createDirectories(dir.resolve("config"));
        // The settings file is written before load, so the loader reads these values at startup.
        Files.writeString(dir.resolve("config").resolve(file), settings);
        ModLoader l = ModLoader.named(loader);
        l.attach(mc);
        l.load(true, dir);
        // Installed after loading, so createWorldUsesTheChosenSeed can collect the /genesis info
        // replies.
        mc.chatListener = chat::add;
    }

    @BeforeEach
    void openCreateWorld() {
        // Stops a pending run left by an earlier test's START from showing up in this test's
        // hasPending checks.
        PendingPreGen.clear();
        // A new parent for each test, so a seed chosen in one test does not carry into the next.
        parent = new CreateWorldScreen();
        mc.setScreen(parent);
    }

    void click(double x, double y) {
        mc.screen.mouseClicked(x, y, 0);
        // The release is skipped when the press closed every screen (CREATE WORLD and START leave
        // mc.screen null), since there is then nothing to release on.
        if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);
    }

    /**
     * Sends only the key code, with no scan code and no modifiers, to whichever screen is current.
     * No character is typed.
     */
    void key(int k) { mc.screen.keyPressed(k, 0, 0); }

    /** Keys as a keyboard sends them: the key (GLFW codes of letters and digits are their upper case), then the char. */
    void type(String s) {
        // Example: "r5" sends key 82 then char 'r', then key 53 then char '5'. A focused field
        // takes the char, while an unfocused screen can act on the key.
        for (char c : s.toCharArray()) {
            key(Character.toUpperCase(c));
            mc.screen.charTyped(c, 0);
        }
    }

    /**
     * Rendering at (-1, -1) keeps the mouse off every widget, so no hover state changes the
     * colours. The GUI point (x, y) is read at (2x, 2y), e.g. (620, 10) reads frame pixel (1240,
     * 20).
     */
    int pixel(int x, int y) { return mc.render(-1, -1).getRGB(2 * x, 2 * y); }

    /** Clicks the panel, then replaces the seed field's text. */
    GenesisScreen openGenesis(String seed) {
        // (635, 10) is inside the collapsed 20-px icon box at the right edge. assertInstanceOf
        // fails the test when the click did not open GenesisScreen.
        click(635, 10);
        GenesisScreen screen = assertInstanceOf(GenesisScreen.class, mc.screen);
        // With null the screen keeps the seed it opened with.
        if (seed != null) {
            click(560, 56);
            // 25 backspaces are enough for any seed here: a long takes at most 20 characters, and
            // "Genesis rocks" takes 13.
            for (int i = 0; i < 25; i++) key(BACKSPACE);
            type(seed);
        }
        return screen;
    }

    String copied() {
        // (596, 78) is the copy button. Each press also brings up the copy toast.
        click(596, 78);
        return mc.keyboardHandler.getClipboard();
    }

    @Test
    void panelWidensOnHoverAndOpensGenesisWithTheScreensSeed() {
        // The x where the widened panel starts: the label's width plus 20 px, counted from the
        // right edge. With a label 60 px wide, it is 640 - 80 = 560.
        int wide = 640 - (mc.font.width("✦  GENESIS") + 20);
        assertEquals(GOLD, pixel(620, 10), "collapsed: the 20-px icon box");
        // The mouse at x 600 is left of the collapsed box, so the panel stays narrow and the point
        // where a wide panel would start is not gold.
        assertNotEquals(GOLD, mc.render(600, 10).getRGB(2 * wide, 20), "the label area does not open it");
        assertEquals(GOLD, mc.render(635, 10).getRGB(2 * wide, 20), "hover widens it");
        // wide + 3 is inside the widened label, so the panel does not collapse once the mouse
        // leaves the icon.
        assertEquals(GOLD, mc.render(wide + 3, 10).getRGB(2 * wide, 20), "and it stays wide over the label");
        openGenesis(null);
        // The seed the screen shows is the parent's world options seed, written as a decimal
        // string.
        assertEquals(String.valueOf(parent.getUiState().getSettings().options().seed()), copied());
    }

    @Test
    void seedTypedHashedRandomAndCopied() {
        openGenesis("12345");
        key(ENTER);
        // Before any copy there is no toast at (560, 69).
        assertNotEquals(GOLD, pixel(560, 69));
        assertEquals("12345", copied());
        assertEquals(GOLD, pixel(560, 69), "copy toast");

        click(560, 56);
        for (int i = 0; i < 25; i++) key(BACKSPACE);
        type("Genesis rocks"); // R in the focused field is a letter
        key(ENTER);
        // Text that is not a number becomes its String.hashCode as the seed. "12345" is kept as
        // the number 12345 instead.
        assertEquals(String.valueOf("Genesis rocks".hashCode()), copied());

        click(200, 200); // the map takes the focus from the field
        // With the field unfocused, the R key picks a new random seed rather than being typed.
        type("r");
        String r = copied();
        assertNotEquals(String.valueOf("Genesis rocks".hashCode()), r);
        // (520, 78), left of the copy button, also rolls a random seed, and it differs from the
        // one picked by R.
        click(520, 78);
        assertNotEquals(r, copied());
        String random = copied();
        // Throws if the random seed is not a plain long.
        Long.parseLong(random);
        mc.screen.init(mc, 640, 360); // as a resize does
        assertEquals(random, copied(), "a resize keeps the chosen seed");
    }

    @Test
    void backAndEscGiveTheSeedToTheCreateWorldScreen() {
        openGenesis("12345");
        key(ENTER);
        // (30, 12) is BACK. It hands the committed seed to the parent's UI state as text.
        click(30, 12);
        assertSame(parent, mc.screen);
        assertEquals("12345", parent.getUiState().getSeed());
        openGenesis(null);
        assertEquals("12345", copied(), "reopened with it");

        openGenesis("777"); // Esc takes the typed seed without Enter
        key(ESC);
        assertSame(parent, mc.screen);
        assertEquals("777", parent.getUiState().getSeed());
    }

    @Test
    void createWorldUsesTheChosenSeed() throws Exception {
        openGenesis("Genesis rocks");
        // (560, 315) is CREATE WORLD. It closes every screen and starts an integrated singleplayer
        // world.
        click(560, 315);
        assertNull(mc.screen);
        assertNotNull(mc.level);
        assertTrue(mc.getSingleplayerServer().isSingleplayer());
        // The text's int hash widened to long, so a negative hash stays negative in the server
        // seed.
        long seed = "Genesis rocks".hashCode();
        assertEquals(seed, mc.getSingleplayerServer().getSeed());
        chat.clear();
        mc.sendCommand("/genesis info");
        // Sends the command, then ticks the client up to 100 times, 20 ms apart (about 2 s), until
        // a line containing "Seed" arrives. The chat list is printed if the assertion fails.
        for (int i = 0; i < 100 && chat.stream().noneMatch(l -> l.contains("Seed")); i++) {
            Thread.sleep(20);
            mc.tick();
        }
        assertTrue(chat.stream().anyMatch(l -> l.contains("Seed: " + seed)), chat.toString());
    }

    @Test
    void preGenerateDialogChecksItsFieldsAndStartsTheRun() {
        GenesisScreen genesis = openGenesis("555");
        // (560, 340) is PRE-GENERATE. The radius field at (300, 154) starts valid because it holds
        // the default.
        click(560, 340);
        assertNotEquals(RED, pixel(300, 154));
        // "0", "5000" and the empty string are each outside what the radius field accepts. Eight
        // backspaces clear the previous entry, which is at most 4 characters.
        for (String bad : new String[] {"0", "5000", ""}) {
            for (int i = 0; i < 8; i++) key(BACKSPACE);
            type(bad);
            assertEquals(RED, pixel(300, 154), "radius '" + bad + "'");
            // (320, 222) is START. While a field is red it neither closes the screen nor queues a
            // run.
            click(320, 222);
            assertSame(genesis, mc.screen, "START does nothing");
            assertFalse(PendingPreGen.hasPending());
        }
        // The field is empty after the loop, so "9" becomes the whole radius and is valid.
        type("9");
        key(TAB);
        key(BACKSPACE);
        // The backspace removes the default "3" from THREADS, and "17" is then refused.
        type("17");
        assertNotEquals(RED, pixel(300, 154));
        assertEquals(RED, pixel(300, 188), "Tab moved the typing to THREADS");
        // Esc closes only the dialog. GenesisScreen stays open, and the gold dialog pixel at (399,
        // 180) goes away.
        key(ESC);
        assertSame(genesis, mc.screen);
        assertNotEquals(GOLD, pixel(399, 180), "Esc closed the dialog");
        click(560, 340);
        assertEquals(GOLD, pixel(399, 180));
        // (390, 126) is the dialog's ✕ button.
        click(390, 126);
        assertNotEquals(GOLD, pixel(399, 180), "✕ closed it");

        // The edits from before (9 and 17) are gone after reopening, which is why the run below
        // gets radius 4 and 3 threads.
        click(560, 340); // the settings' defaults, 4 and 3
        click(320, 222);
        // START closes every screen, creates the world with seed 555 and leaves a pending run.
        assertNull(mc.screen);
        assertEquals(555L, mc.getSingleplayerServer().getSeed(), "the world has the chosen seed");
        assertTrue(PendingPreGen.hasPending());
        assertEquals(4, PendingPreGen.getRadius());
        assertEquals(3, PendingPreGen.getConcurrency());
        // One client tick takes the pending run and opens PreGenScreen.
        mc.tick();
        assertInstanceOf(PreGenScreen.class, mc.screen);
        assertFalse(PendingPreGen.hasPending());
    }
}
