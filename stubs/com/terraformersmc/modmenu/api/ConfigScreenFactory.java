package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Mod Menu's factory: makes a mod's config screen over Mod Menu's own. */
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
