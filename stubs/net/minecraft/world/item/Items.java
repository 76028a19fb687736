package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;

/** Stand-in for Minecraft's vanilla items that the host hands the player. */
public final class Items {
    public static final Item DIAMOND_PICKAXE = new Item("minecraft:diamond_pickaxe", "Diamond Pickaxe", 1561, DataComponents.TOOL);
    public static final Item ELYTRA = new Item("minecraft:elytra", "Elytra", 432, DataComponents.GLIDER, DataComponents.EQUIPPABLE);
}
