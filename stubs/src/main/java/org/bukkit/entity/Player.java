/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender implements Entity {

	private final UUID uuid;
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;
	private int foodLevel = 20;
	private double health = 20;
	private final Inventory inventory = new Inventory();

	public Player(String name, List<String> permissions, Location location) {
		super(name, permissions);
		// As on an offline-mode server, the UUID comes from the name.
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = location;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	/**
	 * A new copy on every call.
	 */
	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		return true;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public String toString() {
		return getName() + " " + location + " " + gameMode + " food " + foodLevel + " health " + health;
	}
}
