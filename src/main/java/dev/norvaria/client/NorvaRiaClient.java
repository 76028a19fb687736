/*
 * Sets up the client side: loads and sanitises the JSON config, then registers two key mappings, a
 * per-tick handler, the HUD element and a tooltip callback. At the end of each client tick it
 * handles key presses and resets the tracker when the connection changes or the mod goes inactive.
 * It then samples the main hand, offhand and armour slots as the config allows and passes them to
 * DurabilityTracker. The resulting warnings and slot-to-stack icon map go into fields that
 * DurabilityHudRenderer reads each frame, and the update's sound goes to WarningSoundManager.
 */
package dev.norvaria.client;

import dev.norvaria.core.DurabilityTracker;
import dev.norvaria.core.JsonFile;
import dev.norvaria.core.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NorvaRiaClient implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("Durability Warning");
    /**
     * Set in onInitializeClient and null before that, which highlight checks for.
     */
    private static NorvaRiaClient instance;

    public static NorvaRiaClient instance() { return instance; }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("norvaria", path);
    }

    /**
     * This field is public and replaced wholesale by apply, so read it fresh each time rather than
     * keeping a reference.
     */
    public ModConfig config;
    private JsonFile file;
    private final DurabilityTracker tracker = new DurabilityTracker();
    public final WarningSoundManager sounds = new WarningSoundManager();
    /**
     * Both warnings and icons are swapped for new values every tick instead of being mutated, and
     * they are cleared while the mod is inactive.
     */
    private List<DurabilityTracker.Warning> warnings = List.of();
    private Map<String, ItemStack> icons = Map.of();
    /**
     * Held as Object only to compare its identity with the current packet listener; a new value
     * resets the tracker.
     */
    private Object connection;
    public KeyMapping toggle;
    public KeyMapping settings;

    public List<DurabilityTracker.Warning> warnings() { return warnings; }
    /**
     * Slots without a sampled stack this tick give ItemStack.EMPTY rather than null.
     */
    public ItemStack icon(String slot) { return icons.getOrDefault(slot, ItemStack.EMPTY); }

    @Override
    public void onInitializeClient() {
        instance = this;
        Path path = FabricLoader.getInstance().getConfigDir().resolve("norvaria.json");
        file = new JsonFile(path, LOG::warn);
        // A fresh ModConfig is passed to read as the fallback, and sanitize runs on whatever was
        // loaded before anything uses it.
        config = file.read(e -> JsonFile.GSON.fromJson(e, ModConfig.class), new ModConfig());
        config.sanitize();
        // The file is written only when it is missing, so an existing file is not rewritten at
        // startup.
        if (!Files.exists(path)) save();

        KeyMapping.Category category = KeyMapping.Category.register(id("controls"));
        toggle = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.norvaria.toggle", 14, category));
        settings = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.norvaria.settings", 18, category));
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        HudElementRegistry.addLast(id("alerts"), new DurabilityHudRenderer(this)::render);
        // Adds a durability line only for stacks with usable durability whose policy is enabled,
        // coloured red, yellow or gray by level.
        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
            if (!config.enabled || !config.showTooltip) return;
            DurabilityTracker.Sample sample = ItemReader.sample("tooltip", stack, false);
            if (sample == null) return;
            ModConfig.Policy policy = config.policy(sample.itemId(), sample.category());
            if (!policy.enabled()) return;
            DurabilityTracker.Level level = DurabilityTracker.classify(sample, policy,
                    config.elytraEmergencyRemaining);
            ChatFormatting color = level.ordinal() >= 2 ? ChatFormatting.RED
                    : level == DurabilityTracker.Level.WARNING ? ChatFormatting.YELLOW : ChatFormatting.GRAY;
            lines.add(Component.translatable("dw.tooltip", sample.remaining(), sample.maxDamage(),
                    String.format(Locale.ROOT, "%.1f", sample.percentage())).withStyle(color));
        });
        LOG.info("Durability Warning 2.0 ready: client-side informational alerts, Minecraft 26.3");
    }

    /**
     * Sanitises again because callers may have edited fields directly; a failed write tells the
     * player in chat and returns false.
     */
    public boolean save() {
        config.sanitize();
        boolean success = file.write(config);
        if (!success) message("dw.save_failed");
        return success;
    }

    /**
     * Takes the draft object itself as the live config and then saves it.
     */
    public void apply(ModConfig draft) {
        config = draft;
        config.sanitize();
        save();
    }

    public boolean active(Minecraft c) {
        return config.enabled && c.player != null && c.player.isAlive() && !c.player.isSpectator()
                && (!config.disableInCreative || !c.player.isCreative());
    }

    private void tick(Minecraft c) {
        // Key presses act only when no screen is open; while a screen is open, queued clicks are
        // drained so they do not fire after it closes.
        if (c.gui.screen() == null) {
            // A loop, so several toggle presses in one tick each flip the setting and save.
            while (toggle.consumeClick()) {
                config.showHud = !config.showHud;
                save();
                message(config.showHud ? "dw.hud_on" : "dw.hud_off");
            }
            if (settings.consumeClick()) c.gui.setScreen(new SettingsScreen(null));
        } else {
            while (toggle.consumeClick()) {}
            while (settings.consumeClick()) {}
        }
        ClientPacketListener next = c.getConnection();
        // Joining, leaving or switching servers gives a different listener, which drops the
        // tracker state from the previous session.
        if (connection != next) {
            connection = next;
            tracker.reset();
        }
        if (!active(c)) {
            warnings = List.of();
            icons = Map.of();
            tracker.reset();
            return;
        }
        // Capacity 6 covers the main hand, the offhand and the four armour slots.
        List<DurabilityTracker.Sample> samples = new ArrayList<>(6);
        Map<String, ItemStack> equipped = new HashMap<>();
        if (config.trackMainHand) {
            // The key includes the hotbar index, for example main:3, so switching hotbar slots
            // produces a different slot key.
            add(samples, equipped, "main:" + c.player.getInventory().getSelectedSlot(),
                    c.player.getMainHandItem(), false);
        }
        if (config.trackOffHand) add(samples, equipped, "offhand", c.player.getOffhandItem(), false);
        if (config.trackArmor) {
            for (EquipmentSlot slot : new EquipmentSlot[]{
                    EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
                // Only armour samples carry the fall-flying flag; hand items are always sampled as
                // not flying.
                add(samples, equipped, slot.getName(), c.player.getItemBySlot(slot),
                        c.player.isFallFlying());
            }
        }
        // The tracker gets the current time in milliseconds, derived from System.nanoTime.
        DurabilityTracker.Update update = tracker.update(samples, config, System.nanoTime() / 1_000_000L);
        warnings = update.warnings();
        // Replacing icons with this tick's map keeps the renderer's icons in step with the
        // warnings.
        icons = equipped;
        sounds.play(update.sound(), config);
    }

    private void add(List<DurabilityTracker.Sample> list, Map<String, ItemStack> icons,
                     String slot, ItemStack stack, boolean flying) {
        // Stacks that cannot be sampled are left out of both the list and the icon map, so both
        // are keyed by the same slots.
        DurabilityTracker.Sample sample = ItemReader.sample(slot, stack, flying);
        if (sample == null) return;
        list.add(sample);
        icons.put(slot, stack);
    }

    public static void message(String key) {
        LocalPlayer p = Minecraft.getInstance().player;
        // Does nothing when no player is present.
        if (p != null) p.sendSystemMessage(Component.translatable(key));
    }
}
