package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the Bukkit API, which no registry here serves: a task run by the stand-in server's ticks.
public abstract class BukkitRunnable implements Runnable {
    private long wait;
    private long period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        wait = delay;
        this.period = period;
        Bukkit.getServer().tasks.add(this);
    }

    public void cancel() {
        Bukkit.getServer().tasks.remove(this);
    }

    /** Stand-in: one tick; the task runs when its wait is over, then waits a period again. */
    public void tick() {
        if (wait-- <= 0) {
            wait = period - 1;
            run();
        }
    }
}
