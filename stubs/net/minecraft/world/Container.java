package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's container: numbered stacks. */
public interface Container {
    ItemStack getItem(int slot);
}
