package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's item: its id, name, maximum damage (0 for none), and its data components and tags. */
public final class Item {
    public static final Item AIR = new Item("minecraft:air", "Air", 0);
    public final Identifier id;
    final String name;
    final int maxDamage;
    final Set<String> traits;

    public Item(String id, String name, int maxDamage, String... traits) {
        this.id = Identifier.parse(id);
        this.name = name;
        this.maxDamage = maxDamage;
        this.traits = Set.of(traits);
    }
}
