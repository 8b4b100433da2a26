package plugin.SDS.EpicParkour;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for every parkour rule. It keeps its own config reference, which is replaced only by
 * reloadConfigEvents.
 */
public class Events implements Listener {

	private MainClass main;
	private FileConfiguration config;
	private PlayerInvManager pim;
	
	public Events(MainClass plugin) {
		main = plugin;
		config = main.getConfig();
		pim = new PlayerInvManager(main);
	}
	
	/**
	 * onWalk-Event
	 * Contains the AutoFinish and the death block, and checkpoint
	 * @param e PlayerMoveEvent
	 */
	@EventHandler
	public void onWalk(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		UUID uuid = player.getUniqueId();
		
		//Checks if player is in a parkour
		if(main.parkour.containsKey(uuid)) {	
			//Loads the data from the config
			String parkourid = main.parkour.get(uuid);					
			// A finish needs the same block coordinates as End and the same World object that
			// Bukkit.getWorld returns for the stored world name.
			World world = Bukkit.getWorld(config.getString("Storage.Parkours." + parkourid + ".World"));
			int endX = config.getInt("Storage.Parkours." + parkourid +".End.X");
			int endY = config.getInt("Storage.Parkours." + parkourid +".End.Y");
			int endZ = config.getInt("Storage.Parkours." + parkourid +".End.Z");
			
			//Loads the current position of the player
			int playerX = player.getLocation().getBlockX();
			int playerY = player.getLocation().getBlockY();
			int playerZ = player.getLocation().getBlockZ();
			World playerWorld = player.getWorld();
			
			//checks if the player is on the end-location
			if(endX==playerX && endY==playerY && endZ==playerZ && world==playerWorld) {	
				//gets  the pName and changes gamemode of player
				String pname = config.getString("Storage.Parkours." + parkourid +".Name");
				player.sendMessage(ChatColor.GREEN + "You finished " + pname + "!");
				// GameMode.valueOf needs the exact enum constant name, such as SURVIVAL. Any other
				// text throws IllegalArgumentException, and a missing key throws
				// NullPointerException.
				GameMode gamemode = GameMode.valueOf(config.getString("Settings.Gamemode_After_Parkour"));
				player.setGameMode(gamemode);
				
				//Removes the parkour from the hashmap and removes him from the chatShut List
				main.parkour.remove(uuid);
				main.ChatShut.remove(player.getUniqueId());
				
					//Lobby
					if(config.getBoolean("Settings.Lobby.hasLobby")) {
						World lobbyWorld = Bukkit.getWorld(config.getString("Settings.Lobby.World"));
						int lobbyX = config.getInt("Settings.Lobby.X");
						int lobbyY = config.getInt("Settings.Lobby.Y");
						int lobbyZ = config.getInt("Settings.Lobby.Z");
						
						player.teleport(new Location(lobbyWorld, lobbyX, lobbyY, lobbyZ));
					}
					
				//removes the player from the timer and sends a message
				int Time = main.timer.get(uuid);
				main.timer.remove(uuid);
				player.sendMessage(ChatColor.GREEN + "Your time is " + Time + " seconds!");
				
				//gives the player his own inventory back
				player.getInventory().clear();
				// The parkour inventory is cleared first. The saved copy is then taken out of
				// playerInventorys, so it can be restored only once.
				pim.restoreInventory(player);
				
				//Reward					
				if("item".equalsIgnoreCase(config.getString("Storage.Parkours." + parkourid +".Reward.type"))) {
				
					// The item reward comes after the restore, so it lands in the player's own
					// inventory instead of being wiped with the parkour one.
					Material item = Material.getMaterial(config.getString("Storage.Parkours." + parkourid +".Reward.item"));
					int quantity = config.getInt("Storage.Parkours." + parkourid +".Reward.quantity");
					
					player.getInventory().addItem(new ItemStack(item, quantity));
				}
				
				//PlayerLevel / Xp
				if(config.contains("Storage.Parkours." + parkourid +".Reward.Xp")) {
					int xp = config.getInt("Storage.Parkours." + parkourid +".Reward.Xp");
					
					// This has no effect when Settings.Leveling is false, because playerAddXp
					// returns early.
					main.playerAddXp(player, xp);
				}	
			}
			
			//Creates the location below the player
			playerY--;
			// Same position one block lower: with feet at block Y 64, the block checked is at Y
			// 63.
			Location loc = player.getLocation();
			loc.setY(playerY);
			Location lastSavepoint = main.lastSavePoint.get(player.getUniqueId());
			
			//Checks the death block
			if(loc.getBlock().getType() == Material.STAINED_CLAY) {
				// Y goes back to the feet block so later comparisons use the player's own
				// position.
				playerY++; //turns back to "normal"
				// Only stained clay with data value 14 counts as a death block. Other stained clay
				// is ignored.
				int data = loc.getBlock().getData();
				if(data == 14) {
					player.sendMessage(ChatColor.RED + "You standed on a death block!");

					player.teleport(lastSavepoint);
				}
			}
			
			//Check the checkpoint block
			if(loc.getBlock().getType() == Material.GOLD_BLOCK) {
				playerY++; //turns back to "normal"
				int LSPX = lastSavepoint.getBlockX();
				int LSPY = lastSavepoint.getBlockY();
				int LSPZ = lastSavepoint.getBlockZ();
				
				// The checkpoint is stored only when the feet block differs from the last one.
				// Standing still on gold does not resend the message on every move event. The full
				// location, including yaw and pitch, is stored.
				if(!(LSPX==playerX && LSPY==playerY && LSPZ==playerZ)) {
					player.sendMessage(ChatColor.GREEN + "Set checkpoint");
					main.lastSavePoint.put(uuid, player.getLocation());
				}
			}
		}
	}
	
