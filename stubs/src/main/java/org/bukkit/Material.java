// Stand-in for the Bukkit API: the item materials a config is likely to name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STICK, FISHING_ROD, BLAZE_ROD, BONE, FEATHER, LEAD, IRON_SWORD, DIAMOND_SWORD, SHEARS, COMPASS, CLOCK;

    /**
     * Only these materials are known, so any other name gives null here, unlike Bukkit.
     */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]+", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
