package plugin.SDS.EpicParkour;

import org.bukkit.Bukkit;

/**
 * Counts the parkour time: every second each value in main.timer goes up by one.
 */
public class Timer {
	
	private MainClass main;
	
	public Timer(MainClass plugin) {
		main = plugin;
	}
	
	public void Start() {
		Bukkit.getScheduler().scheduleSyncRepeatingTask(main, () -> main.timer.replaceAll((uuid, seconds) -> seconds + 1), 20, 20);
	}
}
