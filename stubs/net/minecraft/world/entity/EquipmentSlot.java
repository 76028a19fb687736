package net.minecraft.world.entity;

import java.util.Locale;

/** Stand-in for Minecraft's armour slots. */
public enum EquipmentSlot {
    HEAD, CHEST, LEGS, FEET;

    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
