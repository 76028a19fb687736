package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's HUD registry: the HUD draws its elements in order, after its own. */
public final class HudElementRegistry {
    public static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    public interface HudElement {
        void extractRenderState(GuiGraphicsExtractor draw, DeltaTracker delta);
    }

    public static void addLast(Identifier id, HudElement element) { ELEMENTS.put(id, element); }
}
