package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

/**
 * Stand-in for Minecraft's client, no game: the player, the GUI, the font, the sounds and the
 * connection, ticked and drawn when the host says so.
 */
public final class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientPacketListener connection;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public int width = 427, height = 240;
    private final SoundManager sounds = new SoundManager();

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    public SoundManager getSoundManager() { return sounds; }

    public ClientPacketListener getConnection() { return connection; }

    public void tick() { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this); }

    /** Draws the HUD, then the open screen, and returns what was drawn. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor draw = new GuiGraphicsExtractor(width, height);
        gui.hud.extractRenderState(draw, DeltaTracker.ZERO);
        if (gui.screen() != null) gui.screen().extractRenderState(draw, 0, 0, 0);
        return draw;
    }
}
