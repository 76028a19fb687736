package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the player's inventory: 36 stacks, the first nine the hotbar, and the selected hotbar slot. */
public final class Inventory implements Container {
    public final ItemStack[] items = new ItemStack[36];
    public int selected;

    Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public int getSelectedSlot() { return selected; }

    @Override public ItemStack getItem(int slot) { return items[slot]; }
}
