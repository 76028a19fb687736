/*
 * Adds a highlight to Hud's hotbar slot drawing: after each extractSlot call, the stack and its x,
 * y position are handed to DurabilityHudRenderer.highlight, unless the mod instance is missing or
 * hotbarHighlight is off.
 */
package dev.norvaria.mixin;

import dev.norvaria.client.DurabilityHudRenderer;
import dev.norvaria.client.NorvaRiaClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin merges this abstract class's injector into Hud, so it is never constructed itself.
 */
@Mixin(Hud.class)
public abstract class HotbarMixin {

    /** Highlights the hotbar slot showing the given stack. TAIL-only,
     *  so the highlight sits on top of the item icon. Gated by
     *  hotbarHighlight. */
    @Inject(method = "extractSlot", at = @At("TAIL"))
    private void norvaria$frame(GuiGraphicsExtractor draw, int x, int y,
                                         DeltaTracker delta, Player player,
                                         ItemStack stack, int seed, CallbackInfo ci) {
        NorvaRiaClient mod = NorvaRiaClient.instance();
        // The null check comes first so the config is never read without an instance.
        if (mod == null || !mod.config.hotbarHighlight) return;
        // Unlike the container-screen injector, there is no ownership test on the stack here.
        DurabilityHudRenderer.highlight(draw, stack, x, y);
    }
}
