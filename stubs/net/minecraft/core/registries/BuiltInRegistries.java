package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's item registry: an item's key is its id. */
public final class BuiltInRegistries {
    public static final Items ITEM = new Items();

    public static final class Items {
        public Identifier getKey(Item item) { return item.id; }
    }
}
