/*
 * Holds the settings as public fields with their defaults, which Gson fills from the file and
 * writes back. policy() folds the global thresholds, the category's Profile and then the item's
 * Profile into one Policy, so each later layer overrides only what it sets. sanitize() repairs a
 * loaded instance in place by comparing it with a fresh default instance, and it should run before
 * policy() relies on the modes and thresholds. validId() serves both the sound ids and the
 * per-item keys.
 */
package dev.norvaria.core;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The settings, read and written by Gson as norvaria.json. Every field keeps its default when the
 * file lacks it.
 */
public final class ModConfig {
    public enum Category { TOOLS, WEAPONS, ARMOR, ELYTRA, SHIELD, FISHING_ROD, OTHER }
    public enum Mode { PERCENTAGE, ABSOLUTE }
    public enum Position { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_CENTER }
    public enum Display { COMPACT, DETAILED }

    /**
     * Rules for a category or an item. Null mode or thresholds inherit, so a new profile changes
     * nothing.
     */
    public static final class Profile {
        public boolean enabled = true;
        public Mode mode;
        /**
         * Boxed so that null can mean "inherit"; a primitive double would read as 0 and override
         * the layer below.
         */
        public Double warning, critical;
    }

    /**
     * The rule an item is classified with.
     */
    public record Policy(boolean enabled, Mode mode, double warning, double critical) {
        /**
         * A null profile, as for a category or item with no entry, leaves the policy unchanged.
         */
        private Policy with(Profile p) {
            if (p == null) return this;
            // enabled is ANDed, so once any layer disables an item, no later layer can turn it
            // back on; every other field is replaced only when the profile sets it. Example:
            // global (true, PERCENTAGE, 10, 5) overlaid with a profile of ABSOLUTE and warning 100
            // gives (true, ABSOLUTE, 100, 5).
            return new Policy(enabled && p.enabled, p.mode == null ? mode : p.mode,
                    p.warning == null ? warning : p.warning, p.critical == null ? critical : p.critical);
        }
    }

    public boolean enabled = true;
    public boolean showHud = true;
    public boolean trackMainHand = true;
    public boolean trackOffHand = true;
    public boolean trackArmor = true;
    public boolean disableInCreative = true;
    public boolean showTooltip = true;
    public boolean hotbarHighlight = true;
    public boolean inventoryHighlight = true;
    public Mode thresholdMode = Mode.PERCENTAGE;
    public double warningThreshold = 10;
    public double criticalThreshold = 5;
    public int elytraEmergencyRemaining = 10;
    /**
     * A missing key means the category has no profile and simply inherits.
     */
    public Map<Category, Profile> categories = new EnumMap<>(Category.class);
    public Position hudPosition = Position.TOP_RIGHT;
    public Display hudMode = Display.COMPACT;
    public double hudScale = 1;
    public int maxWarnings = 4;
    public int hudOffsetX = 0;
    public int hudOffsetY = 8;
    public boolean showItemIcons = true;
    public boolean flashCritical = true;
    public boolean soundEnabled = true;
    public double soundVolume = 0.35;
    public boolean repeatWarning = false;
    public double repeatSeconds = 30;
    public String warningSound = "minecraft:block.note_block.pling";
    public String criticalSound = "minecraft:block.anvil.land";
    public String elytraSound = "minecraft:entity.item.break";
    public List<String> ignoredItems = new ArrayList<>();
    public Map<String, Profile> perItem = new LinkedHashMap<>();

    /**
     * An ignored item is disabled; otherwise the global rule, overlaid by the category's profile,
     * then by the item's own.
     */
    public Policy policy(String itemId, Category category) {
        // The item's ignored status becomes the starting enabled flag, so ignoring an item wins
        // over every profile.
        Policy global = new Policy(!ignoredItems.contains(itemId), thresholdMode, warningThreshold, criticalThreshold);
        return global.with(categories.get(category)).with(perItem.get(itemId));
    }

    /**
     * Brings every value back into the range the settings screen accepts, and missing or invalid
     * ones back to their defaults.
     */
    public void sanitize() {
        // A fresh instance supplies each default, so the defaults live only in the field
        // initialisers.
        ModConfig d = new ModConfig();
        if (thresholdMode == null) thresholdMode = d.thresholdMode;
        if (hudPosition == null) hudPosition = d.hudPosition;
        if (hudMode == null) hudMode = d.hudMode;
        // NaN falls back to the default; any other value, infinities included, is pulled into
        // range.
        warningThreshold = clamp(warningThreshold, 0, 100_000_000, d.warningThreshold);
        criticalThreshold = clamp(criticalThreshold, 0, 100_000_000, d.criticalThreshold);
        // Ints can't be NaN, so the int fields are clamped with no fallback.
        elytraEmergencyRemaining = Math.clamp(elytraEmergencyRemaining, 0, 10_000);
        hudScale = clamp(hudScale, .5, 2, d.hudScale);
        // For example, a maxWarnings of 99 becomes 6.
        maxWarnings = Math.clamp(maxWarnings, 1, 6);
        hudOffsetX = Math.clamp(hudOffsetX, -4096, 4096);
        hudOffsetY = Math.clamp(hudOffsetY, 0, 4096);
        soundVolume = clamp(soundVolume, 0, 1, d.soundVolume);
        repeatSeconds = clamp(repeatSeconds, 1, 600, d.repeatSeconds);
        if (!validId(warningSound)) warningSound = d.warningSound;
        if (!validId(criticalSound)) criticalSound = d.criticalSound;
        if (!validId(elytraSound)) elytraSound = d.elytraSound;
        // A null list takes the default. Otherwise nulls and malformed ids are dropped (validId
        // rejects null) and duplicates keep their first occurrence. The result is copied into an
        // ArrayList because Stream.toList is unmodifiable and the list must stay editable.
        ignoredItems = ignoredItems == null ? d.ignoredItems
                : new ArrayList<>(ignoredItems.stream().filter(ModConfig::validId).distinct().toList());
        // Category keys need no id check; only null keys and null profiles are removed.
        categories = profiles(categories, key -> true, d.categories);
        perItem = profiles(perItem, ModConfig::validId, d.perItem);
    }

    /**
     * A resource id such as minecraft:diamond_pickaxe.
     */
    public static boolean validId(String id) {
        // One colon separates a namespace of lowercase letters, digits, '_', '.' and '-' from a
        // path that also allows '/'. So "Bad Id", or an id with no namespace, fails.
        return id != null && id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+");
    }

    /**
     * Math.clamp passes NaN through, so NaN is caught first.
     */
    private static double clamp(double value, double min, double max, double fallback) {
        return Double.isNaN(value) ? fallback : Math.clamp(value, min, max);
    }

    /**
     * Null and NaN both become null, keeping the layer transparent; a set value is clamped, so -5
     * becomes 0.0.
     */
    private static Double threshold(Double value) {
        return value == null || value.isNaN() ? null : Math.clamp(value, 0, 100_000_000);
    }

    /**
     * Cleans the map in place and returns the same map; only a null map is replaced, by the
     * default's empty map.
     */
    private static <K> Map<K, Profile> profiles(Map<K, Profile> map, Predicate<K> validKey, Map<K, Profile> fallback) {
        if (map == null) return fallback;
        // Entries are removed before the loop, so the loop never meets a null profile.
        map.entrySet().removeIf(e -> e.getKey() == null || !validKey.test(e.getKey()) || e.getValue() == null);
        for (Profile p : map.values()) {
            p.warning = threshold(p.warning);
            p.critical = threshold(p.critical);
        }
        return map;
    }
}
