package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** Stand-in for Minecraft's sound manager: knows a fixed list of vanilla sound ids and keeps what it plays. */
public final class SoundManager {
    private static final Set<String> KNOWN = Set.of("minecraft:block.note_block.pling", "minecraft:block.note_block.bell",
            "minecraft:block.note_block.chime", "minecraft:block.anvil.land", "minecraft:entity.item.break");
    public final List<SimpleSoundInstance> played = new ArrayList<>();

    public SoundEvent getSoundEvent(Identifier id) { return KNOWN.contains(id.toString()) ? new SoundEvent(id) : null; }

    public void play(SimpleSoundInstance sound) { played.add(sound); }
}
