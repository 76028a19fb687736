package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's HUD: the hotbar's nine slots, then the elements that mods registered. */
public final class Hud {
    public boolean hidden;

    public boolean isHidden() { return hidden; }

    public void extractRenderState(GuiGraphicsExtractor draw, DeltaTracker delta) {
        Player player = Minecraft.getInstance().player;
        for (int i = 0; player != null && i < 9; i++) {
            extractSlot(draw, draw.guiWidth() / 2 - 88 + i * 20, draw.guiHeight() - 19, delta, player,
                    player.getInventory().getItem(i), i + 1);
        }
        HudElementRegistry.ELEMENTS.values().forEach(element -> element.extractRenderState(draw, delta));
    }

    private void extractSlot(GuiGraphicsExtractor draw, int x, int y, DeltaTracker delta, Player player,
                             ItemStack stack, int seed) {
        // Only the item is recorded, while Minecraft also draws the stack's count and durability
        // bar here.
        if (!stack.isEmpty()) draw.item(stack, x, y);
        Launcher.tail(this, "extractSlot", draw, x, y, delta, player, stack, seed);
    }
}
