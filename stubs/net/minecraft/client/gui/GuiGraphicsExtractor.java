package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Stand-in for Minecraft's GUI drawing: records each fill, text, item and outline where it lands
 * with the pose applied, so a run can print what the screen shows.
 */
public final class GuiGraphicsExtractor {
    /** What was drawn (fill, outline, text, item), its size, text or item id, its place and colour. */
    public record Drawn(String kind, String what, float x, float y, int color) {
        @Override public String toString() {
            return String.format(Locale.ROOT, "%-7s %6.1f %6.1f %08X %s", kind, x, y, color, what);
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) { record("fill", (x2 - x1) + "x" + (y2 - y1), x1, y1, color); }

    public void outline(int x, int y, int width, int height, int color) { record("outline", width + "x" + height, x, y, color); }

    public void item(ItemStack stack, int x, int y) { record("item", stack.getItem().id.toString(), x, y, 0); }

    public void text(Font font, String text, int x, int y, int color) { record("text", text, x, y, color); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }

    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }

    private void record(String kind, String what, int x, int y, int color) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(new Drawn(kind, what, at.x, at.y, color));
    }
}
