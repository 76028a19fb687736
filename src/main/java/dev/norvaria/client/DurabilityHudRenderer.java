/*
 * Draws the durability warning panel on the HUD and outlines damaged items in inventory slots.
 * render reads the client object's config and current warnings each frame, sizes a panel for up to
 * maxWarnings rows, scales it down to fit the screen, places it from the configured corner and
 * offsets, and then draws each row in compact or detailed form inside a pushed pose matrix.
 * highlight is static: it looks up the client instance itself and samples and classifies a single
 * stack with the same config policy. Both use color to turn a level into a tint.
 */
package dev.norvaria.client;

import dev.norvaria.core.DurabilityTracker;
import dev.norvaria.core.ModConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class DurabilityHudRenderer {
    private final NorvaRiaClient mod;

    public DurabilityHudRenderer(NorvaRiaClient mod) {
        this.mod = mod;
    }

    /**
     * Levels at ordinal 2 or above are drawn red and every lower level yellow; the tooltip uses
     * the same ordinal split for red.
     */
    public static int color(DurabilityTracker.Level level) {
        return level.ordinal() >= 2 ? 0xFFFF6B6B : 0xFFFFD55A;
    }

    public void render(GuiGraphicsExtractor draw, DeltaTracker delta) {
        Minecraft c = Minecraft.getInstance();
        ModConfig cfg = mod.config;
        List<DurabilityTracker.Warning> warnings = mod.warnings();
        // Nothing is drawn when the mod is inactive, the HUD is toggled off, there are no
        // warnings, the game HUD is hidden or any screen is open.
        if (!mod.active(c) || !cfg.showHud || warnings.isEmpty() || c.gui.hud.isHidden() || c.gui.screen() != null) {
            return;
        }
        int count = Math.min(cfg.maxWarnings, warnings.size());
        boolean detailed = cfg.hudMode == ModConfig.Display.DETAILED;
        int row = detailed ? 37 : 23;
        int width = detailed ? 236 : 170;
        // Height covers the visible rows, 8 units of padding and a 12-unit footer when rows are
        // cut off; for example, 5 detailed warnings with maxWarnings 3 give 3*37+8+12 = 131.
        int height = count * row + 8 + (warnings.size() > count ? 12 : 0);
        // Largest scale that still fits the panel on screen
        double fit = Math.min((draw.guiWidth() - 8.0) / width, (draw.guiHeight() - 8.0) / height);
        // The configured scale can only be reduced. On a 320x240 GUI the 236x131 panel fits at
        // most 312/236 ≈ 1.32, so a hudScale of 1.5 becomes 1.32.
        float scale = (float) Math.min(cfg.hudScale, fit);
        // fit drops to zero or below when the GUI is 8 units or smaller in a dimension, and
        // drawing is then skipped.
        if (scale <= 0) return;
        int sw = Math.round(width * scale);
        int sh = Math.round(height * scale);
        int x = switch (cfg.hudPosition) {
            case TOP_LEFT, BOTTOM_LEFT -> 8;
            case TOP_RIGHT, BOTTOM_RIGHT -> draw.guiWidth() - sw - 8;
            default -> (draw.guiWidth() - sw) / 2;
        };
        // For bottom positions hudOffsetY is measured up from the bottom edge; for all other
        // positions it is measured down from the top.
        int y = cfg.hudPosition == ModConfig.Position.BOTTOM_LEFT || cfg.hudPosition == ModConfig.Position.BOTTOM_RIGHT
                ? draw.guiHeight() - sh - cfg.hudOffsetY
                : cfg.hudOffsetY;
        // Math.max keeps the upper bound at least 4, so Math.clamp still gets min <= max when the
        // scaled panel is larger than the screen minus margins; the panel is then pinned at 4.
        x = Math.clamp(x + cfg.hudOffsetX, 4, Math.max(4, draw.guiWidth() - sw - 4));
        y = Math.clamp(y, 4, Math.max(4, draw.guiHeight() - sh - 4));

        // Everything below draws in unscaled panel coordinates, and the matrix must be popped at
        // the end.
        draw.pose().pushMatrix();
        draw.pose().translate(x, y);
        draw.pose().scale(scale, scale);
        draw.fill(0, 0, width, height, 0xC012141B);
        for (int index = 0; index < count; index++) {
            DurabilityTracker.Warning warning = warnings.get(index);
            DurabilityTracker.Sample item = warning.item();
            int ry = 4 + index * row;
            int col = color(warning.level());
            boolean pulse = cfg.flashCritical && warning.level().ordinal() >= 2;
            // Critical rows pulse their alpha between 180 and 240, following a sine of time in
            // quarter-seconds with a period of about 1.57 seconds.
            int alpha = pulse ? (int) (180 + 60 * (0.5 + 0.5 * Math.sin(System.nanoTime() / 250_000_000d))) : 255;
            // The level colour keeps its RGB and takes the pulsing alpha.
            int tint = alpha << 24 | col & 0xFFFFFF;
            draw.fill(0, ry, 3, ry + row - 2, tint);
            // When icons are shown, text starts after the 16-unit item icon.
            int tx = cfg.showItemIcons ? 29 : 9;
            if (cfg.showItemIcons) draw.item(mod.icon(item.slot()), 8, ry + 4);
            String percent = String.format(Locale.ROOT, "%.1f", item.percentage());
            if (detailed) {
                Component name = warning.level() == DurabilityTracker.Level.EMERGENCY
                        ? Component.translatable("dw.elytra_emergency")
                        : mod.icon(item.slot()).getHoverName();
                draw.text(c.font, c.font.plainSubstrByWidth(name.getString(), width - tx - 8), tx, ry + 3, tint);
                draw.text(c.font, Component.translatable("dw.remaining", item.remaining(), item.maxDamage(), percent),
                        tx, ry + 16, 0xFFEEEEF4);
                // The bar length is the clamped fraction of the available width, so a percentage
                // outside 0 to 100 still stays inside the panel.
                int progress = (int) ((width - tx - 10) * Math.clamp(item.percentage() / 100.0, 0, 1));
                draw.fill(tx, ry + 29, width - 8, ry + 31, 0xFF3D414C);
                draw.fill(tx, ry + 29, tx + progress, ry + 31, col);
            } else {
                String label = (warning.level() == DurabilityTracker.Level.EMERGENCY ? "!! " : "! ")
                        + item.remaining() + " | " + percent + "%";
                draw.text(c.font, label, tx, ry + 7, tint);
            }
        }
        // The footer counts the warnings that exceeded maxWarnings.
        if (warnings.size() > count) {
            draw.text(c.font, Component.translatable("dw.more", warnings.size() - count),
                    9, height - 12, 0xFFB8BAC4);
        }
        draw.pose().popMatrix();
    }

    public static void highlight(GuiGraphicsExtractor draw, ItemStack stack, int x, int y) {
        NorvaRiaClient mod = NorvaRiaClient.instance();
        if (mod == null || !mod.active(Minecraft.getInstance())) return;
        // Stacks with no usable durability return null and get no outline.
        DurabilityTracker.Sample sample = ItemReader.sample("highlight", stack, false);
        if (sample == null) return;
        DurabilityTracker.Level level = DurabilityTracker.classify(sample,
                mod.config.policy(sample.itemId(), sample.category()),
                mod.config.elytraEmergencyRemaining);
        if (level != DurabilityTracker.Level.NONE) {
            // The 18-unit outline starts one unit up and to the left, so it frames the 16-unit
            // item.
            draw.outline(x - 1, y - 1, 18, 18, color(level));
        }
    }
}
