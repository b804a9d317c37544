// Stand-in for the Bukkit API: a section of a YAML file, nested sections as sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ConfigurationSection(Map<?, ?> map) {
        map.forEach((key, value) -> values.put(String.valueOf(key),
                value instanceof Map<?, ?> section ? new ConfigurationSection(section) : value));
    }

    public Map<String, Object> getValues(boolean deep) {
        // Bukkit returns nested keys as dotted paths for deep, but this stub throws.
        if (deep) {
            throw new UnsupportedOperationException("the stand-in lists only a section's own keys");
        }
        return new LinkedHashMap<>(values);
    }
}
