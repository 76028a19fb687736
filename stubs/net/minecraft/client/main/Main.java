package net.minecraft.client.main;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Stand-in for the game's start; it does the host's part and no more. Like Fabric Loader and Mixin
 * it launches the mod; like the game it joins a world with a worn-down pickaxe in hand and a
 * worn-down elytra worn while flying, ticks, draws the HUD and prints what was drawn, said and played.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        Minecraft game = new Minecraft();
        Launcher.launch();
        game.player = new LocalPlayer();
        game.connection = new ClientPacketListener();
        game.player.getInventory().items[0] = new ItemStack(Items.DIAMOND_PICKAXE, 1450);
        game.player.worn.put(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA, 425));
        game.player.fallFlying = true;
        game.tick();
        System.out.println("Drawn:");
        game.render().drawn.forEach(d -> System.out.println("  " + d));
        System.out.println("Said:");
        game.player.messages.forEach(m -> System.out.println("  " + m.getString()));
        System.out.println("Played:");
        game.getSoundManager().played.forEach(s -> System.out.println(
                "  " + s.sound().location() + " at pitch " + s.pitch() + ", volume " + s.volume()));
    }
}
