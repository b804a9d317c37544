/*
 * Holds the single in-memory PersistentState, loaded through the repository when constructed, and
 * writes it back only after update has marked it changed. A failed save is logged and leaves dirty
 * set, so the next saveIfDirty call tries again.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TyrantStateManager {
    private final YamlTyrantStateRepository repository;
    private final Logger logger;
    private PersistentState state;
    private boolean dirty;

    public TyrantStateManager(YamlTyrantStateRepository repository, Logger logger) throws IOException {
        this.repository = repository;
        this.logger = logger;
        this.state = repository.load();
    }
    public PersistentState state() {
        return state;
    }
    /**
     * The whole state is replaced, not merged, so callers pass game and players together.
     */
    public void update(PersistentState state) {
        this.state = state;
        dirty = true;
    }
    public void saveIfDirty() {
        if (!dirty) {
            return;
        }
        try {
            repository.save(state);
            dirty = false;
        } catch (IOException | RuntimeException exception) {
            logger.log(Level.SEVERE, "Could not save Spigot Tyrant state", exception);
        }
    }
}
