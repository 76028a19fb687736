package net.minecraft.core.component;

/** Stand-in for Minecraft's data component types, which an item has or lacks. */
public final class DataComponents {
    public static final String GLIDER = "glider", BLOCKS_ATTACKS = "blocks_attacks", EQUIPPABLE = "equippable",
            TOOL = "tool", WEAPON = "weapon";
}
