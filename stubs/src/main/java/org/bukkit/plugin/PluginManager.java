// Stand-in for the Bukkit API: disables a plug-in, which stops its commands and tasks.
package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}
