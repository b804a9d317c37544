/*
 * Top-level saved state: the game snapshot plus per-player state keyed by player ID. A null game
 * becomes the empty game and a null map becomes empty. The map is copied unmodifiable, and every
 * entry's key must equal its value's playerId, or construction throws.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

public record PersistentState(GameState game, Map<UUID, PlayerState> players) {
    public PersistentState {
        game = game == null ? GameState.empty() : game;
        players = players == null ? Map.of() : Map.copyOf(players);
        for (Map.Entry<UUID, PlayerState> entry : players.entrySet()) {
            if (!entry.getKey().equals(entry.getValue().playerId())) {
                throw new IllegalArgumentException("player map key must match player state ID");
            }
        }
    }
    public static PersistentState empty() {
        return new PersistentState(GameState.empty(), Map.of());
    }
}
