/*
 * Decides whether a player may buy a Tyrant unlock. When allowed, it returns a new game state with
 * the unlock added and one unspent choice removed. The checks run in a fixed order and the first
 * failing one sets the status, e.g. a non-Tyrant in a paused game gets GAME_NOT_RUNNING. A refused
 * purchase returns the given state itself.
 */
package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public final class TyrantProgressionService {
    public PurchaseResult purchase(GameState state, UUID playerId, TyrantUnlock unlock) {
        if (state.lifecycle() != GameLifecycle.RUNNING) {
            return new PurchaseResult(state, PurchaseStatus.GAME_NOT_RUNNING);
        } if (!state.tyrantId().equals(Optional.of(playerId))) {
            return new PurchaseResult(state, PurchaseStatus.NOT_TYRANT);
        } if (state.purchases().contains(unlock)) {
            return new PurchaseResult(state, PurchaseStatus.ALREADY_PURCHASED);
        } if (state.unspentChoices() == 0) {
            return new PurchaseResult(state, PurchaseStatus.NO_CHOICES);
        }
        // The incoming set may be unmodifiable (the tests pass Set.of), so it is copied instead of
        // added to.
        Set<TyrantUnlock> purchases = new HashSet<>(state.purchases());
        purchases.add(unlock);
        return new PurchaseResult(new GameState(state.lifecycle(), state.tyrantId(), state.vigilanteId(), state.pendingTyrant(), state.pendingVigilante(), state.pausedAt(), state.accumulatedPausedTime(), state.tyrantLevel(), state.unspentChoices() - 1, purchases), PurchaseStatus.PURCHASED);
    }
}
