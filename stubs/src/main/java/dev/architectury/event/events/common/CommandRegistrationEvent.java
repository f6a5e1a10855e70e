// Stand-in for Architectury's CommandRegistrationEvent, written for the Genesis stand-in host.
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;

import dev.architectury.event.Event;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

@FunctionalInterface
public interface CommandRegistrationEvent {
    Event<CommandRegistrationEvent> EVENT = Event.of(listeners -> (dispatcher, registry, selection) -> {
        for (CommandRegistrationEvent l : listeners) l.register(dispatcher, registry, selection);
    });

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registry,
                  Commands.CommandSelection selection);
}
