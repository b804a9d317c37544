/*
 * Holds every tunable value of the plugin as one immutable record. from() reads a flat
 * key-to-value map (the plugin passes its root config values). Each key goes through a typed
 * reader that falls back to a built-in default when the key is absent and throws
 * IllegalArgumentException when the value has the wrong shape. The compact constructor then checks
 * ranges and normalizes text, so every instance, whether built by from() or directly, has passed
 * those checks. Checks that need the server's material and entity registries are left to
 * PluginSettingsValidator.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Durations read from config are whole seconds. The constructor bounds effect levels to 1..255 and
 * heart rows to 1..100.
 */
public record PluginSettings(double tyrantRangeBlocks, double followerRangeBlocks, Duration optOutDuration, Duration roleInactivity, Duration candidateActivityWindow, Duration pendingSelectionTimeout, Duration selectionRetryInterval, Duration assassinCooldown, Duration assassinInvisibilityDuration, Duration assassinDoubleJumpCooldown, Duration assassinSpeedDuration, Duration assassinWeaknessDuration, int assassinWeaknessLevel, Duration fixerCooldown, Duration fixerEffectDuration, int fixerStrengthLevel, int fixerNormalHeartRows, int fixerNearTyrantHeartRows, Duration rosterIntelligenceCooldown, int tyrantStrengthLevel, int tyrantResistanceLevel, int followerStrengthCap, int followerResistanceCap, Set<String> deniedMobTypes, PluginSettings.AbilityItemSettings assassinItem, PluginSettings.AbilityItemSettings fixerItem, PluginSettings.AbilityItemSettings tamerItem, String recoveryCommand, String inventoryFullMessage, boolean freezeTimersWhilePaused) {
    public PluginSettings {
        // Rejects NaN, infinities, zero and negatives; a fractional range such as 0.5 passes.
        requirePositiveFinite(tyrantRangeBlocks, "tyrant-range-blocks");
        requirePositiveFinite(followerRangeBlocks, "follower-range-blocks");
        // Each duration must be strictly positive; a zero or negative seconds value from config is
        // caught here, not by the reader.
        requirePositive(optOutDuration, "opt-out-seconds");
        requirePositive(roleInactivity, "role-inactivity-seconds");
        requirePositive(candidateActivityWindow, "candidate-activity-window-seconds");
        requirePositive(pendingSelectionTimeout, "pending-selection-timeout-seconds");
        requirePositive(selectionRetryInterval, "selection-retry-seconds");
        requirePositive(assassinCooldown, "assassin-cooldown-seconds");
        requirePositive(assassinInvisibilityDuration, "assassin-invisibility-seconds");
        requirePositive(assassinDoubleJumpCooldown, "assassin-double-jump-cooldown-seconds");
        requirePositive(assassinSpeedDuration, "assassin-speed-seconds");
        requirePositive(assassinWeaknessDuration, "assassin-weakness-seconds");
        requireEffectLevel(assassinWeaknessLevel, "assassin-weakness-level");
        requirePositive(fixerCooldown, "fixer-cooldown-seconds");
        requirePositive(fixerEffectDuration, "fixer-effect-seconds");
        requireEffectLevel(fixerStrengthLevel, "fixer-strength-level");
        requireHeartRows(fixerNormalHeartRows, "fixer-normal-heart-rows");
        requireHeartRows(fixerNearTyrantHeartRows, "fixer-near-tyrant-heart-rows");
        // The near-tyrant row count may equal the normal count but not fall below it: normal 2
        // with near 3 passes, normal 3 with near 2 throws.
        if (fixerNearTyrantHeartRows < fixerNormalHeartRows) {
            throw new IllegalArgumentException("fixer-near-tyrant-heart-rows must be at least fixer-normal-heart-rows");
        }
        requirePositive(rosterIntelligenceCooldown, "roster-intelligence-cooldown-seconds");
        requireEffectLevel(tyrantStrengthLevel, "tyrant-strength-level");
        requireEffectLevel(tyrantResistanceLevel, "tyrant-resistance-level");
        requireEffectLevel(followerStrengthCap, "follower-strength-cap");
        requireEffectLevel(followerResistanceCap, "follower-resistance-cap");
        // The result replaces the given set with trimmed, upper-cased entries; an empty or null
        // set throws.
        deniedMobTypes = normalizedSet(deniedMobTypes, "denied-mob-types");
        // Each item is already normalized by its own constructor, so only null needs rejecting
        // here.
        assassinItem = Objects.requireNonNull(assassinItem, "assassinItem");
        fixerItem = Objects.requireNonNull(fixerItem, "fixerItem");
        tamerItem = Objects.requireNonNull(tamerItem, "tamerItem");
        // Both text fields are stored trimmed and must not be blank.
        recoveryCommand = requireText(recoveryCommand, "recovery-command");
        inventoryFullMessage = requireText(inventoryFullMessage, "inventory-full-message");
    }
    /**
     * Arguments are read in component order, and a missing key takes the default written beside
     * it, for example seven days for opt-out-seconds and 5 for follower-strength-cap. A value of
     * the wrong type throws while the arguments are read, before the constructor's range checks
     * run.
     */
    public static PluginSettings from(Map<String, ?> values) {
        Objects.requireNonNull(values, "values");
        return new PluginSettings(decimal(values, "tyrant-range-blocks", 50), decimal(values, "follower-range-blocks", 50), duration(values, "opt-out-seconds", Duration.ofDays(7)), duration(values, "role-inactivity-seconds", Duration.ofHours(48)), duration(values, "candidate-activity-window-seconds", Duration.ofHours(24)), duration(values, "pending-selection-timeout-seconds", Duration.ofHours(24)), duration(values, "selection-retry-seconds", Duration.ofMinutes(1)), duration(values, "assassin-cooldown-seconds", Duration.ofHours(1)), duration(values, "assassin-invisibility-seconds", Duration.ofMinutes(10)), duration(values, "assassin-double-jump-cooldown-seconds", Duration.ofSeconds(60)), duration(values, "assassin-speed-seconds", Duration.ofSeconds(15)), duration(values, "assassin-weakness-seconds", Duration.ofSeconds(20)), integer(values, "assassin-weakness-level", 3), duration(values, "fixer-cooldown-seconds", Duration.ofHours(1)), duration(values, "fixer-effect-seconds", Duration.ofMinutes(10)), integer(values, "fixer-strength-level", 1), integer(values, "fixer-normal-heart-rows", 2), integer(values, "fixer-near-tyrant-heart-rows", 3), duration(values, "roster-intelligence-cooldown-seconds", Duration.ofHours(24)), integer(values, "tyrant-strength-level", 1), integer(values, "tyrant-resistance-level", 1), integer(values, "follower-strength-cap", 5), integer(values, "follower-resistance-cap", 4), stringSet(values, "denied-mob-types", Set.of("ENDER_DRAGON", "WITHER")), item(values, "assassin-item", new AbilityItemSettings("STICK", "Assassin Cloak")), item(values, "fixer-item", new AbilityItemSettings("STICK", "Fixer's Wrench")), item(values, "tamer-item", new AbilityItemSettings("FISHING_ROD", "Tamer's Lead")), string(values, "recovery-command", "/tyrant item"), string(values, "inventory-full-message", "Your inventory is full. Make room and use /tyrant item."), bool(values, "freeze-timers-while-paused", true));
    }
    /**
     * Accepts a Bukkit ConfigurationSection or a plain map; any other non-null value, such as a
     * string, throws. Material and name fall back separately, so a section giving only a name
     * keeps the default material.
     */
    private static AbilityItemSettings item(Map<String, ?> values, String key, AbilityItemSettings defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        Map<?, ?> map;
        if (raw instanceof ConfigurationSection section) {
            // false takes only direct children of the section, which is all an item needs.
            map = section.getValues(false);
        } else if (raw instanceof Map<?, ?> itemValues) {
            map = itemValues;
        } else {
            throw new IllegalArgumentException(key + " must be a section");
        }
        Object material = map.get("material");
        Object name = map.get("name");
        // Values go through toString, so a numeric name like 7 becomes the text "7".
        return new AbilityItemSettings(material == null ? defaultValue.material() : material.toString(), name == null ? defaultValue.name() : name.toString());
    }
    /**
     * Any Number is accepted, so a YAML integer like 50 becomes 50.0. Text, even numeric text such
     * as "50", throws.
     */
    private static double decimal(Map<String, ?> values, String key, double defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Number number) {
            return number.doubleValue();
        }
        throw new IllegalArgumentException(key + " must be numeric");
    }

    /**
     * Rejects fractional, NaN, infinite and out-of-range numbers before narrowing. 3.0 gives 3,
     * while 3.5 or 3e10 throw instead of being truncated or wrapped by intValue.
     */
    private static int integer(Map<String, ?> values, String key, int defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Number number) {
            double value = number.doubleValue();
            // Math.rint returns the nearest whole number, so any fractional part makes the
            // comparison unequal.
            if (!Double.isFinite(value) || value != Math.rint(value)
                    || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(key + " must be a 32-bit integer");
            }
            return number.intValue();
        }
        throw new IllegalArgumentException(key + " must be an integer");
    }

    /**
     * Any non-null value is converted with toString; blank results are rejected later by the
     * constructor.
     */
    private static String string(Map<String, ?> values, String key, String defaultValue) {
        Object raw = values.get(key);
        return raw == null ? defaultValue : raw.toString();
    }

    /**
     * Only a real Boolean passes; the text "true" throws rather than being parsed.
     */
    private static boolean bool(Map<String, ?> values, String key, boolean defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Boolean value) {
            return value;
        }
        throw new IllegalArgumentException(key + " must be true or false");
    }

    /**
     * The value must be a list, and each element is converted with toString. Emptiness and case
     * are handled by the constructor's normalizedSet.
     */
    private static Set<String> stringSet(Map<String, ?> values, String key, Set<String> defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (!(raw instanceof List<?> list)) {
            throw new IllegalArgumentException(key + " must be a list");
        }
        return list.stream().map(Object::toString).collect(Collectors.toUnmodifiableSet());
    }

    private static void requirePositiveFinite(double value, String key) {
        if (!Double.isFinite(value) || value <= 0) {
            throw new IllegalArgumentException(key + " must be positive and finite");
        }
    }

    /**
     * The null check uses the config key as its message, so a direct construction missing a
     * duration names the key.
     */
    private static void requirePositive(Duration value, String key) {
        Objects.requireNonNull(value, key);
        if (value.isZero() || value.isNegative()) {
            throw new IllegalArgumentException(key + " must be positive");
        }
    }

    private static void requireEffectLevel(int value, String key) {
        if (value < 1 || value > 255) {
            throw new IllegalArgumentException(key + " must be between 1 and 255");
        }
    }

    private static void requireHeartRows(int value, String key) {
        if (value < 1 || value > 100) {
            throw new IllegalArgumentException(key + " must be between 1 and 100");
        }
    }

    /**
     * Collecting into a set collapses entries that are equal after normalization, so "wither" and
     * "WITHER " end up as one "WITHER".
     */
    private static Set<String> normalizedSet(Set<String> values, String key) {
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException(key + " must not be empty");
        }
        return values.stream()
                .map(value -> requireText(value, key).toUpperCase(Locale.ROOT))
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Returns the trimmed text, so callers store the trimmed form, not the raw input.
     */
    private static String requireText(String value, String key) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(key + " must not be blank");
        }
        return value.trim();
    }
    /**
     * Reads a whole number of seconds: 30 and 30.0 both give 30 seconds, while 30.5 throws. Zero
     * and negatives pass here and are rejected by requirePositive in the constructor.
     */
    private static Duration duration(Map<String, ?> values, String key, Duration defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Number number) {
            double seconds = number.doubleValue();
            if (!Double.isFinite(seconds) || seconds != Math.rint(seconds)) {
                throw new IllegalArgumentException(key + " must be an integer number of seconds");
            }
            return Duration.ofSeconds(number.longValue());
        }
        throw new IllegalArgumentException(key + " must be an integer number of seconds");
    }
    /**
     * The material is trimmed and upper-cased, so " stick" becomes "STICK". The display name is
     * only trimmed and keeps its case. Whether the material exists is checked by
     * PluginSettingsValidator.
     */
    public record AbilityItemSettings(String material, String name) {
        public AbilityItemSettings {
            material = requireText(material, "item material").toUpperCase(Locale.ROOT);
            name = requireText(name, "item name");
        }
    }
}
