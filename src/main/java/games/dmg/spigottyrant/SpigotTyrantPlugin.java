/*
 * Bukkit plugin entry point. On enable it writes the default config if absent, builds and
 * validates settings, and opens the YAML state store at state.yml in the data folder. If any of
 * that fails, it logs, disables the plugin and returns before the command or save timer is
 * registered. Otherwise it wires the tyrant command, saves dirty state every 30 seconds, and saves
 * once more on disable.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public final class SpigotTyrantPlugin extends JavaPlugin {
    private PluginSettings settings;
    private TyrantStateManager stateManager;
    @Override public void onEnable() {
        saveDefaultConfig();
        try {
            settings = PluginSettingsValidator.validate(PluginSettings.from(getConfig().getValues(false)));
            stateManager = new TyrantStateManager(new YamlTyrantStateRepository(getDataFolder().toPath().resolve("state.yml")), getLogger());
        } catch (IllegalArgumentException | IOException exception) {
            getLogger().log(Level.SEVERE, "Could not initialize Spigot Tyrant", exception);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        Objects.requireNonNull(getCommand("tyrant"), "Missing tyrant command metadata").setExecutor(new TyrantCommand(stateManager, new TyrantProgressionService()));
        // Bukkit runs 20 ticks per second, so 20 × 30 = 600 ticks gives a 30-second first delay
        // and period.
        getServer().getScheduler().runTaskTimer(this, stateManager::saveIfDirty, 20L * 30L, 20L * 30L);
        getLogger().info("Spigot Tyrant enabled.");
    }
    @Override public void onDisable() {
        // The manager is null when enable failed, so there is then nothing to save.
        if (stateManager != null) {
            stateManager.saveIfDirty();
        }
    }
    /**
     * Like stateManager(), throws instead of returning null when enable failed.
     */
    PluginSettings settings() {
        if (settings == null) {
            throw new IllegalStateException("Plugin settings are unavailable");
        }
        return settings;
    }
    TyrantStateManager stateManager() {
        if (stateManager == null) {
            throw new IllegalStateException("State manager is unavailable");
        }
        return stateManager;
    }
}
