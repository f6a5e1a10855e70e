/*
 * Checks what a player may do with /genesis at a given permission level. Each test starts its own
 * server, seed 1234, and stops it afterwards. player(n) builds a connected player whose replies go
 * into one list, and run executes a command on the server thread and returns its result. At level
 * 0, every pregen subcommand except status is answered as unknown, while info hides the seed
 * unless the level is 2 or the player is the singleplayer owner.
 */
package net.galravex.genesis.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.galravex.genesis.pregen.PreGenManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GenesisCommandPermissionTest {

    private MinecraftServer server;
    private final List<String> replies = new ArrayList<>();

    @BeforeEach
    void startWorldOpenedToLan() {
        GenesisCommand.register();
        server = new MinecraftServer(true, 1234L); // player(n) are guests unless made its owner
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private CommandSourceStack player(int permissionLevel) {
        // A random UUID and the name "P" plus the level, so several players can exist in one test.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), UUID.randomUUID(), "P" + permissionLevel, permissionLevel);
        p.connect(c -> replies.add(c.getString()), mode -> {});
        return p.createCommandSourceStack();
    }

    private int run(CommandSourceStack source, String line) {
        // The array carries the command's result out of the lambda. executeBlocking runs it on the
        // server thread and waits for it.
        int[] result = new int[1];
        server.executeBlocking(() -> result[0] = server.getCommands().performPrefixedCommand(source, line));
        return result[0];
    }

    @Test
    void nonOperatorIsRefusedEveryPregenSubcommandButStatus() {
        CommandSourceStack nonOp = player(0);
        for (String line : List.of("genesis pregen all 2", "genesis pregen minecraft:overworld 2",
                "genesis pregen at 0 0 all 2", "genesis pregen at 0 0 minecraft:overworld 2",
                "genesis pregen pause", "genesis pregen resume", "genesis pregen cancel")) {
            replies.clear();
            // Each refusal returns 0 and comes back as an unknown-command failure rather than a
            // permission message.
            assertEquals(0, run(nonOp, line), line);
            assertTrue(replies.get(0).startsWith("[failure] Unknown"), line + " -> " + replies);
        }
        // None of the refused lines started a job.
        assertEquals(false, PreGenManager.isRunning());
        replies.clear();
        run(nonOp, "genesis pregen status");
        // status is still available at level 0, and answers that no job is running.
        assertEquals(List.of("[failure] [Genesis] No pre-generation job is currently running."), replies);
    }

    @Test
    void infoShowsTheSeedOnlyToSourcesWithPermission() {
        run(player(0), "genesis info");
        // At level 0, info gives only the dimension and generator lines.
        assertEquals(List.of("[Genesis] Dimension: minecraft:overworld", "[Genesis] Generator: NoiseBasedChunkGenerator"), replies);
        replies.clear();
        run(player(2), "genesis info");
        assertEquals("[Genesis] Seed: 1234", replies.get(0));
        // At level 2, the seed line comes first, making three lines in all.
        assertEquals(3, replies.size());
        CommandSourceStack owner = player(0);
        // Making a level-0 player the singleplayer owner also shows the seed.
        server.setSingleplayerProfile(owner.getPlayer().getGameProfile());
        replies.clear();
        run(owner, "genesis info");
        assertEquals("[Genesis] Seed: 1234", replies.get(0));
    }
}
