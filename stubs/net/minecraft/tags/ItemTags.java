package net.minecraft.tags;

/** Stand-in for Minecraft's item tags, which an item is in or not. */
public final class ItemTags {
    public static final String FISHING_ENCHANTABLE = "#fishing_enchantable", SWORDS = "#swords",
            BOW_ENCHANTABLE = "#bow_enchantable", CROSSBOW_ENCHANTABLE = "#crossbow_enchantable",
            TRIDENT_ENCHANTABLE = "#trident_enchantable";
}
