/*
 * Plays a UI alert for a durability warning level. It uses the config's sound id for that level,
 * or a note block sound when that id is not registered. missing remembers names already reported,
 * so each unknown id is logged only once, and submitted counts the sounds handed to the sound
 * manager.
 */
package dev.norvaria.client;

import dev.norvaria.core.DurabilityTracker;
import dev.norvaria.core.ModConfig;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class WarningSoundManager {
    private final Set<String> missing = new HashSet<>(); private long submitted;
    public long submitted() { return submitted; }
    public void play(DurabilityTracker.Level level, ModConfig cfg) {
        // Nothing is played or counted for level NONE, when sound is off, or when volume is zero
        // or negative.
        if (level == DurabilityTracker.Level.NONE || !cfg.soundEnabled || cfg.soundVolume <= 0) return;
        // Any level other than EMERGENCY and CRITICAL, such as WARNING, uses the warning sound.
        var name = switch (level) { case EMERGENCY -> cfg.elytraSound; case CRITICAL -> cfg.criticalSound; default -> cfg.warningSound; };
        var fallback = switch (level) { case EMERGENCY -> SoundEvents.NOTE_BLOCK_CHIME.value(); case CRITICAL -> SoundEvents.NOTE_BLOCK_BELL.value(); default -> SoundEvents.NOTE_BLOCK_PLING.value(); };
        Identifier id = Identifier.parse(name); Optional<SoundEvent> sound = Minecraft.getInstance().getSoundManager().getSoundEvent(id) != null ? Optional.of(SoundEvent.createVariableRangeEvent(id)) : Optional.empty();
        if (sound.isEmpty() && missing.add(name)) NorvaRiaClient.LOG.warn("Unknown warning sound {}; using vanilla fallback", name);
        // Emergency sounds play at pitch 1.5 and all others at 1; the volume is the config's
        // fraction.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound.orElse(fallback), level == DurabilityTracker.Level.EMERGENCY ? 1.5f : 1f, (float) cfg.soundVolume));
        submitted++;
    }
}
