/*
 * Runs the plugin's lifecycle and holds per-player parkour state, keyed by UUID, which the
 * listener and command helpers read and change. onEnable wires up the command executor, writes
 * default config values, registers the listener, builds level managers for online players and
 * starts the timer. onDisable writes each level and XP back to the config and sends anyone still
 * in a parkour to the lobby. joinParkour fills the parkour, timer, checkpoint and saved-inventory
 * entries, and returnToLobby undoes the gamemode and inventory side.
 */
package plugin.SDS.EpicParkour;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin {

	/**
	 * Taken at construction; reloadConfig replaces the config object, so reloadConfigAll must
	 * reassign this field or it keeps reading the old values.
	 */
	FileConfiguration config = this.getConfig();
	
	/**
	 * Helpers are built during field initialisation, before onEnable, and their constructors
	 * already read getConfig from this plugin.
	 */
	private Commands commands = new Commands(this);
	private Events events = new Events(this);
	private Timer timerClass = new Timer(this);
	/**
	 * Events builds its own PlayerInvManager, but both store into playerInventorys, so either one
	 * can restore what the other saved.
	 */
	private PlayerInvManager pim = new PlayerInvManager(this);
	
	/**
	 * Every handler treats the presence of a UUID here as being mid-parkour; the value is a key
	 * under Storage.Parkours.
	 */
	public HashMap<UUID, String> parkour = new HashMap<>(); //player - parkour id
	public HashMap<UUID, Location> lastSavePoint = new HashMap<>();
	public ArrayList<UUID> ChatShut = new ArrayList<>();
	/**
	 * Stays null until onEnable assigns it, so nothing may read it before enabling.
	 */
	public HashMap<UUID, LevelManager> LevelManagerMap;
	/**
	 * Reset to 0 on join and reported as seconds when the player reaches the end block.
	 */
	public HashMap<UUID, Integer> timer = new HashMap<>();
	/**
	 * Holds the contents captured at join; restoring removes the entry.
	 */
	public HashMap<UUID, ItemStack[]> playerInventorys = new HashMap<>();
	
	private String key = "key=YOUR_SPIGOT_API_KEY&resource=";
	
	public void onEnable() {
		//commands
		getCommand(commands.commandName).setExecutor(commands);
		
		//startup message
		if(getConfig().getBoolean("Settings.EnableDisableColour")) {
			getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "EpicParkour enabled!");
		}
		else {
			getServer().getConsoleSender().sendMessage("EpicParkour enabled!");
		}
		
		//others
		versionChecker();
		loadConfig();
		getServer().getPluginManager().registerEvents(events, this);
		// Must exist before loadAllLevels, which puts one LevelManager per online player into it.
		LevelManagerMap = new HashMap<UUID, LevelManager>();
		loadAllLevels();
		timerClass.Start();
	}
	
	public void onDisable() {
		//shutdown message
		if(getConfig().getBoolean("Settings.EnableDisableColour")) {
			getServer().getConsoleSender().sendMessage(ChatColor.RED + "EpicParkour disabled!");
		}
		else {
			getServer().getConsoleSender().sendMessage("EpicParkour disabled!");
		}
		
		//LevelManagerMap
		for(LevelManager manager : LevelManagerMap.values()) { //saves the manager to the config
			// The file is saved once per manager inside the loop; with an empty map nothing is
			// written.
			int xp = manager.getXp();
			int level = manager.getLevel();
			UUID uuid = manager.getUuid();
			config.set("Storage.PlayerLevels." + uuid + ".Xp", xp);
			config.set("Storage.PlayerLevels." + uuid + ".Level", level);
			saveConfig();
		}
		LevelManagerMap.clear(); //clears the map
		
		//lastsavepoint
		lastSavePoint.clear();
		
		//checking for parkourers
		for(Player player : Bukkit.getOnlinePlayers()) { //kicks all players out of their parkour
			// returnToLobby restores the saved inventory, which also removes the player's
			// playerInventorys entry.
			if(parkour.containsKey(player.getUniqueId())) {
				returnToLobby(player);
				player.sendMessage(ChatColor.RED + "You are kicked due to a server reload!");
			}
		}
		parkour.clear();
	}
	
	/**
	 * Creates the config
	 */
	public void loadConfig() {
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	/**
	 * checks if a new version is avaiable
	 */
	public void versionChecker() {
	    // Posts a fixed body to the configured URL and compares the first response line with the
	    // built-in version string; any other answer is reported as a new version.
	    try {
	    	HttpURLConnection con = (HttpURLConnection) new URL(config.getString("Settings.Version_Check_URL")).openConnection();
	    	con.setDoOutput(true);
	    	con.setRequestMethod("POST");
	    	con.getOutputStream().write((key + "60977").getBytes("UTF-8"));
	    	String version = (new BufferedReader(new InputStreamReader(con.getInputStream()))).readLine();
	    	if(version.equals("Alpha 1.1.3")) {
	    		getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "You have the latest version of EpicParkour");
	    	}
	    	else {
	    		getServer().getConsoleSender().sendMessage(ChatColor.RED + "A new version is available for EpicParkour! You can download it at https://www.spigotmc.org/resources/epic-parkour.60977/");
	    		for(Player p : Bukkit.getOnlinePlayers()) {
	    			if(p.isOp()) {
	    				p.sendMessage(ChatColor.RED + "A new version is available for EpicParkour! You can download it at https://www.spigotmc.org/resources/epic-parkour.60977/");
	    			}
	    		}
	    	}
	    } catch (MalformedURLException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not make the connection to SpigotMC.org");
	      e.printStackTrace();
	    }
	}
	
	/**
	 * Lets the player join a parkour
	 * @param player
	 * @param id
	 */
	public void joinParkour(Player player, String id) {	
		// Rejecting a second join keeps the inventory saved on the first join from being
		// overwritten by the cleared one.
		if(!parkour.containsKey(player.getUniqueId())) {
			//Checks the level
			int Level = LevelManagerMap.get(player.getUniqueId()).getLevel();
			boolean hasReq = config.contains("Storage.Parkours." + id + ".Requirements.Level");
			int req;
			if(hasReq) {
				req = config.getInt("Storage.Parkours." + id + ".Requirements.Level");
			}
			else {
				req = 0;
			}
			boolean Leveling = config.getBoolean("Settings.Leveling");
			// All three must hold: with req 5, level 3 and leveling on, the join is refused; with
			// Settings.Leveling false, any level may join.
			if(hasReq && Level<req && Leveling) {
				player.sendMessage(ChatColor.RED + "You need to be level " + req + " to do this parkour! (You are level " + Level + ")");
				return;
			}
			
			//adds the player to the array and timer and removes inventory
			parkour.put(player.getUniqueId(), id);
			timer.put(player.getUniqueId(), 0);
			pim.saveInventory(player);
			player.getInventory().clear();
			
			//get location from config and teleports the player to that location
			World world = Bukkit.getWorld(config.getString("Storage.Parkours." + id + ".World"));
			int x = config.getInt("Storage.Parkours." + id + ".Start.X");
			int y = config.getInt("Storage.Parkours." + id + ".Start.Y");
			int z = config.getInt("Storage.Parkours." + id + ".Start.Z");
			float pitch = config.getInt("Storage.Parkours." + id + ".Start.Pitch");
			float yaw = config.getInt("Storage.Parkours." + id + ".Start.Yaw");
			// Location takes yaw before pitch.
			Location loc = new Location(world,x,y,z,yaw,pitch);	
			String GamemodeString = config.getString("Settings.Parkour_Gamemode");
				
			//sets the gamemode and teleport to start
			GameMode Gamemode = GameMode.valueOf(GamemodeString);
			player.teleport(loc);		
			player.sendMessage(ChatColor.GREEN + "Joined " + config.getString("Storage.Parkours." + id + ".Name") + "!");
			player.setGameMode(Gamemode);
			
			//Some more options
			lastSavePoint.put(player.getUniqueId(), player.getLocation()); //checkpoint option
			player.setFoodLevel(20);
			player.setHealth(20);
		}
		else {
			player.sendMessage(ChatColor.RED + "You are already in a parkour!");
		}
	}
	
	/**
	 * checks if the player is in a parkour
	 * @param player player
	 * @return boolean inParkour
	 */
	public boolean isInParkour(Player player) {
		if(parkour.containsKey(player.getUniqueId())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Loads the Level of the player
	 * @param player
	 */
	public void loadLevelFor(Player player) {
		UUID uuid = player.getUniqueId();
		String path = "Storage.PlayerLevels." + uuid;
		// A new player gets level 0 and 0 XP written and saved at once, so the path exists on
		// later lookups.
		if(config.contains(path)) {		
			int Level = config.getInt(path + ".Level");
			int Xp = config.getInt(path + ".Xp");
			
			LevelManagerMap.put(uuid, new LevelManager(Level, Xp, uuid));
		}
		else {
			config.set(path + ".Level", 0);
			config.set(path + ".Xp", 0);
			this.saveConfig();
			LevelManagerMap.put(uuid, new LevelManager(0, 0, uuid));
		}
	}
	
	/**
	 * Loads the levels of all online players
	 */
	public void loadAllLevels() {
		for(Player player : Bukkit.getOnlinePlayers()) {
			loadLevelFor(player);
		}	
	}
	
	/**
	 * Gives the player some xp
	 * @param player
	 * @param xp
	 */
	public void playerAddXp(Player player, int xp) {
		boolean Leveling = config.getBoolean("Settings.Leveling");
		if(!Leveling) {
			return;
		}
		UUID uuid = player.getUniqueId();
		LevelManager lvlmanager = LevelManagerMap.get(uuid);
		
		int prevXp = lvlmanager.getXp();
		int prevLvl = lvlmanager.getLevel();
		
		// Example: level 2 with 30 XP gains 50 and level_3 needs 60; nextXp is 80, so the player
		// becomes level 3 with 0 XP, and the recursive call adds the remaining 20 against
		// level_4's requirement, possibly levelling again.
		int nextLvl = prevLvl + 1;				
		int nextXp = prevXp + xp;
		
		if(config.contains("Settings.Levels.level_" + nextLvl)) {
			
			int reqForNextLvl = config.getInt("Settings.Levels.level_" + nextLvl + ".xp");
			
			if(nextXp >= reqForNextLvl) {				
				int restXp = nextXp - reqForNextLvl;
				
				LevelManagerMap.put(uuid, new LevelManager(nextLvl, 0, uuid));
				config.set("Storage.PlayerLevels." + uuid + ".Level", nextLvl);
				 
				playerAddXp(player, restXp);
				
				player.sendMessage(ChatColor.GREEN + "You leveled up! You are now level " + nextLvl + "!");
			}
			else {
				LevelManagerMap.put(uuid, new LevelManager(prevLvl, nextXp, uuid));
				config.set("Storage.PlayerLevels." + uuid + ".Xp", nextXp);
				saveConfig();
				player.sendMessage(ChatColor.GREEN + "You now have " + nextXp + " xp!");
			}
			
		}
		else {
            // When no level_(n+1) entry exists, the gained XP is not added at all.
            player.sendMessage(ChatColor.GOLD + "You have reached the max level!");
		}
	}
	
	/**
	 * Reloads the config of MainClass
	 */
	public void reloadConfigMain() {
		// The helpers take the reloaded config too, so every change is made on the one saveConfig
		// writes.
		reloadConfigAll();
	}
	
	/**
	 * Reloads the config of ALL classes
	 */
	public void reloadConfigAll() {
		// Each helper caches the config object, so each must take the new one after reloadConfig.
		reloadConfig();
		config = getConfig();
		commands.reloadConfigCommands();
		events.reloadConfigEvents();	
	}
	
	/**
	 * Returns the player to the lobby and restores the gamemode and inventory
	 * @param player
	 */
	public void returnToLobby(Player player) {
		// Without a lobby the player stays in place but still gets the gamemode and inventory
		// reset.
		if(config.getBoolean("Settings.Lobby.hasLobby")) {
			World lobbyWorld = Bukkit.getWorld(config.getString("Settings.Lobby.World"));
			int lobbyX = config.getInt("Settings.Lobby.X");
			int lobbyY = config.getInt("Settings.Lobby.Y");
			int lobbyZ = config.getInt("Settings.Lobby.Z");
					
			player.teleport(new Location(lobbyWorld, lobbyX, lobbyY, lobbyZ));
		}	
		GameMode gamemode = GameMode.valueOf(config.getString("Settings.Gamemode_After_Parkour"));
		player.setGameMode(gamemode);
		// Cleared first, so if nothing was saved the player ends with an empty inventory instead
		// of the parkour one.
		player.getInventory().clear();
		pim.restoreInventory(player);
	}
}
