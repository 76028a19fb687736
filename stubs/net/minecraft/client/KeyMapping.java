package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's key mapping: a named key in a category that counts presses until they are consumed. */
public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    public final String name;
    public final int key;
    public final Category category;
    private int clicks;

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The host's part: the user presses a key, and each registered mapping bound to it counts a click. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clicks++;
    }
}
