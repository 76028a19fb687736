/*
 * Turns an item stack into a durability sample. It rejects stacks without usable durability, sorts
 * the rest into a config category and builds an identity key from the item id, max damage, name
 * and enchantments.
 */
package dev.norvaria.client;

import dev.norvaria.core.DurabilityTracker;
import dev.norvaria.core.ModConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

public final class ItemReader {
    private ItemReader() {}

    /**
     * The first matching check wins, so order matters: a glider that is also equippable counts as
     * ELYTRA, and the sword tag is tested before the TOOL component so swords stay WEAPONS.
     */
    public static ModConfig.Category category(ItemStack s) {
        if (s.has(DataComponents.GLIDER)) return ModConfig.Category.ELYTRA;
        if (s.has(DataComponents.BLOCKS_ATTACKS)) return ModConfig.Category.SHIELD;
        if (s.is(ItemTags.FISHING_ENCHANTABLE)) return ModConfig.Category.FISHING_ROD;
        if (s.has(DataComponents.EQUIPPABLE)) return ModConfig.Category.ARMOR;
        if (s.is(ItemTags.SWORDS)) return ModConfig.Category.WEAPONS;
        if (s.has(DataComponents.TOOL)) return ModConfig.Category.TOOLS;
        if (s.has(DataComponents.WEAPON) || s.is(ItemTags.BOW_ENCHANTABLE)
                || s.is(ItemTags.CROSSBOW_ENCHANTABLE) || s.is(ItemTags.TRIDENT_ENCHANTABLE)) {
            return ModConfig.Category.WEAPONS;
        }
        return ModConfig.Category.OTHER;
    }

    public static DurabilityTracker.Sample sample(String slot, ItemStack stack, boolean flying) {
        // Returns null for empty stacks, for items that cannot take damage and for a max damage of
        // zero or less; callers treat null as nothing to track.
        if (stack.isEmpty() || !stack.isDamageableItem() || stack.getMaxDamage() <= 0) return null;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // Key that tells apart different items occupying the same slot
        String identity = id + '|' + stack.getMaxDamage() + '|'
                + stack.getHoverName().getString() + '|'
                + stack.getEnchantments().hashCode();
        // The damage value is left out of the identity key, so a stack keeps its key as it wears
        // down, while renaming or re-enchanting it gives a new key.
        return new DurabilityTracker.Sample(slot, id, identity, category(stack),
                stack.getMaxDamage(), stack.getDamageValue(), flying);
    }
}
