package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for the client's own player: keeps the system messages it is sent, as the chat shows them. */
public final class LocalPlayer extends Player {
    public final List<Component> messages = new ArrayList<>();

    public void sendSystemMessage(Component message) { messages.add(message); }
}
