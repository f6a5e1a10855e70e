// Stand-in for Minecraft's DimensionArgument: a dimension id, resolved to a level of the server.
// Written for the Genesis stand-in host.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/**
 * Unlike Minecraft's, this stub overrides neither listSuggestions nor getExamples, so it offers no
 * dimension suggestions or examples.
 */
public class DimensionArgument implements ArgumentType<ResourceLocation> {
    private static final DynamicCommandExceptionType ERROR_INVALID_VALUE =
            new DynamicCommandExceptionType(id -> "Unknown dimension '" + id + "'");
    private static final SimpleCommandExceptionType ERROR_INVALID_ID =
            new SimpleCommandExceptionType("Invalid ID");

    public static DimensionArgument dimension() {
        return new DimensionArgument();
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_.-:/".indexOf(reader.peek()) >= 0) {
            reader.skip();
        }
        ResourceLocation id = ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw ERROR_INVALID_ID.createWithContext(reader);
        }
        return id;
    }

    public static ServerLevel getDimension(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        ResourceLocation id = ctx.getArgument(name, ResourceLocation.class);
        ServerLevel level = ctx.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) throw ERROR_INVALID_VALUE.create(id);
        return level;
    }
}
