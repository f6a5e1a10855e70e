// Stand-in for the dedicated server's main, written for the Genesis stand-in host:
//   --loader neoforge|forge|fabric  [--gameDir run]  [--seed N]
// Loads the mod as that loader does, starts a dedicated server and runs each line typed at the
// console as a command of the console source; "stop" or the end of input stops the server.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.launch.ModLoader;
import net.minecraft.world.level.levelgen.WorldOptions;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        ModLoader loader = ModLoader.named(ModLoader.arg(args, "--loader", "neoforge"));
        Path gameDir = Path.of(ModLoader.arg(args, "--gameDir", "run"));
        String seedText = ModLoader.arg(args, "--seed", "");
        long seed = WorldOptions.parseSeed(seedText).orElseGet(WorldOptions::randomSeed);
        loader.load(false, gameDir);

        MinecraftServer server = new MinecraftServer(false, seed);
        server.start();
        CommandSource console = message -> System.out.println(message.getString());
        CommandSourceStack source = server.createCommandSourceStack(console);
        System.out.println("Done! Type a command (e.g. genesis info), or stop.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (command.isEmpty()) continue;
            if (command.equals("stop") || command.equals("/stop")) break;
            server.executeBlocking(() -> server.getCommands().performPrefixedCommand(source, command));
        }
        server.stop();
    }
}
