package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's button: runs its action when clicked while active. */
public final class Button extends AbstractWidget {
    private final OnPress onPress;

    public interface OnPress {
        void onPress(Button button);
    }

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }

    /**
     * No click sound plays here, whereas in Minecraft a click on an active button also plays one.
     */
    @Override public void onClick() { onPress.onPress(this); }

    @Override public void extractRenderState(GuiGraphicsExtractor draw) {
        draw.fill(x, y, x + width, y + height, active ? 0xFF5A5A5A : 0xFF2C2C2C);
        draw.centeredText(Minecraft.getInstance().font, getMessage(), x + width / 2, y + 6, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
