// Stand-in for a real server's scheduler: main-thread tasks run in ticks, async ones on a thread pool.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StubScheduler implements BukkitScheduler {
    private final StubServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Task> timed = new ArrayList<>();
    private long tick;

    StubScheduler(StubServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask, Runnable {
        final Plugin plugin;
        final Runnable body;
        final boolean async;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable body, boolean async, long period) {
            this.plugin = plugin;
            this.body = body;
            this.async = async;
            this.period = period;
        }

        public void run() {
            try {
                if (!cancelled) body.run();
            } catch (Throwable t) {
                server.report("Task of " + plugin.getName() + " failed", t);
            }
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    // A negative delay runs the task on the pool at once; otherwise it waits for a tick.
    private synchronized Task schedule(Plugin plugin, Runnable body, boolean async, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException(plugin.getName() + " is disabled and cannot schedule tasks");
        Task task = new Task(plugin, body, async, period);
        task.due = tick + Math.max(1, delay);
        if (delay < 0) pool.execute(task);
        else timed.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, 0);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, -1, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // A negative delay sends the task straight to a pool thread here, while Bukkit's scheduler
        // treats it as zero and still runs the task on the main thread.
        return schedule(plugin, task, false, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A zero or negative period becomes one tick here, so the task repeats. Bukkit also turns
        // zero into one, but runs a task with a negative period only once.
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    synchronized void cancelTasks(Plugin plugin) {
        timed.removeIf(task -> task.plugin == plugin && (task.cancelled = true));
    }

    // One tick on the calling thread: due main-thread tasks run here, due async timers go to the pool.
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            timed.removeIf(task -> {
                if (task.cancelled || task.due > tick) return task.cancelled;
                due.add(task);
                task.due += task.period;
                return task.period == 0;
            });
        }
        for (Task task : due) {
            if (task.async) pool.execute(task);
            else task.run();
        }
    }

    void shutdown() {
        pool.shutdown();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
