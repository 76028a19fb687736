package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's text field: holds a value, tells its responder of each change, draws in its text colour. */
public final class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, textColor = 0xFFE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public String getValue() { return value; }

    /** Also what typing does: the host types by selecting all and setting the new text. */
    public void setValue(String value) {
        this.value = value.substring(0, Math.min(value.length(), maxLength));
        if (responder != null) responder.accept(this.value);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor draw) {
        draw.fill(x, y, x + width, y + height, 0xFF000000);
        draw.text(font, font.plainSubstrByWidth(value, width - 8), x + 4, y + 6, textColor);
    }
}
