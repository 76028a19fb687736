/*
 * Checks the rules the jobs rest on, without drawing anything: loading and sanitising at start,
 * the profile overlay in policy(), sanitize(), JsonFile's fallbacks and warnings, the classify()
 * thresholds, and when DurabilityTracker.update() sounds. Each test builds its own config or
 * tracker. Only the start test touches config/norvaria.json, the same path JobsTest uses.
 */
package dev.norvaria.core;

import static dev.norvaria.core.DurabilityTracker.Level.*;
import static dev.norvaria.core.DurabilityTracker.classify;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import dev.norvaria.client.NorvaRiaClient;
import dev.norvaria.core.DurabilityTracker.Sample;
import dev.norvaria.core.ModConfig.Category;
import dev.norvaria.core.ModConfig.Mode;
import dev.norvaria.core.ModConfig.Policy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: settings, the config file, and how durability is classified and sounded. */
class RulesTest {
    /**
     * A fresh config has no profiles and ignores nothing, so this is the global rule: enabled,
     * PERCENTAGE, warning 10, critical 5.
     */
    static final Policy PERCENT = new ModConfig().policy("minecraft:stick", Category.TOOLS);

    static Sample pick(String slot, String identity, int damage) {
        // Max is 1000, so damage d leaves 1000 - d uses, which is (1000 - d) / 10 percent.
        return new Sample(slot, "minecraft:diamond_pickaxe", identity, Category.TOOLS, 1000, damage, false);
    }

    @Test
    void startSanitizesAnOutOfRangeFileInMemoryOnly() throws IOException {
        Path file = Path.of("config/norvaria.json");
        String text = "{\"maxWarnings\": 99}";
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        NorvaRiaClient mod = new NorvaRiaClient();
        mod.onInitializeClient();
        // 99 is clamped to 6 in memory while the file keeps its text, so start doesn't rewrite an
        // existing file.
        assertEquals(6, mod.config.maxWarnings);
        assertEquals(text, Files.readString(file));
    }

    @Test
    void policyOverlaysTheCategoryThenTheItemProfile() {
        ModConfig config = new ModConfig();
        ModConfig.Profile tools = new ModConfig.Profile();
        tools.mode = Mode.ABSOLUTE;
        tools.warning = 100.0;
        config.categories.put(Category.TOOLS, tools);
        ModConfig.Profile pickaxe = new ModConfig.Profile();
        pickaxe.critical = 50.0;
        config.perItem.put("minecraft:diamond_pickaxe", pickaxe);
        // Mode and warning come from the tools profile, and critical comes from the pickaxe's
        // profile.
        assertEquals(new Policy(true, Mode.ABSOLUTE, 100, 50), config.policy("minecraft:diamond_pickaxe", Category.TOOLS));
        // With no item profile, critical stays at the global 5.
        assertEquals(new Policy(true, Mode.ABSOLUTE, 100, 5), config.policy("minecraft:iron_pickaxe", Category.TOOLS));
        assertEquals(new Policy(true, Mode.PERCENTAGE, 10, 5), config.policy("minecraft:bow", Category.WEAPONS));
        pickaxe.enabled = false;
        // Disabling at the item layer overrides the enabled category.
        assertFalse(config.policy("minecraft:diamond_pickaxe", Category.TOOLS).enabled());
        config.ignoredItems.add("minecraft:bow");
        assertFalse(config.policy("minecraft:bow", Category.WEAPONS).enabled());
    }

    @Test
    void sanitizeBringsBadValuesBackToRangeOrDefaults() {
        // Gson reads the unknown enum name BIG as null, so sanitize restores the default, just as
        // it does for the explicit null thresholdMode.
        ModConfig config = JsonFile.GSON.fromJson("""
                {"hudScale": 9, "soundVolume": -1, "repeatSeconds": NaN, "thresholdMode": null, "hudMode": "BIG",
                 "criticalSound": null, "ignoredItems": ["minecraft:stick", "Bad Id", null], "categories": {"TOOLS": null},
                 "perItem": {"bad id": {}, "minecraft:stick": {"warning": -5, "critical": NaN}}}""", ModConfig.class);
        config.sanitize();
        ModConfig defaults = new ModConfig();
        // 9 is clamped to 2.0, -1 is clamped to 0.0, and NaN falls back to the default 30.
        assertEquals(List.of(2.0, 0.0, 30.0), List.of(config.hudScale, config.soundVolume, config.repeatSeconds));
        assertEquals(List.of(defaults.thresholdMode, defaults.hudMode), List.of(config.thresholdMode, config.hudMode));
        assertEquals(defaults.criticalSound, config.criticalSound);
        assertEquals(List.of("minecraft:stick"), config.ignoredItems);
        // The only category entry had a null profile, so it was dropped.
        assertTrue(config.categories.isEmpty());
        assertEquals(Set.of("minecraft:stick"), config.perItem.keySet());
        // -5 is clamped to 0.0; NaN becomes null and so inherits.
        assertEquals(0.0, config.perItem.get("minecraft:stick").warning);
        assertNull(config.perItem.get("minecraft:stick").critical);
    }

