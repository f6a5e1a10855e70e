package net.galravex.genesis.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.ArrayList;
import java.util.List;

import net.galravex.genesis.config.GenesisConfig;
import net.galravex.genesis.pregen.PreGenManager;
import net.galravex.genesis.pregen.PreGenStatus;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the /genesis command tree via Architectury's cross-platform event.
 *
 * <p>Command structure:
 * <pre>
 * /genesis pregen all &lt;radius&gt; [threads]
 * /genesis pregen &lt;dimension&gt; &lt;radius&gt; [threads]
 * /genesis pregen at &lt;x&gt; &lt;z&gt; all &lt;radius&gt; [threads]
 * /genesis pregen at &lt;x&gt; &lt;z&gt; &lt;dimension&gt; &lt;radius&gt; [threads]
 * /genesis pregen cancel
 * /genesis pregen pause
 * /genesis pregen resume
 * /genesis pregen status
 * /genesis info
 * </pre>
 *
 * <p>All commands except status and info are restricted to single-player owners and server operators
 * (permission level 2+).
 */
public final class GenesisCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/GenesisCommand");

    private GenesisCommand() {
    }

    /** Subscribes to Architectury's cross-platform command registration event. */
    public static void register() {
        // Adds onRegister as a listener, and the dispatcher tree is built each time the event
        // fires.
        CommandRegistrationEvent.EVENT.register(GenesisCommand::onRegister);
    }

    /**
     * Returns {@code true} if the source is a single-player host or has operator permission (level 2+).
     *
     * @param src source to check
     * @return {@code true} if the source can run Genesis commands
     */
    private static boolean hasGenesisPermission(CommandSourceStack src) {
        // The player who owns a single-player world passes, whatever its op level. Every other
        // source, such as a guest on a world opened to LAN, needs permission level 2 or higher.
        return src.getPlayer() != null && src.getServer().isSingleplayerOwner(src.getPlayer().getGameProfile())
                || src.hasPermission(2);
    }

    /**
     * Builds and registers the full /genesis command tree with the dispatcher.
     *
     * @param dispatcher   the shared command dispatcher
     * @param buildContext context for Brigadier argument construction
     * @param selection    the command registration context (DEDICATED, INTEGRATED, ALL)
     */
    private static void onRegister(
            CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext buildContext,
            Commands.CommandSelection selection) {
        LOGGER.info("[GenesisCommand] Registering /genesis commands (selection={})", selection);
        // Brigadier tries a matching literal before an argument, so "all" and "at" select their
        // branches and are never read as dimension names. Radius is bounded to 1..2048 and threads
        // to 1..16 before any executes runs. When threads is omitted,
        // GenesisConfig.pregenDefaultThreads is passed instead. Status and info have no requires,
        // so every source can run them.
        dispatcher.register(
                Commands.literal("genesis")
                        .then(Commands.literal("pregen")
                                .then(Commands.literal("all")
                                        .requires(GenesisCommand::hasGenesisPermission)
                                        .then(Commands.argument("radius", IntegerArgumentType.integer(1, 2048))
                                                .executes(ctx -> startAll(
                                                        ctx,
                                                        IntegerArgumentType.getInteger(ctx, "radius"),
                                                        GenesisConfig.pregenDefaultThreads))
                                                .then(Commands.argument("threads", IntegerArgumentType.integer(1, 16))
                                                        .executes(ctx -> startAll(
                                                                ctx,
                                                                IntegerArgumentType.getInteger(ctx, "radius"),
                                                                IntegerArgumentType.getInteger(ctx, "threads"))))))
                                .then(Commands.argument("dimension", DimensionArgument.dimension())
                                        .requires(GenesisCommand::hasGenesisPermission)
                                        .then(Commands.argument("radius", IntegerArgumentType.integer(1, 2048))
                                                .executes(ctx -> startDim(
                                                        ctx,
                                                        IntegerArgumentType.getInteger(ctx, "radius"),
                                                        GenesisConfig.pregenDefaultThreads))
                                                .then(Commands.argument("threads", IntegerArgumentType.integer(1, 16))
                                                        .executes(ctx -> startDim(
                                                                ctx,
                                                                IntegerArgumentType.getInteger(ctx, "radius"),
                                                                IntegerArgumentType.getInteger(ctx, "threads"))))))
                                .then(Commands.literal("at")
                                        .requires(GenesisCommand::hasGenesisPermission)
                                        .then(Commands.argument("x", IntegerArgumentType.integer())
                                                .then(Commands.argument("z", IntegerArgumentType.integer())
                                                        .then(Commands.literal("all")
                                                                .requires(GenesisCommand::hasGenesisPermission)
                                                                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 2048))
                                                                        .executes(ctx -> startAllAt(
                                                                                ctx,
                                                                                IntegerArgumentType.getInteger(ctx, "radius"),
                                                                                GenesisConfig.pregenDefaultThreads,
                                                                                IntegerArgumentType.getInteger(ctx, "x"),
                                                                                IntegerArgumentType.getInteger(ctx, "z")))
                                                                        .then(Commands.argument("threads", IntegerArgumentType.integer(1, 16))
                                                                                .executes(ctx -> startAllAt(
                                                                                        ctx,
                                                                                        IntegerArgumentType.getInteger(ctx, "radius"),
                                                                                        IntegerArgumentType.getInteger(ctx, "threads"),
                                                                                        IntegerArgumentType.getInteger(ctx, "x"),
                                                                                        IntegerArgumentType.getInteger(ctx, "z"))))))
                                                        .then(Commands.argument("dimension", DimensionArgument.dimension())
                                                                .requires(GenesisCommand::hasGenesisPermission)
                                                                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 2048))
                                                                        .executes(ctx -> startDimAt(
                                                                                ctx,
                                                                                IntegerArgumentType.getInteger(ctx, "radius"),
                                                                                GenesisConfig.pregenDefaultThreads,
                                                                                IntegerArgumentType.getInteger(ctx, "x"),
                                                                                IntegerArgumentType.getInteger(ctx, "z")))
                                                                        .then(Commands.argument("threads", IntegerArgumentType.integer(1, 16))
                                                                                .executes(ctx -> startDimAt(
                                                                                        ctx,
                                                                                        IntegerArgumentType.getInteger(ctx, "radius"),
                                                                                        IntegerArgumentType.getInteger(ctx, "threads"),
                                                                                        IntegerArgumentType.getInteger(ctx, "x"),
                                                                                        IntegerArgumentType.getInteger(ctx, "z")))))))))
                                .then(Commands.literal("cancel")
                                        .requires(GenesisCommand::hasGenesisPermission)
                                        .executes(GenesisCommand::cancelPreGen))
                                .then(Commands.literal("pause")
                                        .requires(GenesisCommand::hasGenesisPermission)
                                        .executes(GenesisCommand::pausePreGen))
                                .then(Commands.literal("resume")
                                        .requires(GenesisCommand::hasGenesisPermission)
                                        .executes(GenesisCommand::resumePreGen))
                                .then(Commands.literal("status")
                                        .executes(GenesisCommand::statusPreGen)))
                        .then(Commands.literal("info")
                                .executes(GenesisCommand::info)));
    }

    /**
     * Starts pre-generation for all loaded dimensions, centred on the command source's position.
     *
     * @param ctx     command context
     * @param radius  radius in chunks
     * @param threads worker thread count
     * @return {@code 1} if started, {@code 0} if a job is already running
     */
    private static int startAll(CommandContext<CommandSourceStack> ctx, int radius, int threads) {
        // Only one job may exist at a time. A second start is refused with result 0 rather than
        // replacing the running job.
        if (PreGenManager.isRunning()) {
            LOGGER.warn("[GenesisCommand] /genesis pregen all rejected - job already running src={}",
                    ctx.getSource().getTextName());
            ctx.getSource().sendFailure(Component.literal(
                    "[Genesis] A pre-generation job is already running. Use /genesis pregen cancel first."));
            return 0;
        }
        MinecraftServer server = ctx.getSource().getServer();
        // getAllLevels yields an Iterable, so its contents are copied into a list to get a size
        // for the messages and to hand a List to PreGenManager.start.
        List<ServerLevel> levels = new ArrayList<>();
        server.getAllLevels().forEach(levels::add);
        Vec3 pos = ctx.getSource().getPosition();
        // Mth.floor rounds toward negative infinity, so x = -0.5 gives -1. A plain int cast would
        // give 0 and move the centre on negative coordinates.
        int cx = Mth.floor(pos.x);
        int cz = Mth.floor(pos.z);
        LOGGER.info("[GenesisCommand] /genesis pregen all - center=({},{}) radius={} threads={} dims={} src={}",
                cx, cz, radius, threads, levels.size(), ctx.getSource().getTextName());
        PreGenManager.start(server, levels, cx, cz, radius, threads);
        // The message is built by a supplier. Passing true also relays it to other operators,
        // which the status and info replies avoid by passing false.
        ctx.getSource().sendSuccess(
                () -> Component.literal("[Genesis] Queued pre-generation for " + levels.size() + " dimensions (radius " + radius + ")."),
                true);
        return 1;
    }

    /**
     * Starts pre-generation for a single named dimension, centred on the command source's position.
     *
     * @param ctx     command context
     * @param radius  radius in chunks
     * @param threads worker thread count
     * @return {@code 1} if started, {@code 0} if a job is already running
     * @throws CommandSyntaxException if the dimension argument cannot be resolved
     */
    private static int startDim(CommandContext<CommandSourceStack> ctx, int radius, int threads)
            throws CommandSyntaxException {
        if (PreGenManager.isRunning()) {
            LOGGER.warn("[GenesisCommand] /genesis pregen <dim> rejected - job already running src={}",
                    ctx.getSource().getTextName());
            ctx.getSource().sendFailure(Component.literal(
                    "[Genesis] A pre-generation job is already running. Use /genesis pregen cancel first."));
            return 0;
        }
        // The dimension is resolved only after the running check, so an unresolvable dimension
        // raises its syntax error only when no job is active.
        ServerLevel level = DimensionArgument.getDimension(ctx, "dimension");
        MinecraftServer srv = ctx.getSource().getServer();
        Vec3 pos = ctx.getSource().getPosition();
        int cx = Mth.floor(pos.x);
        int cz = Mth.floor(pos.z);
        // Counts a square of side 2 * radius + 1 chunks around the centre chunk, so radius 1 gives
        // 3 * 3 = 9 and radius 2048 gives 4097 * 4097 = 16,785,409. The arithmetic is done in
        // long, although the capped radius would also fit an int. Only the log and the chat
        // message use this figure.
        long total = (2L * radius + 1) * (2L * radius + 1);
        String dimId = level.dimension().location().toString();
        LOGGER.info("[GenesisCommand] /genesis pregen {} - center=({},{}) radius={} threads={} total={} src={}",
                dimId, cx, cz, radius, threads, total, ctx.getSource().getTextName());
        // This passes a single-element list, so the manager's dimension queue holds just this
        // level.
        PreGenManager.start(srv, List.of(level), cx, cz, radius, threads);
        ctx.getSource().sendSuccess(
                () -> Component.literal("[Genesis] Pre-generation started - " + total
                        + " chunks in " + dimId + " (radius " + radius + ", " + threads + " threads)"),
                true);
        return 1;
    }

    /**
     * Starts pre-generation for all loaded dimensions centred on explicit coordinates.
     *
     * @param ctx     command context
     * @param radius  radius in chunks
     * @param threads worker thread count
     * @param cx      centre X coordinate
     * @param cz      centre Z coordinate
     * @return {@code 1} if started, {@code 0} if a job is already running
     */
    private static int startAllAt(CommandContext<CommandSourceStack> ctx, int radius, int threads, int cx, int cz) {
        if (PreGenManager.isRunning()) {
            LOGGER.warn("[GenesisCommand] /genesis pregen at {} {} all rejected - job already running src={}",
                    cx, cz, ctx.getSource().getTextName());
            ctx.getSource().sendFailure(Component.literal(
                    "[Genesis] A pre-generation job is already running. Use /genesis pregen cancel first."));
            return 0;
        }
        // Unlike startAll, the centre comes from the x and z arguments, and the source position is
        // ignored.
        MinecraftServer server = ctx.getSource().getServer();
        List<ServerLevel> levels = new ArrayList<>();
        server.getAllLevels().forEach(levels::add);
        LOGGER.info("[GenesisCommand] /genesis pregen at {} {} all - radius={} threads={} dims={} src={}",
                cx, cz, radius, threads, levels.size(), ctx.getSource().getTextName());
        PreGenManager.start(server, levels, cx, cz, radius, threads);
        ctx.getSource().sendSuccess(
                () -> Component.literal("[Genesis] Queued pre-generation for " + levels.size()
                        + " dimensions (radius " + radius + ", center " + cx + ", " + cz + ")."),
                true);
        return 1;
    }

    /**
     * Starts pre-generation for a named dimension centred on explicit coordinates.
     *
     * @param ctx     command context
     * @param radius  radius in chunks
     * @param threads worker thread count
     * @param cx      centre X coordinate
     * @param cz      centre Z coordinate
     * @return {@code 1} if started, {@code 0} if a job is already running
     * @throws CommandSyntaxException if the dimension argument cannot be resolved
     */
    private static int startDimAt(CommandContext<CommandSourceStack> ctx, int radius, int threads, int cx, int cz)
            throws CommandSyntaxException {
        if (PreGenManager.isRunning()) {
            LOGGER.warn("[GenesisCommand] /genesis pregen at {} {} <dim> rejected - job already running src={}",
                    cx, cz, ctx.getSource().getTextName());
            ctx.getSource().sendFailure(Component.literal(
                    "[Genesis] A pre-generation job is already running. Use /genesis pregen cancel first."));
            return 0;
        }
        ServerLevel level = DimensionArgument.getDimension(ctx, "dimension");
        MinecraftServer srv = ctx.getSource().getServer();
        // Same square count as in startDim: (2 * radius + 1) squared, e.g. radius 10 gives 21 * 21
        // = 441 chunks.
        long total = (2L * radius + 1) * (2L * radius + 1);
        String dimId = level.dimension().location().toString();
        LOGGER.info("[GenesisCommand] /genesis pregen at {} {} {} - radius={} threads={} total={} src={}",
                cx, cz, dimId, radius, threads, total, ctx.getSource().getTextName());
        PreGenManager.start(srv, List.of(level), cx, cz, radius, threads);
        ctx.getSource().sendSuccess(
                () -> Component.literal("[Genesis] Pre-generation started - " + total
                        + " chunks in " + dimId + " (radius " + radius + ", center " + cx + ", " + cz + ", " + threads + " threads)"),
                true);
        return 1;
    }

    /**
     * Cancels the running pre-generation job.
     *
     * @param ctx command context
     * @return {@code 1} if cancelled, {@code 0} if no job was running
     */
    private static int cancelPreGen(CommandContext<CommandSourceStack> ctx) {
        if (!PreGenManager.isRunning()) {
            ctx.getSource().sendFailure(Component.literal("[Genesis] No pre-generation job is currently running."));
            return 0;
        }
        // The status is read before cancel() so the reported count is the progress just before
        // cancellation. With no status, the count shown is 0.
        PreGenStatus status = PreGenManager.getStatus();
        // The null check covers a job that is reported running while no status object exists.
        int done = status != null ? status.completed() : 0;
        LOGGER.info("[GenesisCommand] /genesis pregen cancel - done={} src={}", done, ctx.getSource().getTextName());
        PreGenManager.cancel();
        ctx.getSource().sendSuccess(
                () -> Component.literal("[Genesis] Pre-generation cancelled. " + done + " chunks were generated."),
                true);
        return 1;
    }

    /**
     * Pauses the running pre-generation job.
     *
     * @param ctx command context
     * @return {@code 1} if paused, {@code 0} if no job was running or already paused
     */
    private static int pausePreGen(CommandContext<CommandSourceStack> ctx) {
        if (!PreGenManager.isRunning()) {
            ctx.getSource().sendFailure(Component.literal("[Genesis] No pre-generation job is currently running."));
            return 0;
        }
        // pause() returning false is taken to mean the job is already paused. The earlier
        // isRunning check is what separates that case from having no job at all.
        if (!PreGenManager.pause()) {
            ctx.getSource().sendFailure(Component.literal("[Genesis] Pre-generation is already paused."));
            return 0;
        }
        LOGGER.info("[GenesisCommand] /genesis pregen pause - src={}", ctx.getSource().getTextName());
        ctx.getSource().sendSuccess(() -> Component.literal("[Genesis] Pre-generation paused."), true);
        return 1;
    }

    /**
     * Resumes a paused pre-generation job.
     *
     * @param ctx command context
     * @return {@code 1} if resumed, {@code 0} if no job was running or it was not paused
     */
    private static int resumePreGen(CommandContext<CommandSourceStack> ctx) {
        if (!PreGenManager.isRunning()) {
            ctx.getSource().sendFailure(Component.literal("[Genesis] No pre-generation job is currently running."));
            return 0;
        }
        // resume() returning false is reported as "not paused". Having no job at all was already
        // handled by the isRunning check above.
        if (!PreGenManager.resume()) {
            ctx.getSource().sendFailure(Component.literal("[Genesis] Pre-generation is not paused."));
            return 0;
        }
        LOGGER.info("[GenesisCommand] /genesis pregen resume - src={}", ctx.getSource().getTextName());
        ctx.getSource().sendSuccess(() -> Component.literal("[Genesis] Pre-generation resumed."), true);
        return 1;
    }

    /**
     * Displays the current pre-generation progress status.
     *
     * @param ctx command context
     * @return {@code 1} if a job is running, {@code 0} otherwise
     */
    private static int statusPreGen(CommandContext<CommandSourceStack> ctx) {
        PreGenStatus status = PreGenManager.getStatus();
        // A missing status and a status whose running flag is off are reported the same way, with
        // result 0.
        if (status == null || !status.running()) {
            ctx.getSource().sendFailure(Component.literal("[Genesis] No pre-generation job is currently running."));
            return 0;
        }
        // The total > 0 guard keeps a zero-chunk job from dividing by zero and shows 0.0% instead.
        // Putting 100.0 first makes the division floating-point, so 250 of 1000 gives "25.0%".
        String pct = String.format("%.1f%%", status.total() > 0 ? (100.0 * status.completed()) / status.total() : 0.0);
        String msg = "[Genesis] Pre-gen: " + status.dimension()
                + " - " + status.completed() + " / " + status.total() + " (" + pct + ")"
                + (status.queueRemaining() > 0 ? " - " + status.queueRemaining() + " dimension(s) queued" : "");
        ctx.getSource().sendSuccess(() -> Component.literal(msg), false);
        return 1;
    }

    /**
     * Prints current world metadata (seed, dimension, generator) to the command source. The seed is
     * only shown to sources that hold Genesis permission.
     *
     * @param ctx command context
     * @return {@code 1} always
     */
    private static int info(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerLevel level = ctx.getSource().getLevel();
            long seed = level.getSeed();
            String dim = level.dimension().location().toString();
            // Only the generator's simple class name is shown, not its settings.
            String gen = level.getChunkSource().getGenerator().getClass().getSimpleName();
            // Dimension and generator are shown to every source, but the seed only to sources that
            // pass hasGenesisPermission.
            if (hasGenesisPermission(ctx.getSource())) {
                ctx.getSource().sendSuccess(() -> Component.literal("[Genesis] Seed: " + seed), false);
            }
            ctx.getSource().sendSuccess(() -> Component.literal("[Genesis] Dimension: " + dim), false);
            ctx.getSource().sendSuccess(() -> Component.literal("[Genesis] Generator: " + gen), false);
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("[Genesis] Failed to retrieve world info."));
        }
        return 1;
    }
}
