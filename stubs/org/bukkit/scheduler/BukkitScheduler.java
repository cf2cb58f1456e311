// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Thread> asyncTasks = new ArrayList<>();

    public synchronized void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getDescription().getName() + " async task");
        asyncTasks.add(thread);
        thread.start();
    }

    // Host side: waits until every async task started so far has ended.
    public void awaitAsyncTasks() throws InterruptedException {
        List<Thread> started;
        synchronized (this) { started = new ArrayList<>(asyncTasks); }
        for (Thread thread : started) thread.join();
    }
}
