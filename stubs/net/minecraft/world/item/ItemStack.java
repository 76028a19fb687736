/*
 * Models a stack with no count, so isEmpty checks only for air; in Minecraft a zero count also
 * makes a stack empty.
 */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's item stack: an item, its damage, an optional custom name and its enchantments. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Item.AIR);
    private final Item item;
    private int damage;
    public String customName;
    private final Map<String, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) { this.item = item; }

    public ItemStack(Item item, int damage) {
        this(item);
        this.damage = damage;
    }

    public boolean isEmpty() { return item == Item.AIR; }

    public boolean isDamageableItem() { return item.maxDamage > 0; }

    public int getMaxDamage() { return item.maxDamage; }

    public int getDamageValue() { return damage; }

    public Item getItem() { return item; }

    public Component getHoverName() { return Component.literal(customName != null ? customName : item.name); }

    public Map<String, Integer> getEnchantments() { return enchantments; }

    public boolean has(String component) { return item.traits.contains(component); }

    public boolean is(String tag) { return item.traits.contains(tag); }
}
