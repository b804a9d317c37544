/*
 * Second pass over already-built settings for the checks that need Bukkit registries. Each ability
 * item's material must resolve to a Material other than AIR, and each denied mob type must be an
 * EntityType constant. It returns the same instance so it can wrap PluginSettings.from in one
 * expression.
 */
package games.dmg.spigottyrant;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public final class PluginSettingsValidator {
    private PluginSettingsValidator() {}

    public static PluginSettings validate(PluginSettings settings) {
        validateItem(settings.assassinItem(), "assassin-item");
        validateItem(settings.fixerItem(), "fixer-item");
        validateItem(settings.tamerItem(), "tamer-item");
        for (String entityType : settings.deniedMobTypes()) {
            try {
                // An exact constant lookup; it works for lower-case config input because the
                // constructor has already upper-cased each entry.
                EntityType.valueOf(entityType);
            } catch (IllegalArgumentException exception) {
                throw new IllegalArgumentException(entityType + " in denied-mob-types is not a known entity type",
                        exception);
            }
        }
        // ENDER_DRAGON must stay denied even when the list is overridden in config.
        if (!settings.deniedMobTypes().contains("ENDER_DRAGON")) {
            throw new IllegalArgumentException("denied-mob-types must include ENDER_DRAGON");
        }
        return settings;
    }

    private static void validateItem(PluginSettings.AbilityItemSettings item, String key) {
        Material material = Material.matchMaterial(item.material());
        // matchMaterial returns null for unknown names; AIR resolves but is rejected because it
        // cannot be held as an item.
        if (material == null || material == Material.AIR) {
            throw new IllegalArgumentException(key + " material must identify an item");
        }
    }
}
