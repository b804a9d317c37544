// Stand-in for the Bukkit API: the base class of a plug-in, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private ConfigurationSection config;
    private boolean enabled;

    public final void init(Server server, File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.commands = commands;
    }

    public void onEnable() {}

    public void onDisable() {}

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Public here; Bukkit declares setEnabled protected.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        Path file = dataFolder.toPath().resolve("config.yml");
        if (Files.exists(file)) {
            return;
        }
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(defaults, file);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public ConfigurationSection getConfig() {
        if (config == null) {
            try {
                // Unlike Bukkit, which gives an empty configuration for a missing file and takes
                // defaults from the jar's config.yml, this stub throws and sets no defaults.
                Map<?, ?> values = new Yaml().load(Files.readString(dataFolder.toPath().resolve("config.yml")));
                config = new ConfigurationSection(values == null ? Map.of() : values);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return config;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
