package dev.norvaria.mixin;

import dev.norvaria.client.DurabilityHudRenderer;
import dev.norvaria.client.NorvaRiaClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class ContainerScreenMixin {

    /** Highlights a player-inventory slot at TAIL (after the item is
     *  drawn). extractSlot gets no Player, so only the client player's
     *  OWN inventory slots (container == player.getInventory()) are
     *  highlighted -- never a chest, crafting/furnace, or other entity's
     *  slots. Gated by inventoryHighlight, separately from the hotbar
     *  (HotbarMixin). */
    @Inject(method = "extractSlot", at = @At("TAIL"))
    private void norvaria$frame(GuiGraphicsExtractor draw, Slot slot,
                                         int mouseX, int mouseY, CallbackInfo ci) {
        NorvaRiaClient mod = NorvaRiaClient.instance();
        LocalPlayer player = Minecraft.getInstance().player;
        // Null checks run before the config read, so a missing mod instance or no local player
        // means no highlight and no exception.
        if (mod == null || player == null || !mod.config.inventoryHighlight) return;
        // This is a reference comparison, not equals(). Only slots backed by this exact inventory
        // object pass.
        if (slot.container != player.getInventory()) return;
        // The slot's own x/y are passed, so the highlight lines up with where the item was just
        // drawn.
        DurabilityHudRenderer.highlight(draw, slot.getItem(), slot.x, slot.y);
    }
}
