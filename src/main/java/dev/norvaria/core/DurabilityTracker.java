package dev.norvaria.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classifies durability samples and remembers, per slot, what was last seen and when it last
 * sounded, so that a warning sounds when it starts or worsens rather than every tick.
 */
public final class DurabilityTracker {
    public enum Level { NONE, WARNING, CRITICAL, EMERGENCY }

    public record Sample(String slot, String itemId, String identity, ModConfig.Category category,
                         int maxDamage, int damage, boolean flying) {
        public int remaining() { return maxDamage - damage; }
        public double percentage() { return remaining() * 100.0 / maxDamage; }
    }

    public record Warning(Sample item, Level level) {}

    /**
     * The warnings of this tick, most severe first, and the level whose sound is due (NONE for
     * silence).
     */
    public record Update(List<Warning> warnings, Level sound) {}

    private record Seen(String identity, Level level, long soundedAt) {}

    private final Map<String, Seen> slots = new HashMap<>();

    public static Level classify(Sample sample, ModConfig.Policy policy, int elytraEmergencyRemaining) {
        if (!policy.enabled()) return Level.NONE;
        if (sample.category() == ModConfig.Category.ELYTRA && sample.flying()
                && sample.remaining() <= elytraEmergencyRemaining) return Level.EMERGENCY;
        double value = policy.mode() == ModConfig.Mode.ABSOLUTE ? sample.remaining() : sample.percentage();
        if (value <= policy.critical()) return Level.CRITICAL;
        return value <= policy.warning() ? Level.WARNING : Level.NONE;
    }

    /**
     * Slots missing from this tick's samples are forgotten, so an item that comes back sounds again.
     */
    public Update update(List<Sample> samples, ModConfig config, long nowMillis) {
        List<Warning> warnings = new ArrayList<>();
        Level sound = Level.NONE;
        Map<String, Seen> seen = new HashMap<>();
        for (Sample sample : samples) {
            Level level = classify(sample, config.policy(sample.itemId(), sample.category()),
                    config.elytraEmergencyRemaining);
            Seen last = slots.get(sample.slot());
            boolean due = level != Level.NONE && (last == null || !last.identity().equals(sample.identity())
                    || level.compareTo(last.level()) > 0
                    || config.repeatWarning && nowMillis - last.soundedAt() >= config.repeatSeconds * 1000);
            if (due && level.compareTo(sound) > 0) sound = level;
            seen.put(sample.slot(), new Seen(sample.identity(), level,
                    due || last == null ? nowMillis : last.soundedAt()));
            if (level != Level.NONE) warnings.add(new Warning(sample, level));
        }
        slots.clear();
        slots.putAll(seen);
        warnings.sort(Comparator.comparing(Warning::level).reversed());
        return new Update(List.copyOf(warnings), sound);
    }

    public void reset() {
        slots.clear();
    }
}
