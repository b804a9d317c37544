/*
 * Immutable snapshot of one game: lifecycle, the two role holders, pending role candidates, pause
 * bookkeeping, progression counters and purchased unlocks. The compact constructor first replaces
 * nulls with empty defaults, so the checks after it never see null. Any state breaking a check
 * throws IllegalArgumentException instead of being built. empty() yields the unstarted state with
 * no roles, no pause, zero level and zero choices.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public record GameState(GameLifecycle lifecycle, Optional<UUID> tyrantId, Optional<UUID> vigilanteId, 
        Optional<PendingSelection> pendingTyrant, Optional<PendingSelection> pendingVigilante, 
        Optional<Instant> pausedAt, Duration accumulatedPausedTime, int tyrantLevel, int unspentChoices, 
        Set<TyrantUnlock> purchases) {
    public GameState {
        lifecycle = lifecycle == null ? GameLifecycle.UNSTARTED : lifecycle;
        tyrantId = tyrantId == null ? Optional.empty() : tyrantId;
        vigilanteId = vigilanteId == null ? Optional.empty() : vigilanteId;
        pendingTyrant = pendingTyrant == null ? Optional.empty() : pendingTyrant;
        pendingVigilante = pendingVigilante == null ? Optional.empty() : pendingVigilante;
        pausedAt = pausedAt == null ? Optional.empty() : pausedAt;
        accumulatedPausedTime = accumulatedPausedTime == null ? Duration.ZERO : accumulatedPausedTime;
        // Set.copyOf stores an unmodifiable copy, so later changes to the caller's set cannot
        // alter this state.
        purchases = purchases == null ? Set.of() : Set.copyOf(purchases);
        // Comparing two Optionals makes two empty ones equal, so the isPresent guard is what lets
        // a game have neither role assigned.
        if (tyrantId.isPresent() && tyrantId.equals(vigilanteId)) {
            throw new IllegalArgumentException("Tyrant and Vigilante must be different players");
        } if (tyrantLevel < 0 || unspentChoices < 0) {
            throw new IllegalArgumentException("progression values must not be negative");
        } if (accumulatedPausedTime.isNegative()) {
            throw new IllegalArgumentException("accumulated paused time must not be negative");
        } if ((lifecycle == GameLifecycle.PAUSED) != pausedAt.isPresent()) {
            throw new IllegalArgumentException("pausedAt must be present exactly while paused");
        }
    }
    public static GameState empty() {
        return new GameState(GameLifecycle.UNSTARTED, Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Duration.ZERO, 0, 0, Set.of());
    }
}
