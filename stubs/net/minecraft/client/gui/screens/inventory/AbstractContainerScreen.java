package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

/** Stand-in for Minecraft's container screen: draws the item of each of its slots. */
public class AbstractContainerScreen extends Screen {
    private final List<Slot> slots;

    public AbstractContainerScreen(Component title, List<Slot> slots) {
        super(title);
        this.slots = slots;
    }

    @Override public void extractRenderState(GuiGraphicsExtractor draw, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(draw, mouseX, mouseY, partialTick);
        for (Slot slot : slots) extractSlot(draw, slot, mouseX, mouseY);
    }

    private void extractSlot(GuiGraphicsExtractor draw, Slot slot, int mouseX, int mouseY) {
        // Only the item is recorded; Minecraft also draws count and durability and highlights the
        // hovered slot.
        if (!slot.getItem().isEmpty()) draw.item(slot.getItem(), slot.x, slot.y);
        Launcher.tail(this, "extractSlot", draw, slot, mouseX, mouseY);
    }
}
