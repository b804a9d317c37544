/*
 * Lifecycle phases of a game; GameState requires pausedAt to be present exactly when PAUSED.
 */
package games.dmg.spigottyrant;

public enum GameLifecycle {
    UNSTARTED,
    RUNNING,
    PAUSED
}
