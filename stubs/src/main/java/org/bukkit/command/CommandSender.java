// Stand-in for the Bukkit API: the console or a player; an op holds every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    public final List<String> received = new ArrayList<>();
    private final String name;
    private final boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        received.add(message);
    }

    /**
     * Ignores the name: ops hold every permission and others none, unlike Bukkit.
     */
    public boolean hasPermission(String permission) {
        return op;
    }
}
