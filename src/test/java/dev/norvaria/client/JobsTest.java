/*
 * Runs the mod end to end against the host classes on the test classpath. launch() starts it once
 * for the whole class, sends System.err to a buffer so log lines can be checked, and keeps the
 * config file that startup wrote. join() gives each test a fresh default config, player and
 * connection with no screen open, ticks once and clears the sounds, so played() starts empty.
 * Helpers render a frame and filter what was drawn by kind, while find, click and type reach
 * widgets by their message or by the label in their row. game, mod and log are shared static
 * state, so the log grows across tests.
 */
package dev.norvaria.client;

import static org.junit.jupiter.api.Assertions.*;

import com.terraformersmc.modmenu.api.ModMenuApi;
import dev.norvaria.core.JsonFile;
import dev.norvaria.core.ModConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job, with the mod launched once into the stand-in host as Fabric Loader would. */
class JobsTest {
    static final Minecraft game = new Minecraft();
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * A relative path, so it resolves against the working directory.
     */
    static final Path file = Path.of("config/norvaria.json");
    static String firstFile;
    static NorvaRiaClient mod;
    LocalPlayer player;

    @BeforeAll
    static void launch() throws Exception {
        // Without this, a file left by an earlier run, or the one RulesTest writes to the same
        // path, would be loaded instead of the defaults being written.
        Files.deleteIfExists(file);
        // Autoflush makes each message visible in log as soon as it is printed.
        System.setErr(new PrintStream(log, true));
        Launcher.launch();
        mod = NorvaRiaClient.instance();
        // Read straight after launch, so startup must already have written the file; later tests
        // overwrite it.
        firstFile = Files.readString(file);
    }

    @BeforeEach
    void join() {
        // The config is replaced rather than reset field by field, so edits from an earlier test
        // don't leak into this one; the file on disk is left as it is.
        mod.config = new ModConfig();
        game.player = player = new LocalPlayer();
        game.connection = new ClientPacketListener();
        game.gui.setScreen(null);
        game.gui.hud.hidden = false;
        // One tick runs the per-tick work for the new player and connection before the sound list
        // is cleared.
        game.tick();
        game.getSoundManager().played.clear();
    }

    void hold(int damage) {
        // A diamond pickaxe has 1561 uses (see the tooltip test). Damage 1436 leaves 125, which is
        // 8.0% and a warning under the default 10%; damage 1500 leaves 61, which is 3.9% and
        // critical.
        player.getInventory().items[0] = new ItemStack(Items.DIAMOND_PICKAXE, damage);
    }

    List<Drawn> drawn(String kind) {
        // Each call renders a new frame, so a config change shows up without a tick, which the HUD
        // test relies on.
        return game.render().drawn.stream().filter(d -> d.kind().equals(kind)).toList();
    }

    List<String> texts() {
        return drawn("text").stream().map(Drawn::what).toList();
    }

    List<String> played() {
        return game.getSoundManager().played.stream().map(s -> s.sound().location() + " " + s.pitch() + " " + s.volume()).toList();
    }

    /** The widget whose message reads text, else the one in the row labelled text. */
    AbstractWidget find(String text) {
        // A row label is drawn 6 below the top of its widget, so its y minus 6 matches the
        // widget's getY().
        List<Integer> rows = drawn("text").stream().filter(d -> d.what().equals(text)).map(d -> (int) d.y() - 6).toList();
        List<AbstractWidget> widgets = game.gui.screen().children();
        // A widget whose own message matches wins. Otherwise the first widget in a matching row is
        // used, and orElseThrow fails the test when neither exists.
        return widgets.stream().filter(w -> w.getMessage().getString().equals(text)).findFirst()
                .orElseGet(() -> widgets.stream().filter(w -> rows.contains(w.getY())).findFirst().orElseThrow());
    }

    void click(String text) {
        AbstractWidget widget = find(text);
        // Clicks one pixel inside the widget's top-left corner.
        game.gui.screen().mouseClicked(widget.getX() + 1, widget.getY() + 1);
    }

    /**
     * The cast fails unless the widget found is an EditBox.
     */
    void type(String label, String value) {
        ((EditBox) find(label)).setValue(value);
    }

    @Test
    void startWritesDefaultsAndRegistersEverything() {
        // Identical text shows that startup saved a default config using the same pretty-printing
        // Gson.
        assertEquals(JsonFile.GSON.toJson(new ModConfig()), firstFile);
        assertEquals(new Identifier("norvaria", "controls"), mod.toggle.category.id());
        assertTrue(KeyMapping.ALL.containsAll(List.of(mod.toggle, mod.settings)));
        assertTrue(HudElementRegistry.ELEMENTS.containsKey(new Identifier("norvaria", "alerts")));
        assertTrue(log.toString().contains("Durability Warning 2.0 ready"));
    }

