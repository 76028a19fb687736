package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's vanilla sounds that the mod names. */
public final class SoundEvents {
    /**
     * Plain holders that no registry backs, unlike Minecraft's registered sound holders.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = noteBlock("pling"), NOTE_BLOCK_BELL = noteBlock("bell"),
            NOTE_BLOCK_CHIME = noteBlock("chime");

    private static Holder<SoundEvent> noteBlock(String name) {
        return new Holder<>(SoundEvent.createVariableRangeEvent(Identifier.parse("block.note_block." + name)));
    }
}
