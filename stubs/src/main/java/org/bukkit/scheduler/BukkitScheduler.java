/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<Runnable> tasks = new ArrayList<Runnable>();
	// For each task: the tick it runs next, and its period.
	private final List<long[]> times = new ArrayList<long[]>();
	private long now;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		times.add(new long[] {now + delay, period});
		return tasks.size();
	}

	/**
	 * One server tick: runs the tasks that are due.
	 */
	public void tick() {
		now++;
		for (int i = 0; i < tasks.size(); i++) {
			if (times.get(i)[0] <= now) {
				times.get(i)[0] += times.get(i)[1];
				try {
					tasks.get(i).run();
				} catch (RuntimeException e) {
					Bukkit.getServer().error(e);
				}
			}
		}
	}
}
