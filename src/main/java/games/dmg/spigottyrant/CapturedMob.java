/*
 * Immutable captured entity: its type name plus string key-value data, normalized at construction
 * so equal mobs compare equal.
 */
package games.dmg.spigottyrant;

import java.util.Locale;
import java.util.Map;

public record CapturedMob(String entityType, Map<String, String> data) {
    public CapturedMob {
        if (entityType == null || entityType.isBlank()) {
            throw new IllegalArgumentException("entityType must not be blank");
        }
        // Trimmed and upper-cased with Locale.ROOT, so " zombie " becomes "ZOMBIE" whatever the
        // server locale.
        entityType = entityType.trim().toUpperCase(Locale.ROOT);
        data = data == null ? Map.of() : Map.copyOf(data);
    }
}