	/**
	 * Prevents the player to take damage
	 * @param e EntityDamageEvent
	 */
	@EventHandler
	public void onTakeDamage(EntityDamageEvent e) {
		if(e.getEntity() instanceof Player) {
			Player player = (Player) e.getEntity();
			
			if(main.parkour.containsKey(player.getUniqueId())) {
				// Every damage cause, falls included, is cancelled while the player is in a
				// parkour.
				e.setCancelled(true);
			}	
		}
	}
	
	/**
	 * Prevents the player from gettin hungry
	 * @param e FoodLevelChangeEvent
	 */
	@EventHandler 
	public void onHunger(FoodLevelChangeEvent e) {
		if(e.getEntity() instanceof Player) {
			Player player = (Player) e.getEntity();
			
			if(main.parkour.containsKey(player.getUniqueId())) {
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * When the Player clicks on a EpicParkour sign
	 * @param e PlayerInteractEvent
	 */
	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		Block block = e.getClickedBlock(); //Gets the block of the sign if hes clicked on one
		
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK) { //check if player rightclicks
			// Both standing signs and wall signs count.
			if(block!=null && (block.getType() == Material.WALL_SIGN || block.getType() == Material.SIGN_POST)) { //checks if the block is a sign
				Sign sign = (Sign) block.getState(); //gets the lines of the sign
				String line1 = sign.getLine(0);
				String line2 = sign.getLine(1);
				
				ArrayList<String> parkours = new ArrayList<String>();
				// Storage.Parkours has to exist, because getConfigurationSection returns null when
				// the section is missing.
				for(String id : config.getConfigurationSection("Storage.Parkours").getKeys(false)){
					parkours.add(id);	
				}
					
				// This matches the coloured header that onSignChange writes. A sign whose first
				// line lacks the blue colour code is ignored.
				if(line1.equalsIgnoreCase(ChatColor.BLUE + "[EpicParkour]")) { //check if the sign is a parkour sign
					Player player = e.getPlayer(); //create a player for later use

						// Strips the yellow prefix added at creation, leaving the raw parkour id.
						if(parkours.contains(ChatColor.stripColor(line2))) { //check if the given ID is real
							main.joinParkour(player, ChatColor.stripColor(line2));
						}
						else {
							player.sendMessage(ChatColor.RED + "That parkour doesnt exist anymore!");
							// The header stays, so later clicks land here again and repeat the
							// message.
							sign.setLine(1, ChatColor.RED + "ID NOT EXIST!");
							sign.setLine(2, null);
							sign.setLine(3, null);
							sign.update(true);
						}
				}
			}
		}
	}
	
	/**
	 * when a player creates a Sign, this will check if the sign is an EpicParkour sign
	 * @param e SignChangeEvent
	 */
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		Player player = e.getPlayer(); 
		
		if(player.isOp() || player.hasPermission("EpicParkour.signs")) { //check if the player has permission to make signs
			String line1 = e.getLine(0);
			String line2 = e.getLine(1);
			
			// This is the plain text the player typed. It is replaced below with the blue form
			// that onClick looks for.
			if(line1.equalsIgnoreCase("[EpicParkour]")) { //check if the sign is a parkour sign

				ArrayList<String> parkours = new ArrayList<String>();
				for(String id : config.getConfigurationSection("Storage.Parkours").getKeys(false)){
					parkours.add(id);	
				}
		
				// Ids match case-sensitively, because ArrayList.contains uses equals. The header
				// check above ignores case.
				if(parkours.contains(line2)) { //check if the given ID is real
					e.setLine(0, ChatColor.BLUE + "[EpicParkour]");
					e.setLine(1, ChatColor.YELLOW + line2);
					
					boolean hasReq = config.contains("Storage.Parkours." + line2 + ".Requirements.Level");
					int req = 0;
					if(hasReq) {
						req = config.getInt("Storage.Parkours." + line2 + ".Requirements.Level");
						e.setLine(2, ChatColor.GOLD + "Req. Level " + req);
					}
					
					player.sendMessage(ChatColor.GREEN + "Succesfully created the sign!");
				}
				else {
					// An unknown id still gets the blue header, so clicking the sign later reports
					// that the parkour does not exist.
					e.setLine(0, ChatColor.BLUE + "[EpicParkour]");
					e.setLine(1, ChatColor.RED + "ID NOT EXIST!");
					player.sendMessage(ChatColor.RED + line2 + " does not exist!");
				}	
			}
		}
	}
	
