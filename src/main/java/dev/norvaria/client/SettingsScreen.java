/*
 * Edits a private copy of the client config across five tabs and hands it back only when Save is
 * pressed. Each tab's options become a list of rows, each pairing an option key with a callback
 * that places its widget. init builds only the window of rows that fits, and every tab switch,
 * scroll or reload rebuilds the widgets from the draft. Text fields report rejected input into a
 * shared error set. While that set is non-empty, saving, scrolling, switching tabs, cycling the
 * category and the action buttons do nothing.
 */
package dev.norvaria.client;

import dev.norvaria.core.DurabilityTracker;
import dev.norvaria.core.JsonFile;
import dev.norvaria.core.ModConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public final class SettingsScreen extends Screen {
    private final Screen parent;
    private final ModConfig draft;
    /**
     * The label's y is the row top plus 6, so the text lines up beside the row's 20-pixel-high
     * widget.
     */
    private record Label(String key, int y) {}
    /**
     * build receives the x and y of the row's widget and adds that widget to the screen.
     */
    private record Row(String key, BiConsumer<Integer, Integer> build) {}
    /**
     * Holds labels only for the rows currently on screen; init fills it and extractRenderState
     * draws it.
     */
    private final List<Label> labels = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    /**
     * Holds the option keys of text fields whose current text failed validation; the draft keeps
     * the last accepted value for each of them.
     */
    private final Set<String> errors = new HashSet<>();
    /**
     * offset is the index of the first shown row, visible is how many rows fit, and rowWidth is
     * the width of the widget column; init sets all three.
     */
    private int tab, offset, visible, rowWidth;
    private Button save;
    private ModConfig.Category selectedCategory = ModConfig.Category.TOOLS;
    /**
     * pendingItem follows the item id field as typed, while selectedItem is the id whose per-item
     * profile is shown and changes only through the load or held-item buttons.
     */
    private String selectedItem = "minecraft:diamond_pickaxe", pendingItem = selectedItem;
    private static final String[] TABS = {"general", "rules", "hud", "sounds", "items"};

    public SettingsScreen(Screen parent) {
        super(Component.translatable("dw.settings"));
        this.parent = parent;
        // Deep copy through JSON so edits stay local until saved
        draft = JsonFile.GSON.fromJson(JsonFile.GSON.toJson(NorvaRiaClient.instance().config), ModConfig.class);
        draft.sanitize();
    }
    private static Component t(String key) { return Component.translatable(key); }
    /**
     * Gives the translated display name for an option key, used for the row labels.
     */
    private String name(String key) { return t("dw.option." + key).getString(); }
    private void row(String key, BiConsumer<Integer, Integer> build) { rows.add(new Row(key, build)); }
    private void bool(String key, BooleanSupplier get, Consumer<Boolean> set) {
        // The label is read back from the draft after the flip, so it always shows the value just
        // stored.
        row(key, (x, y) -> addRenderableWidget(Button.builder(t(get.getAsBoolean() ? "options.on" : "options.off"), button -> {
            set.accept(!get.getAsBoolean()); button.setMessage(t(get.getAsBoolean() ? "options.on" : "options.off"));
        }).bounds(x, y, rowWidth, 20).build()));
    }
    private <E extends Enum<E>> void cycle(String key, Supplier<E> get, Consumer<E> set, E[] values) {
        row(key, (x, y) -> addRenderableWidget(Button.builder(t("dw.value." + get.get().name()), b -> {
            // Advances to the next constant by ordinal and wraps, so with three constants ordinal
            // 2 goes back to 0.
            set.accept(values[(get.get().ordinal() + 1) % values.length]);
            b.setMessage(t("dw.value." + get.get().name()));
        }).bounds(x, y, rowWidth, 20).build()));
    }
    private void text(String key, Supplier<String> get, Predicate<String> validate, Consumer<String> set) {
        // The value is set before the responder is attached, so loading the draft value neither
        // validates it nor writes it back.
        row(key, (x, y) -> { var f = new EditBox(font, x, y, rowWidth, 20, t("dw.option." + key)); f.setMaxLength(4096); f.setValue(get.get());
            f.setResponder(value -> { boolean ok = validate.test(value); f.setTextColor(ok ? 0xFFEEEEEE : 0xFFFF6666);
                // Only valid text reaches the draft; invalid text leaves the previous draft value
                // in place and marks the key.
                if (ok) { errors.remove(key); set.accept(value); } else errors.add(key);
                // Save's active state is recomputed on every edit; save stays null until the first
                // init has added it.
                if (save != null) save.active = errors.isEmpty(); }); addRenderableWidget(f); });
    }
    private void number(String key, DoubleSupplier get, DoubleConsumer set, double min, double max) {
        // Accepts only finite values within min and max inclusive, so with 1 and 600 the inputs
        // 0.5, 601, NaN and unparsable text are all rejected.
        text(key, () -> Double.toString(get.getAsDouble()), value -> { try { double n = Double.parseDouble(value); return Double.isFinite(n) && n >= min && n <= max; } catch (NumberFormatException e) { return false; } }, value -> set.accept(Double.parseDouble(value)));
    }
    private void integer(String key, IntSupplier get, IntConsumer set, int min, int max) {
        // Decimal text such as 2.5 fails Integer.parseInt and is rejected, as are values outside
        // min and max.
        text(key, () -> Integer.toString(get.getAsInt()), value -> { try { int n = Integer.parseInt(value); return n >= min && n <= max; } catch (NumberFormatException e) { return false; } }, value -> set.accept(Integer.parseInt(value)));
    }
    /**
     * The action runs only when no field holds rejected text.
     */
    private void action(String key, String label, Runnable run) { row(key, (x, y) -> addRenderableWidget(Button.builder(t(label), b -> { if (errors.isEmpty()) run.run(); }).bounds(x, y, rowWidth, 20).build())); }
    private void profile(ModConfig.Profile p) {
        bool("profile_enabled", () -> p.enabled, v -> p.enabled = v);
        // The mode cycles through three states: null, shown as inherit, then PERCENTAGE, then
        // ABSOLUTE, and back to null.
        row("profile_mode", (x, y) -> addRenderableWidget(Button.builder(t(p.mode == null ? "dw.inherit" : "dw.value." + p.mode.name()), b -> {
            p.mode = p.mode == null ? ModConfig.Mode.PERCENTAGE : (p.mode == ModConfig.Mode.PERCENTAGE ? ModConfig.Mode.ABSOLUTE : null);
            b.setMessage(t(p.mode == null ? "dw.inherit" : "dw.value." + p.mode.name()));
        }).bounds(x, y, rowWidth, 20).build()));
        // A blank field stores null; any other text must pass validOptionalNumber before
        // Double.valueOf is reached.
        text("profile_warning", () -> p.warning == null ? "" : p.warning.toString(), SettingsScreen::validOptionalNumber, value -> p.warning = value.isBlank() ? null : Double.valueOf(value));
        text("profile_critical", () -> p.critical == null ? "" : p.critical.toString(), SettingsScreen::validOptionalNumber, value -> p.critical = value.isBlank() ? null : Double.valueOf(value));
    }
    /**
     * Blank text is accepted; otherwise the value must be a finite number from 0 to 100,000,000.
     */
    private static boolean validOptionalNumber(String value) { if (value.isBlank()) return true; try { var n = Double.parseDouble(value); return Double.isFinite(n) && n >= 0 && n <= 100_000_000; } catch (NumberFormatException e) { return false; } }
    private void makeRows() {
        // Rows are rebuilt from scratch for the current tab, so their getters see the latest draft
        // and selections.
        rows.clear();
        switch (tab) {
            case 0 -> {
                bool("enabled", () -> draft.enabled, v -> draft.enabled = v);
                bool("showHud", () -> draft.showHud, v -> draft.showHud = v);
                bool("trackMainHand", () -> draft.trackMainHand, v -> draft.trackMainHand = v);
                bool("trackOffHand", () -> draft.trackOffHand, v -> draft.trackOffHand = v);
                bool("trackArmor", () -> draft.trackArmor, v -> draft.trackArmor = v);
                bool("disableInCreative", () -> draft.disableInCreative, v -> draft.disableInCreative = v);
                bool("showTooltip", () -> draft.showTooltip, v -> draft.showTooltip = v);
                bool("hotbarHighlight", () -> draft.hotbarHighlight, v -> draft.hotbarHighlight = v);
                bool("inventoryHighlight", () -> draft.inventoryHighlight, v -> draft.inventoryHighlight = v);
            }
            case 1 -> {
                cycle("thresholdMode", () -> draft.thresholdMode, v -> draft.thresholdMode = v, ModConfig.Mode.values());
                number("warningThreshold", () -> draft.warningThreshold, v -> draft.warningThreshold = v, 0, 100_000_000);
                number("criticalThreshold", () -> draft.criticalThreshold, v -> draft.criticalThreshold = v, 0, 100_000_000);
                integer("elytraEmergencyRemaining", () -> draft.elytraEmergencyRemaining, v -> draft.elytraEmergencyRemaining = v, 0, 10_000);
                // The button does nothing while errors exist, because rebuilding runs init, which
                // clears the errors and reloads the fields from the draft, discarding the rejected
                // text.
                row("category", (x, y) -> addRenderableWidget(Button.builder(t("dw.value." + selectedCategory.name()), b -> {
                    if (!errors.isEmpty()) return;
                    selectedCategory = ModConfig.Category.values()[(selectedCategory.ordinal() + 1) % ModConfig.Category.values().length];
                    rebuildWidgets();
                }).bounds(x, y, rowWidth, 20).build()));
                // computeIfAbsent inserts a default Profile into draft.categories for any category
                // that is merely viewed, so that entry becomes part of what Save applies.
                profile(draft.categories.computeIfAbsent(selectedCategory, key -> new ModConfig.Profile()));
            }
            case 2 -> {
                cycle("hudPosition", () -> draft.hudPosition, v -> draft.hudPosition = v, ModConfig.Position.values());
                cycle("hudMode", () -> draft.hudMode, v -> draft.hudMode = v, ModConfig.Display.values());
                number("hudScale", () -> draft.hudScale, v -> draft.hudScale = v, .5, 2);
                integer("maxWarnings", () -> draft.maxWarnings, v -> draft.maxWarnings = v, 1, 6);
                integer("hudOffsetX", () -> draft.hudOffsetX, v -> draft.hudOffsetX = v, -4096, 4096);
                integer("hudOffsetY", () -> draft.hudOffsetY, v -> draft.hudOffsetY = v, 0, 4096);
                bool("showItemIcons", () -> draft.showItemIcons, v -> draft.showItemIcons = v);
                bool("flashCritical", () -> draft.flashCritical, v -> draft.flashCritical = v);
            }
            case 3 -> {
                bool("soundEnabled", () -> draft.soundEnabled, v -> draft.soundEnabled = v);
                // The draft stores volume as a fraction, but the field shows percent: 0.5 displays
                // as 50.0, and entering 75 stores 0.75.
                number("soundVolume", () -> draft.soundVolume * 100, v -> draft.soundVolume = v / 100, 0, 100);
                bool("repeatWarning", () -> draft.repeatWarning, v -> draft.repeatWarning = v);
                number("repeatSeconds", () -> draft.repeatSeconds, v -> draft.repeatSeconds = v, 1, 600);
                text("warningSound", () -> draft.warningSound, ModConfig::validId, v -> draft.warningSound = v);
                text("criticalSound", () -> draft.criticalSound, ModConfig::validId, v -> draft.criticalSound = v);
                text("elytraSound", () -> draft.elytraSound, ModConfig::validId, v -> draft.elytraSound = v);
                // Plays the warning-level sound with the draft's settings, so unsaved edits can be
                // heard.
                action("testSound", "dw.test_sound", () -> NorvaRiaClient.instance().sounds.play(DurabilityTracker.Level.WARNING, draft));
            }
            case 4 -> {
                // Empty entries pass validation; the setter strips each id, drops empties and
                // removes duplicates in first-seen order, so x, ,x,y stores [x, y] when x and y
                // pass validId.
                text("ignoredItems", () -> String.join(",", draft.ignoredItems), value -> Arrays.stream(value.split(",")).map(String::strip).allMatch(id -> id.isEmpty() || ModConfig.validId(id)), value -> draft.ignoredItems = new ArrayList<>(Arrays.stream(value.split(",")).map(String::strip).filter(id -> !id.isEmpty()).distinct().toList()));
                // Typing only updates pendingItem; the shown profile switches when loadProfile
                // copies it into selectedItem.
                text("itemId", () -> pendingItem, ModConfig::validId, value -> pendingItem = value);
                action("loadProfile", "dw.edit_item", () -> { selectedItem = pendingItem; rebuildWidgets(); });
                // Does nothing without a player or with an empty main hand; otherwise the held
                // item's registry id becomes both the selected and the pending id.
                action("heldItem", "dw.use_held", () -> { LocalPlayer player = Minecraft.getInstance().player; if (player != null && !player.getMainHandItem().isEmpty()) { selectedItem = BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem()).toString(); pendingItem = selectedItem; rebuildWidgets(); } });
                // Opening an item's profile creates an empty entry in draft.perItem if none
                // exists.
                profile(draft.perItem.computeIfAbsent(selectedItem, key -> new ModConfig.Profile()));
                // After the entry is removed, the rebuild recreates a fresh default Profile for
                // the same item through the computeIfAbsent above.
                action("resetProfile", "dw.reset_profile", () -> { draft.perItem.remove(selectedItem); rebuildWidgets(); });
            }
        }
    }
    @Override protected void init() {
        // Fields are re-read from the draft, so no rejected text is left, for example after a resize.
        labels.clear(); errors.clear(); makeRows();
        // The panel is centered, at most 480 wide, with at least 8 pixels on each side; at width
        // 320 the panel is 304 wide, left is 8, and each of the five tabs is 60 wide.
        int panel = Math.min(480, width - 16), left = (width - panel) / 2, tabWidth = panel / TABS.length;
        // target copies i so each lambda keeps its own tab index; the current tab's button is
        // disabled, and switching tabs resets the scroll to the top.
        for (int i = 0; i < TABS.length; i++) { int target = i; var b = Button.builder(t("dw.tab." + TABS[i]), button -> { if (errors.isEmpty()) { tab = target; offset = 0; rebuildWidgets(); } }).bounds(left + i * tabWidth, 32, tabWidth - 2, 20).build(); b.active = i != tab; addRenderableWidget(b); }
        // Rows start at y 62 and are 24 apart; at height 240 footer is 212 and (212-62-26)/24
        // gives 5 rows. offset is clamped so the last window stays full, so 9 rows with 5 visible
        // allows offsets 0 to 4.
        int body = 62, footer = height - 28; visible = Math.max(2, (footer - body - 26) / 24); offset = Math.clamp(offset, 0, Math.max(0, rows.size() - visible));
        // Widgets take the right half of the panel, at least 100 pixels wide; the labels get the
        // space to the left.
        rowWidth = Math.max(100, panel / 2);
        // Only rows from offset to offset+visible-1 are built, each widget right-aligned in the
        // panel.
        for (int i = offset; i < Math.min(rows.size(), offset + visible); i++) { var row = rows.get(i); int y = body + (i - offset) * 24; labels.add(new Label(row.key(), y + 6)); row.build().accept(left + panel - rowWidth, y); }
        // The four footer buttons share the panel width with three 4-pixel gaps.
        int buttonWidth = (panel - 12) / 4;
        addRenderableWidget(Button.builder(t("dw.up"), b -> scroll(-visible)).bounds(left, footer, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(t("dw.down"), b -> scroll(visible)).bounds(left + buttonWidth + 4, footer, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(t("gui.cancel"), b -> onClose()).bounds(left + 2 * (buttonWidth + 4), footer, buttonWidth, 20).build());
        // Save applies the draft and returns to the parent screen; onClose returns without
        // applying, so the draft is dropped.
        save = addRenderableWidget(Button.builder(t("dw.save"), b -> { if (errors.isEmpty()) { NorvaRiaClient.instance().apply(draft); minecraft.gui.setScreen(parent); } }).bounds(left + 3 * (buttonWidth + 4), footer, buttonWidth, 20).build());
        save.active = errors.isEmpty();
    }
    /**
     * Clamped the same way as in init, and ignored while any field holds rejected text.
     */
    private void scroll(int amount) { if (errors.isEmpty()) { offset = Math.clamp(offset + amount, 0, Math.max(0, rows.size() - visible)); rebuildWidgets(); } }
    /**
     * Moves one row per vertical wheel event whatever its magnitude, and always consumes the event.
     */
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) { if (vertical != 0) scroll(vertical < 0 ? 1 : -1); return true; }
    @Override public void extractRenderState(GuiGraphicsExtractor draw, int mouseX, int mouseY, float a) {
        super.extractRenderState(draw, mouseX, mouseY, a); draw.centeredText(font, title, width / 2, 12, 0xFFEEEEEE);
        int panel = Math.min(480, width - 16), left = (width - panel) / 2;
        // Labels are cut to the space left of the widget column, minus an 8-pixel gap.
        for (var label : labels) { var value = name(label.key()); draw.text(font, font.plainSubstrByWidth(value, panel - rowWidth - 8), left, label.y(), 0xFFD8DBE4); }
        var message = tab == 4 ? Component.translatable("dw.editing", selectedItem).getString() : t("dw.profile_hint").getString();
        // The invalid-input message replaces the hint and is drawn in red.
        if (!errors.isEmpty()) message = t("dw.invalid").getString();
        draw.centeredText(font, font.plainSubstrByWidth(message, width - 12), width / 2, height - 42, errors.isEmpty() ? 0xFFAAB4C6 : 0xFFFF7777);
    }
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
    @Override public boolean isPauseScreen() { return true; }
}
