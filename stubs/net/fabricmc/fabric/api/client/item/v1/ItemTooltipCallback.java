package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Fabric API's tooltip event; the context and flag, unused by the mod, are plain objects. */
public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = new Event<>(all -> (stack, context, flag, lines) ->
            all.forEach(l -> l.getTooltip(stack, context, flag, lines)));

    void getTooltip(ItemStack stack, Object context, Object flag, List<Component> lines);
}