    @Test
    void jsonFileFallsBackOnMissingOrBrokenFilesAndReportsFailedWrites(@TempDir Path dir) throws IOException {
        List<String> warnings = new ArrayList<>();
        Path path = dir.resolve("a.json");
        JsonFile file = new JsonFile(path, warnings::add);
        Function<JsonElement, ModConfig> parse = e -> JsonFile.GSON.fromJson(e, ModConfig.class);
        ModConfig fallback = new ModConfig();
        // A missing file returns the very same fallback object, with no warning.
        assertSame(fallback, file.read(parse, fallback));
        assertTrue(warnings.isEmpty());
        // "{oops" fails to parse, "null" parses to null and warns as empty, and "[1]" can't become
        // a ModConfig; each case warns once.
        for (String text : List.of("{oops", "null", "[1]")) {
            Files.writeString(path, text);
            assertSame(fallback, file.read(parse, fallback));
        }
        assertEquals(3, warnings.size());
        fallback.maxWarnings = 2;
        assertTrue(file.write(fallback));
        // With a good file, the parsed value is returned even when the fallback is null.
        assertEquals(2, file.read(parse, null).maxWarnings);
        // The parent "a.json" is a file, so creating directories fails, and write returns false
        // and warns.
        assertFalse(new JsonFile(path.resolve("b.json"), warnings::add).write(fallback));
        assertEquals(4, warnings.size());
    }

    @Test
    void classifyByPercentageOrRemainingAndElytraOnlyWhileFlying() {
        assertEquals(NONE, classify(pick("a", "p", 899), PERCENT, 10));
        // 900 leaves 10.0%, equal to the warning threshold, which is inclusive; 899 leaves 10.1%.
        assertEquals(WARNING, classify(pick("a", "p", 900), PERCENT, 10));
        assertEquals(CRITICAL, classify(pick("a", "p", 950), PERCENT, 10));
        // Absolute mode compares the 200 remaining uses with 200 and 50.
        assertEquals(WARNING, classify(pick("a", "p", 800), new Policy(true, Mode.ABSOLUTE, 200, 50), 10));
        assertEquals(NONE, classify(pick("a", "p", 999), new Policy(false, Mode.PERCENTAGE, 10, 5), 10));
        Sample flying = new Sample("chest", "minecraft:elytra", "e", Category.ELYTRA, 432, 425, true);
        assertEquals(EMERGENCY, classify(flying, PERCENT, 10));
        // With a margin of 6, the 7 remaining no longer qualify, so the 1.6% falls through to
        // critical.
        assertEquals(CRITICAL, classify(flying, PERCENT, 6));
        assertEquals(CRITICAL, classify(new Sample("chest", "minecraft:elytra", "e", Category.ELYTRA, 432, 425, false), PERCENT, 10));
    }

    @Test
    void updateSoundsOnceOnARiseThenOnAnotherItemRepeatOrReset() {
        ModConfig config = new ModConfig();
        DurabilityTracker tracker = new DurabilityTracker();
        // At 0 ms the new slot's 8.0% warning sounds; at 1000 ms the same level is silent.
        assertEquals(WARNING, tracker.update(List.of(pick("main:0", "p", 920)), config, 0).sound());
        assertEquals(NONE, tracker.update(List.of(pick("main:0", "p", 920)), config, 1000).sound());
        // main:0 rises to 4.0%, which is critical, and the new offhand slot's warning is also due.
        // The higher CRITICAL becomes the sound, and the warnings come sorted worst first.
        var worse = tracker.update(List.of(pick("offhand", "p", 920), pick("main:0", "p", 960)), config, 2000);
        assertEquals(CRITICAL, worse.sound());
        assertEquals(List.of(CRITICAL, WARNING), worse.warnings().stream().map(DurabilityTracker.Warning::level).toList());
        // A new identity in the same slot sounds again and sets soundedAt to 3000.
        assertEquals(CRITICAL, tracker.update(List.of(pick("main:0", "q", 960)), config, 3000).sound());
        config.repeatWarning = true;
        config.repeatSeconds = 5;
        // 7999 - 3000 = 4999 ms, which is short of 5000, so this update is silent; at 8000 the
        // repeat is due.
        assertEquals(NONE, tracker.update(List.of(pick("main:0", "q", 960)), config, 7999).sound());
        assertEquals(CRITICAL, tracker.update(List.of(pick("main:0", "q", 960)), config, 8000).sound());
        tracker.reset();
        // reset() forgets the slot, so the next update sounds as if the item were new.
        assertEquals(CRITICAL, tracker.update(List.of(pick("main:0", "q", 960)), config, 8001).sound());
    }
}