	/**
	 * if a player joins, this will check the latest version
	 * and if the player has a level
	 * @param e PlayerJoinEvent
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		if(player.isOp()) {
			// The update check runs inside this handler, once for every operator who joins.
			main.versionChecker();
		}
		// Every joining player gets a LevelManager entry. joinParkour and playerAddXp read it
		// without a null check.
		main.loadLevelFor(player);
	}	
	
	/**
	 * if a player leaves during a parkour, this will return the player to the lobby
	 * @param e PlayerQuitEvent
	 */
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		if(main.parkour.containsKey(player.getUniqueId())) {
			main.parkour.remove(player.getUniqueId());
			// Must run before playerInventorys loses the entry, because returnToLobby restores the
			// saved inventory from it.
			main.returnToLobby(player);
			main.lastSavePoint.remove(player.getUniqueId());
			main.playerInventorys.remove(player.getUniqueId());
			main.ChatShut.remove(player.getUniqueId());
			}
		}

	/**
	 * will check if a player has the ChatShut option when he chats
	 * @param e AsyncPlayerChatEvent
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// Players in ChatShut receive no chat, and their own messages are cancelled. This handler
		// runs asynchronously.
		e.getRecipients().removeIf(recip -> main.ChatShut.contains(recip.getUniqueId()));
		if(main.ChatShut.contains(e.getPlayer().getUniqueId())) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * reloads the config
	 */
	public void reloadConfigEvents() {
		// Takes the plugin's config again after it was reloaded from config.yml.
		config = main.getConfig();
	}
	
}