    @Test
    void hudPanelListsWarningsWorstFirst() {
        hold(1436);
        player.worn.put(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA, 425));
        game.tick();
        // The elytra has 7 of 432 left, 1.6%, which is critical while not flying, so it comes
        // before the pickaxe's 8.0% warning.
        assertEquals(List.of("! 7 | 1.6%", "! 125 | 8.0%"), texts());
        assertEquals(249, drawn("fill").getFirst().x());
        // Position and mode are read at render time, so these changes need no tick.
        mod.config.hudPosition = ModConfig.Position.BOTTOM_LEFT;
        assertEquals(new Drawn("fill", "170x54", 8, 178, 0xC012141B), drawn("fill").getFirst());
        mod.config.maxWarnings = 1;
        mod.config.hudMode = ModConfig.Display.DETAILED;
        // With only one row allowed, just the worst warning is shown and the rest are counted.
        assertEquals(List.of("Elytra", "7 / 432 (1.6%)", "+1 more"), texts());
        game.gui.hud.hidden = true;
        assertEquals(List.of(), texts());
        game.gui.hud.hidden = false;
        mod.config.showHud = false;
        assertEquals(List.of(), texts());
        mod.config.showHud = true;
        player.creative = true;
        // Creative mode takes effect on the tick, unlike the display settings, so the panel only
        // empties after one.
        game.tick();
        assertEquals(List.of(), texts());
    }

    @Test
    void flyingOnAWornOutElytraIsAnEmergency() {
        player.worn.put(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA, 425));
        player.fallFlying = true;
        // 7 remaining is within the default emergency margin of 10, so flying turns critical into
        // emergency.
        game.tick();
        Drawn label = drawn("text").getFirst();
        assertEquals("!! 7 | 1.6%", label.what());
        assertEquals(0xFF6B6B, label.color() & 0xFFFFFF);
        // The default volume of 0.35 is used, with the elytra sound at pitch 1.5.
        assertEquals(List.of("minecraft:entity.item.break 1.5 0.35"), played());
        mod.config.hudMode = ModConfig.Display.DETAILED;
        assertEquals("Elytra about to break!", texts().getFirst());
    }

    @Test
    void soundsPlayWhenAWarningStartsOrWorsens() {
        hold(1436);
        game.tick();
        // The second tick at the same level makes no sound.
        game.tick();
        hold(1500);
        // Damage 1500 leaves 3.9%, which is critical; the rise sounds again.
        game.tick();
        assertEquals(List.of("minecraft:block.note_block.pling 1.0 0.35", "minecraft:block.anvil.land 1.0 0.35"), played());
        // The id is well formed, so only its lookup fails.
        mod.config.criticalSound = "minecraft:no.such.sound";
        for (int i = 0; i < 2; i++) {
            // Each new connection makes the critical warning sound again, twice in all, and both
            // plays fall back to the bell.
            game.connection = new ClientPacketListener();
            game.tick();
        }
        assertEquals(List.of("minecraft:block.note_block.bell 1.0 0.35"), played().subList(2, 4).stream().distinct().toList());
        // Splitting into 2 parts means the unknown id was logged only once across both plays.
        assertEquals(2, log.toString().split("Unknown warning sound minecraft:no.such.sound").length);
        player.creative = true;
        game.tick();
        player.creative = false;
        mod.config.soundVolume = 0;
        game.tick();
        // Neither the creative tick nor the zero-volume tick plays anything, so the 4 earlier
        // sounds remain.
        assertEquals(4, played().size());
    }

    List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
        return lines;
    }

    @Test
    void tooltipShowsDurabilityInTheLevelsColour() {
        Component line = tooltip(new ItemStack(Items.DIAMOND_PICKAXE, 1436)).getFirst();
        assertEquals("Durability: 125 / 1561 (8.0%)", line.getString());
        // 8.0% is a warning and shows yellow; the undamaged pickaxe below shows gray.
        assertEquals(ChatFormatting.YELLOW, line.getStyle());
        assertEquals(ChatFormatting.GRAY, tooltip(new ItemStack(Items.DIAMOND_PICKAXE)).getFirst().getStyle());
        mod.config.ignoredItems.add("minecraft:diamond_pickaxe");
        // An ignored item gets no durability line at all.
        assertEquals(List.of(), tooltip(new ItemStack(Items.DIAMOND_PICKAXE, 1436)));
    }

    @Test
    void hotbarOutlinesWornItems() {
        hold(1436);
        // Rendering alone draws the outline, so hold() needs no tick here.
        assertEquals(List.of(new Drawn("outline", "18x18", 124, 220, 0xFFFFD55A)), drawn("outline"));
        mod.config.hotbarHighlight = false;
        assertEquals(List.of(), drawn("outline"));
    }

    @Test
    void inventoryOutlinesOnlyThePlayersOwnSlots() {
        hold(1436);
        ItemStack pickaxe = player.getInventory().items[0];
        mod.config.hotbarHighlight = false;
        // Both slots show the same pickaxe, but only the slot backed by the player's inventory is
        // outlined, one pixel up and left of its slot position (8, 84 becomes 7, 83).
        game.gui.setScreen(new AbstractContainerScreen(Component.literal("Chest"),
                List.of(new Slot(player.getInventory(), 0, 8, 84), new Slot(slot -> pickaxe, 0, 8, 18))));
        assertEquals(List.of(new Drawn("outline", "18x18", 7, 83, 0xFFFFD55A)), drawn("outline"));
        mod.config.inventoryHighlight = false;
        assertEquals(List.of(), drawn("outline"));
    }

    @Test
    void toggleKeyFlipsTheHudOnlyWithNoScreenOpen() throws IOException {
        KeyMapping.click(mod.toggle.key);
        game.tick();
        assertFalse(mod.config.showHud);
        // The toggle is saved to disk at once and reported in chat.
        assertTrue(Files.readString(file).contains("\"showHud\": false"));
        assertEquals("Durability HUD off", player.messages.getFirst().getString());
        game.gui.setScreen(new SettingsScreen(null));
        // With a screen open, the key press is ignored rather than held over. After the screen
        // closes and a tick runs, showHud and the message count are unchanged.
        KeyMapping.click(mod.toggle.key);
        game.tick();
        game.gui.setScreen(null);
        game.tick();
        assertFalse(mod.config.showHud);
        assertEquals(1, player.messages.size());
    }

    @Test
    void settingsKeyOpensTheSettingsScreen() {
        KeyMapping.click(mod.settings.key);
        game.tick();
        assertInstanceOf(SettingsScreen.class, game.gui.screen());
        click("Cancel");
        // Cancel on a screen with no parent closes it.
        assertNull(game.gui.screen());
    }

    @Test
    void modMenuOpensTheSettingsOverItsScreen() throws Exception {
        Screen mods = new Screen(Component.literal("Mods")) {};
        // The factory comes from the first modmenu entrypoint.
        var factory = Launcher.entrypoints("modmenu", ModMenuApi.class).getFirst().getModConfigScreenFactory();
        for (String button : List.of("Cancel", "Save")) {
            game.gui.setScreen(factory.create(mods));
            assertTrue(texts().contains("Durability Settings"));
            click(button);
            // Both Cancel and Save return to Mod Menu's screen.
            assertSame(mods, game.gui.screen());
        }
    }

    @Test
    void settingsScreenEditsADraftAndSavesIt() throws IOException {
        game.gui.setScreen(new SettingsScreen(null));
        // This toggles only the draft; mod.config stays unchanged until a save succeeds.
        click("Show HUD");
        click("HUD");
        type("Scale", "big");
        click("Sounds");
        game.gui.screen().mouseScrolled(0, 0, 0, -1);
        click("Save");
        // "big" isn't a number, so Save is refused with a notice and the screen stays open.
        assertTrue(texts().containsAll(List.of("Position", "Fix the red field first", "big")));
        assertTrue(mod.config.showHud);
        // Re-initialising clears the notice, while the draft keeps its edits.
        game.gui.screen().init(game, game.width, game.height);
        assertFalse(texts().contains("Fix the red field first"));
        type("Scale", "2");
        game.gui.screen().mouseScrolled(0, 0, 0, -1);
        // Scrolling down moves the Position row out of view.
        assertFalse(texts().contains("Position"));
        click("Save");
        assertNull(game.gui.screen());
        // The save applied the draft's Show HUD toggle from the start of the test.
        assertFalse(mod.config.showHud);
        assertTrue(Files.readString(file).contains("\"hudScale\": 2.0"));
        game.gui.setScreen(new SettingsScreen(null));
        click("Show HUD");
        // Cancel discards the draft's toggle.
        click("Cancel");
        assertFalse(mod.config.showHud);
        Files.delete(file);
        // A directory at the file's path makes writing fail.
        Files.createDirectory(file);
        game.gui.setScreen(new SettingsScreen(null));
        click("Save");
        // Removed so that later tests and runs start without the directory.
        Files.delete(file);
        assertEquals("Could not save the durability settings", player.messages.getLast().getString());
    }

    @Test
    void categoryAndItemProfilesDecideWhatWarns() {
        // Damage 937 leaves 624 of 1561, which is 40.0%, far above the default 10% warning.
        hold(937);
        game.gui.setScreen(new SettingsScreen(null));
        click("Rules");
        click("Down");
        type("Profile warning", "50");
        click("Save");
        game.tick();
        // A profile warning of 50 turns 40.0% into a warning.
        assertEquals(List.of("! 624 | 40.0%"), texts());
        game.gui.setScreen(new SettingsScreen(null));
        click("Items");
        click("Use held item");
        // Disabling the held item's own profile silences it, whatever its category allows.
        click("Profile enabled");
        click("Save");
        game.tick();
        assertEquals(List.of(), texts());
    }

    @Test
    void testSoundPlaysTheDraftsUnsavedSound() {
        game.gui.setScreen(new SettingsScreen(null));
        click("Sounds");
        type("Volume %", "50");
        click("Down");
        type("Warning sound", "minecraft:block.note_block.bell");
        click("Play");
        // Play uses the draft's sound and its 50% volume, giving 0.5, without saving anything.
        assertEquals(List.of("minecraft:block.note_block.bell 1.0 0.5"), played());
        // The saved config keeps its default warning sound.
        assertEquals(new ModConfig().warningSound, mod.config.warningSound);
    }
}
