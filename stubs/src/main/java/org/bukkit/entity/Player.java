// Stand-in for the Bukkit API: an online player, who is not op.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final UUID uniqueId;

    public Player(String name, UUID uniqueId) {
        super(name, false);
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
