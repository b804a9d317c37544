// Stand-in for the Bukkit API: timer tasks counted in server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(JavaPlugin plugin, Runnable runnable, long firstTick, long period) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Returns no BukkitTask, unlike Bukkit, so no single task can be cancelled.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + delay, period));
    }

    /** One server tick: runs the tasks that are due and drops those of disabled plug-ins. */
    public void tick() {
        currentTick++;
        tasks.removeIf(task -> !task.plugin().isEnabled());
        for (Task task : List.copyOf(tasks)) {
            if (currentTick >= task.firstTick() && (currentTick - task.firstTick()) % task.period() == 0) {
                task.runnable().run();
            }
        }
    }
}
