/*
 * Holds one player's level, xp and UUID, which are set by the constructor and only read
 * afterwards.
 */
package plugin.SDS.EpicParkour;

import java.util.UUID;

/**
 * The level and xp of one player
 */
public class LevelManager {
	
	private int level;
	private int xp;
	private UUID uuid;
	
	public LevelManager(int level, int xp, UUID uuid) {
		this.level = level;
		this.xp = xp;
		this.uuid = uuid;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getXp() {
		return xp;
	}
	
	public UUID getUuid() {
		return uuid;
	}
}
