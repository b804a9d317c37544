// Stand-in for the Bukkit API: the boss mobs and a handful of common ones.
package org.bukkit.entity;

public enum EntityType { ENDER_DRAGON, WITHER, ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, WOLF, COW, PIG, SHEEP, CHICKEN, HORSE }
