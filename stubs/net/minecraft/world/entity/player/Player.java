package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player: its inventory, off hand, worn items, game mode and elytra flight, set by the host. */
public class Player {
    public boolean alive = true, spectator, creative, fallFlying;
    public ItemStack offhand = ItemStack.EMPTY;
    public final Map<EquipmentSlot, ItemStack> worn = new EnumMap<>(EquipmentSlot.class);
    private final Inventory inventory = new Inventory();

    public boolean isAlive() { return alive; }

    public boolean isSpectator() { return spectator; }

    public boolean isCreative() { return creative; }

    public boolean isFallFlying() { return fallFlying; }

    public Inventory getInventory() { return inventory; }

    public ItemStack getMainHandItem() { return inventory.getItem(inventory.getSelectedSlot()); }

    public ItemStack getOffhandItem() { return offhand; }

    /**
     * Only the four armour slots exist here, while Minecraft's EquipmentSlot also has the hands.
     */
    public ItemStack getItemBySlot(EquipmentSlot slot) { return worn.getOrDefault(slot, ItemStack.EMPTY); }
}
