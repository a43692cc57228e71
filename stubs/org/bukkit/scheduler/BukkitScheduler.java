// Stand-in for the server's plug-in API: the scheduler, whose tasks run after the action that scheduled them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	/** The delay is not counted: the task waits for the ticks after the current action. */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(task);
		// Ids repeat once tasks have run; Bukkit gives every task a new id.
		return tasks.size();
	}

	/** The ticks after an action: runs the waiting tasks in order, those they schedule too. */
	public void runPending() {
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
	}
}
