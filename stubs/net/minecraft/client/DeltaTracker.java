package net.minecraft.client;

/** Stand-in for Minecraft's frame timing, which the mod only passes on. */
public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
