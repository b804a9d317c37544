/*
 * Immutable per-player record: ID and last seen name, login and opt-out instants, chosen class,
 * the player followed, ability cooldown ends, abilities whose item is ready, and captured mobs.
 * Only playerId and a non-blank name are required. Each other field passed as null is replaced by
 * an empty Optional, an empty collection or NONE. Collections are copied into unmodifiable forms,
 * so the record cannot change after construction.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public record PlayerState(UUID playerId, String latestName, Optional<Instant> lastLogin, Optional<Instant> optedOutUntil, TyrantClass tyrantClass, Optional<UUID> followerOf, Map<Ability, Instant> cooldownEnds, Set<Ability> readyAbilityItems, List<CapturedMob> capturedMobs) {
    public PlayerState {
        if (playerId == null) {
            throw new IllegalArgumentException("playerId must not be null");
        }
        if (latestName == null || latestName.isBlank()) {
            throw new IllegalArgumentException("latestName must not be blank");
        }
        // Trimmed after the blank check, so a stored name never has surrounding whitespace and is
        // never empty.
        latestName = latestName.trim();
        lastLogin = lastLogin == null ? Optional.empty() : lastLogin;
        optedOutUntil = optedOutUntil == null ? Optional.empty() : optedOutUntil;
        tyrantClass = tyrantClass == null ? TyrantClass.NONE : tyrantClass;
        followerOf = followerOf == null ? Optional.empty() : followerOf;
        cooldownEnds = cooldownEnds == null ? Map.of() : Map.copyOf(cooldownEnds);
        readyAbilityItems = readyAbilityItems == null ? Set.of() : Set.copyOf(readyAbilityItems);
        capturedMobs = capturedMobs == null ? List.of() : List.copyOf(capturedMobs);
    }
    /**
     * Starting state for a player seen for the first time: no logins, no opt-out, class NONE, no
     * cooldowns, no items and no mobs.
     */
    public static PlayerState newPlayer(UUID playerId, String latestName) {
        return new PlayerState(playerId, latestName, Optional.empty(), Optional.empty(), TyrantClass.NONE, Optional.empty(), Map.of(), Set.of(), List.of());
    }
}
