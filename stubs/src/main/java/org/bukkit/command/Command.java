// Stand-in for the Bukkit API: a command as the server hands it to an executor.
package org.bukkit.command;

public class Command {}
