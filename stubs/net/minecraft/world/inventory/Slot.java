package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for a screen's slot: one stack of a container, drawn at x, y. */
public class Slot {
    public final Container container;
    private final int index;
    public final int x, y;

    public Slot(Container container, int index, int x, int y) {
        this.container = container;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(index); }
}
