/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit.scheduler;

/** A task on the server's ticks: it first runs after delay ticks, then every period ticks. */
public class BukkitTask {
    private final Runnable runnable;
    private final long period;
    private long wait;
    private boolean cancelled;

    public BukkitTask(Runnable runnable, long delay, long period) {
        this.runnable = runnable;
        this.period = period;
        this.wait = delay;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Called by the server once a tick. */
    public void tick() {
        if (!cancelled && --wait <= 0) {
            wait = period;
            runnable.run();
        }
    }
}
