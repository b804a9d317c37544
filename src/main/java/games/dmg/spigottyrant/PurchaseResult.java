/*
 * Pairs the game state after a purchase attempt with its status; neither may be null.
 */
package games.dmg.spigottyrant;

import java.util.Objects;

public record PurchaseResult(GameState state, PurchaseStatus status) {
    public PurchaseResult {
        Objects.requireNonNull(state, "state");
        Objects.requireNonNull(status, "status");
    }
}
