/*
 * Handles the /epicparkour command: the first argument picks a subcommand that creates, edits,
 * deletes or lists parkour courses, moves players into or out of one, toggles their chat, reloads
 * the config or sets a lobby. Course data is kept under Storage.Parkours.<id> and lobby data under
 * Settings.Lobby in the plugin's FileConfiguration, which this class caches when it is built and
 * replaces through reloadConfigCommands. Each branch that edits config calls main.saveConfig right
 * after, so the file matches memory. Joining and leaving go through the plugin class, whose
 * parkour, timer and ChatShut collections hold per-player state keyed by UUID.
 */
package plugin.SDS.EpicParkour;

import java.util.UUID;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Implements Listener without declaring any event handler methods; all behaviour sits in
 * onCommand.
 */
public class Commands implements Listener, CommandExecutor {

	/**
	 * Plugin instance that supplies saveConfig, the per-player collections and the join, lobby and
	 * reload helpers.
	 */
	private MainClass main;
	/**
	 * Cached config that every lookup and edit goes through. After the plugin reloads its config,
	 * this reference points at the old object until reloadConfigCommands swaps it. Edits made
	 * through it reach disk only via main.saveConfig.
	 */
	private FileConfiguration config;

	public Commands(MainClass plugin) {
		super();
		main = plugin;
		config = main.getConfig();
	}

	/**
	 * Compared case-insensitively with the incoming command's name, so other commands fall
	 * straight to the final return false.
	 */
	public String commandName = "epicparkour";

	/**
	 * Dispatches on args[0], ignoring case, through a chain of separate if blocks. Branches that
	 * handle a subcommand message the sender and return true. Each branch checks args.length
	 * before it reads a further index. Words beyond the ones a subcommand reads are ignored.
	 */
	public boolean onCommand(final CommandSender sender, Command cmd,
			String label, String[] args) {
		// ~ Check if that is the command
		if (cmd.getName().equalsIgnoreCase(commandName)) {
			// ~ If there are no arguments for the command, display usage
			if (args.length == 0) {
				// Returning true after the summary stops Bukkit from also sending the command's
				// registered usage text.
				sender.sendMessage(ChatColor.RED
						+ "Usage: /epicparkour "
						+ "[create],[list],[delete],[set],[join],[leave]..");
				return true;
			}
			// ~ If the argument is create..
			if (args[0].equalsIgnoreCase("create")) {
				// Creation needs a player, because the start point is taken from the sender's own
				// position.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					if (player.hasPermission("EpicParkour.create")
							|| player.isOp()) {
						// ~ If the player doesn't mention the arguments, send
						// usage
						if (args.length == 1 || args.length == 2) {
							player.sendMessage(ChatColor.RED
									+ "Usage: /epicparkour create [id] [name]");
							return true;
						}

						// args.length is at least 3 here, so both the id and the name exist. Only
						// args[2] becomes the name, so a created name is a single word.
						String id = args[1];

						// Create never overwrites an existing id; changing one goes through the
						// set subcommand.
						if (config.contains("Storage.Parkours." + id)) {
							player.sendMessage(ChatColor.RED
									+ "That parkour already exists!");
							return true;
						}

						String name = args[2];
						// The start is stored as block coordinates plus view angles rounded to
						// whole degrees. For example, a pitch of 12.6 becomes 13 and a yaw of
						// -90.4 becomes -90.
						String world = player.getWorld().getName();
						int x = player.getLocation().getBlockX();
						int y = player.getLocation().getBlockY();
						int z = player.getLocation().getBlockZ();
						int pitch = Math.round(player.getLocation().getPitch());
						int yaw = Math.round(player.getLocation().getYaw());
						config.set("Storage.Parkours." + id + ".Name", name);
						config.set("Storage.Parkours." + id + ".World", world);
						config.set("Storage.Parkours." + id + ".Start.X", x);
						config.set("Storage.Parkours." + id + ".Start.Y", y);
						config.set("Storage.Parkours." + id + ".Start.Z", z);
						config.set("Storage.Parkours." + id + ".Start.Pitch",
								pitch);
						config.set("Storage.Parkours." + id + ".Start.Yaw", yaw);
						// Writes the in-memory changes to the config file; without this they would
						// be lost on the next reload from disk.
						main.saveConfig();
						player.sendMessage(ChatColor.GREEN
								+ "Succesfully created " + ChatColor.YELLOW
								+ id + ChatColor.GREEN + " with the name "
								+ ChatColor.LIGHT_PURPLE + name);
						return true;
					} else {
						// The permission message is read from config and sent exactly as stored.
						player.sendMessage(config
								.getString("Settings.Not_enough_perm_message"));
						return true;
					}
				}
				// Non-player senders, such as the console, end up here.
				sender.sendMessage(ChatColor.RED
						+ "Only players can create a parkour!");
				return true;
			}
			// ~ If the first argument is delete or remove, try and delete it
			if (args[0].equalsIgnoreCase("delete")
					|| args[0].equalsIgnoreCase("remove")) {
				// Unlike create, deletion works from any sender that has the permission or
				// operator status.
				if (sender.hasPermission("EpicParkour.delete")
						|| sender.isOp()) {
					if (args.length == 1) {
						sender.sendMessage(ChatColor.RED
								+ "Usage: /epicparkour delete [id]");
						return true;
					}
					String id = args[1];
					if (config.contains("Storage.Parkours." + id)) {
						// Setting the id's path to null removes its whole section, including
						// start, end, reward and requirements.
						config.set("Storage.Parkours." + id, null);
						main.saveConfig();
						sender.sendMessage(ChatColor.GOLD
								+ "Succesfully deleted " + id);
						return true;
					}
					sender.sendMessage(ChatColor.RED
							+ "That parkour doesn't exist!");
					return true;
				} else {
					sender.sendMessage(config
							.getString("Settings.Not_enough_perm_message"));
					return true;
				}
			}
			// ~ if the first argument is set
			if (args[0].equalsIgnoreCase("set")) {
				if (sender.hasPermission("EpicParkour.set") || sender.isOp()) {
					// ~ If the player doesn't mention the arguments, send usage
					if (args.length == 1 || args.length == 2) {
						sender.sendMessage(ChatColor.RED
								+ "Usage: /epicparkour "
								+ "set [id] [name],[start],[end],[reward],"
								+ "[requirements]");
						return true;
					}
					// Every set option requires an existing id and only edits keys under
					// Storage.Parkours.<id>.
					String id = args[1];
					if (config.contains("Storage.Parkours." + id)) {
						if (args[2].equalsIgnoreCase("name")) {
							if (args.length == 3) {
								sender.sendMessage(ChatColor.RED
										+ "Usage: /epicparkour set [id] name "
										+ "'name'");
								return true;
							}
							// Only the fourth word becomes the new name, so "set a name Big Tower"
							// stores "Big".
							String name = args[3];
							config.set("Storage.Parkours." + id + ".Name",
									name);
							main.saveConfig();
							sender.sendMessage(ChatColor.GREEN
									+ "Succesfully renamed " + ChatColor.YELLOW
									+ id + ChatColor.GREEN
									+ " with the new name "
									+ ChatColor.LIGHT_PURPLE + name);
							return true;
						}
						if (args[2].equalsIgnoreCase("start")) {
							if (sender instanceof Player) {
								Player player = (Player) sender;
								// Setting the start also replaces the course's World key along
								// with the Start coordinates and angles.
								String world = player.getWorld().getName();
								int x = player.getLocation().getBlockX();
								int y = player.getLocation().getBlockY();
								int z = player.getLocation().getBlockZ();
								int pitch = Math.round(player.getLocation()
										.getPitch());
								int yaw = Math.round(player.getLocation()
										.getYaw());
								config.set("Storage.Parkours." + id + ".World",
										world);
								config.set("Storage.Parkours." + id + ".Start.X",
										x);
								config.set("Storage.Parkours." + id + ".Start.Y",
										y);
								config.set("Storage.Parkours." + id + ".Start.Z",
										z);
								config.set("Storage.Parkours." + id + ".Start.Pitch",
										pitch);
								config.set("Storage.Parkours." + id + ".Start.Yaw",
										yaw);
								main.saveConfig();
								player.sendMessage(ChatColor.GREEN
										+ "Succesfully set the start position"
										+ " for " + id);
								return true;
							}
							sender.sendMessage(ChatColor.RED
									+ "Only players can set the start position"
									+ " of a parkour!");
							return true;
						}
						if (args[2].equalsIgnoreCase("end")) {
							if (sender instanceof Player) {
								Player player = (Player) sender;
								// The end point stores only block X, Y and Z, with no world key or
								// view angles of its own.
								int x = player.getLocation().getBlockX();
								int y = player.getLocation().getBlockY();
								int z = player.getLocation().getBlockZ();
								config.set("Storage.Parkours." + id + ".End.X",
										x);
								config.set("Storage.Parkours." + id + ".End.Y",
										y);
								config.set("Storage.Parkours." + id + ".End.Z",
										z);
								main.saveConfig();
								player.sendMessage(ChatColor.GREEN
										+ "Succesfully set the end position"
										+ " for " + id);
								return true;
							}
							sender.sendMessage(ChatColor.RED
									+ "Only players can set the end position"
									+ " of a parkour!");
							return true;
						}
						if (args[2].equalsIgnoreCase("reward")) {
							if (args.length == 3) {
								sender.sendMessage(ChatColor.RED + "Usage:"
										+ " /epicparkour set [id] reward"
										+ " handitem OR xp OR [item]"
										+ " <quantity>");
								return true;
							}
							// handitem copies the material and stack size of the player's
							// main-hand item. For example, a stack of 16 torches stores item TORCH
							// and quantity 16.
							if (args[3].equalsIgnoreCase("handitem")) {
								if (sender instanceof Player) {
									Player player = (Player) sender;
									Material item = player.getInventory()
											.getItemInMainHand().getType();
									int quantity = player.getInventory()
											.getItemInMainHand().getAmount();
									config.set("Storage.Parkours." + id
											+ ".Reward.item", item.toString());
									// The type key marks the reward as an item, next to the item
									// name and quantity written beside it.
									config.set(
											"Storage.Parkours." + id
													+ ".Reward.type", "item");
									config.set(
											"Storage.Parkours." + id
													+ ".Reward.quantity",
											quantity);
									main.saveConfig();
									player.sendMessage(ChatColor.GREEN
											+ "Succesfully set the reward to "
											+ quantity + " "
											+ item.toString().toLowerCase());
									return true;
								}
								sender.sendMessage(ChatColor.RED
										+ "Only players can use this command!");
								return true;
							}
							// An xp reward is written only to Reward.Xp. Any item, type and
							// quantity keys already stored are left unchanged.
							if (args[3].equalsIgnoreCase("Xp")) {
								if (args.length == 4) {
									sender.sendMessage(ChatColor.RED
											+ "Usage: /epicparkour set [id]"
											+ " reward xp <quantity>");
									return true;
								}
								// An argument that is not a whole number in int range gets the
								// "not a number" reply.
								if (isInt(args[4])) {
									int xpQuantity = Integer
											.parseInt(args[4]);
									config.set("Storage.Parkours." + id
											+ ".Reward.Xp", xpQuantity);
									main.saveConfig();
									sender.sendMessage(ChatColor.GREEN
											+ "Succesfully set the xp reward to"
											+ " " + args[4] + "!");
									return true;
								}
								sender.sendMessage(ChatColor.RED + args[4]
										+ " is not a number!");
								return true;
							}
							// A word counts as an item only when matchMaterial finds it and
							// NumberUtils does not see it as a number. Numeric words are therefore
							// refused as items whatever a material lookup would return for them.
							if (Material.matchMaterial(args[3].toUpperCase()) != null
									&& !NumberUtils.isNumber(args[3])) {
								// ~ Without a quantity the reward defaults to 1
								if (args.length > 4
										&& isInt(args[4])
										&& !args[4].equals(null)) {
									int quantity = Integer
											.parseInt(args[4]);
									// The stored item is the uppercased argument, not the name of
									// the Material that matchMaterial returned. For example,
									// "diamond 3" stores item DIAMOND with quantity 3.
									config.set("Storage.Parkours." + id
											+ ".Reward.item",
											args[3].toUpperCase());
									config.set(
											"Storage.Parkours." + id
													+ ".Reward.type", "item");
									config.set(
											"Storage.Parkours." + id
													+ ".Reward.quantity",
											quantity);
									main.saveConfig();
									sender.sendMessage(ChatColor.GREEN
											+ "Succesfully set the reward to "
											+ quantity + " " + args[3]);
									return true;
								}
								// With no quantity, or one that is not a whole number in int
								// range, the reward quantity is 1.
								config.set("Storage.Parkours." + id
										+ ".Reward.item", args[3].toUpperCase());
								config.set("Storage.Parkours." + id
										+ ".Reward.type", "item");
								config.set("Storage.Parkours." + id
										+ ".Reward.quantity", 1);
								main.saveConfig();
								sender.sendMessage(ChatColor.GREEN
										+ "Succesfully set the reward to 1 "
										+ args[3]);
								return true;
							} else {
								// Reached for words that match no material and for numeric words.
								sender.sendMessage(ChatColor.RED + args[3]
										+ " is not a valid item!");
								return true;
							}
						}
						if (args[2].equalsIgnoreCase("requirements")) {
							if (args.length == 3) {
								sender.sendMessage(ChatColor.RED + "Usage:"
										+ " /epicparkour set [id]"
										+ " requirements level <quantity>");
								return true;
							}
							if (args[3].equalsIgnoreCase("level")) {
								if (args.length == 4) {
									sender.sendMessage(ChatColor.RED + "Usage:"
											+ " /epicparkour set [id]"
											+ " requirements level <quantity>");
									return true;
								}
								if (isInt(args[4])) {
									int quantity = Integer.parseInt(args[4]);
									// A level of zero or below deletes the whole Requirements
									// section. For example, "level 0" clears it, while "level 5"
									// stores Requirements.Level as 5.
									if (quantity <= 0) {
										config.set("Storage.Parkours." + id
												+ ".Requirements", null);
										main.saveConfig();
										sender.sendMessage(ChatColor.GREEN
												+ "Removed level requirement!");
										return true;
									}
									config.set("Storage.Parkours." + id
											+ ".Requirements.Level", quantity);
									main.saveConfig();
									sender.sendMessage(ChatColor.GREEN
											+ "Set the requirement to level "
											+ quantity + "!");
									return true;
								} else {
									sender.sendMessage(ChatColor.RED + args[4]
											+ " is not a number!");
									return true;
								}
							} else {
								// Level is the only requirement handled; any other word gets the
								// usage text again.
								sender.sendMessage(ChatColor.RED + "Usage: "
										+ "/epicparkour set [id] requirements "
										+ "level <quantity>");
								return true;
							}
						}// ~ If it's none of the above: send notification
						// Reached when args[2] names none of the set options.
						sender.sendMessage(ChatColor.RED
								+ "Usage: /epicparkour set [id] "
								+ "[name],[start],[end],[reward],[requirements]");
						return true;
					} else {
						sender.sendMessage(ChatColor.RED
								+ "That parkour doesn't exist!");
						return true;
					}
				}
			}
			// ~ If the argument is join
			if (args[0].equalsIgnoreCase("join")) {
				if (sender instanceof Player) {
					Player player = (Player) sender;
					// ~ If the player doesn't mention the arguments, send usage
					if (args.length == 1) {
						player.sendMessage(ChatColor.RED
								+ "Usage: /epicparkour join [id]");
						return true;
					}
					String id = args[1];
					if (config.contains("Storage.Parkours." + id)) {
						// Joining is handed to the plugin only after the id has been found in
						// config.
						main.joinParkour(player, id);
						return true;
					}
					player.sendMessage(ChatColor.RED
							+ "That parkour doesn't exist!");
					return true;
				}
				sender.sendMessage(ChatColor.RED
						+ "Only players can use this command!");
				return true;
			}
			// ~ If the argument is leave
			if (args[0].equalsIgnoreCase("leave")) {
				if (sender instanceof Player) {
					Player player = (Player) sender;
					UUID uuid = player.getUniqueId();
					// Being a key in main.parkour is what counts as being in a course here. The
					// same UUID is then removed from ChatShut and timer before returnToLobby is
					// called.
					if (main.parkour.containsKey(uuid)) {
						main.parkour.remove(uuid);
						main.ChatShut.remove(uuid);
						main.timer.remove(uuid);
						sender.sendMessage(ChatColor.GREEN
								+ "Succesfully left the parkour");
						main.returnToLobby(player);
						return true;
					}
					sender.sendMessage(ChatColor.RED
							+ "You are not in a parkour!");
					return true;
				}
				sender.sendMessage(ChatColor.RED
						+ "Only players can use this command!");
				return true;
			}
			// ~ If the first argument is list
			if (args[0].equalsIgnoreCase("list")) {
				if (sender.hasPermission("EpicParkour.list") || sender.isOp()) {
					// Builds a single line from the direct children of Storage.Parkours. For
					// example, two courses give "a (Tower), b (Cave), ", which ends with a
					// trailing comma and space.
					String messagelist = "";
					for (String parkourid : config.getConfigurationSection(
							"Storage.Parkours").getKeys(false)) {
						// ~ Get name
						String parkourname = config
								.getString("Storage.Parkours." + parkourid
										+ ".Name");
						messagelist = messagelist
								+ ChatColor.GREEN + parkourid
								+ " (" + parkourname + "), ";
					}
					sender.sendMessage(messagelist);
					return true;
				} else {
					sender.sendMessage(config
							.getString("Settings.Not_enough_perm_message"));
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("ShutChat")) {
				if (sender instanceof Player) {
					Player player = (Player) sender;
					// Toggles the player's entry in ChatShut, and only while main.isInParkour
					// reports the player as in a course.
					if (!main.ChatShut.contains(player.getUniqueId())) {
						if (main.isInParkour(player)) {
							main.ChatShut.add(player.getUniqueId());
							player.sendMessage(ChatColor.GREEN
									+ "Shutted the chat!");
							return true;
						}
					} else {
						if (main.isInParkour(player)) {
							main.ChatShut.remove(player.getUniqueId());
							player.sendMessage(ChatColor.GREEN
									+ "Unshutted the chat!");
							return true;
						}
					}
				} else {
					sender.sendMessage(ChatColor.RED
							+ "You are not a player!");
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("reloadconfig")) {
				// Either operator status or the reload permission is enough for this subcommand.
				if (sender.isOp() || sender.hasPermission("EpicParkour.reload")) {
					// This reloads through the plugin instance, which hands the new config to
					// this class's cached reference too.
					main.reloadConfigAll();
					sender.sendMessage(ChatColor.GREEN
							+ "Reloaded the config!");
				} else {
					sender.sendMessage(config
							.getString("Settings.Not_enough_perm_message"));
				}
				// Returns true whether or not the reload was allowed, since both outcomes already
				// sent a message.
				return true;
			}
			if (args[0].equalsIgnoreCase("setlobby")) {
				// setlobby needs both operator status and the permission, unlike the other checks,
				// which accept either one.
				if (sender.isOp() && sender.hasPermission("EpicParkour.setlobby")) {
					if (args.length >= 2) {
						// The word "null" turns the lobby off by setting hasLobby to false; the
						// stored lobby coordinates stay in config.
						if (args[1].equalsIgnoreCase("null")) {
							config.set("Settings.Lobby.hasLobby", false);
							main.saveConfig();
							sender.sendMessage(ChatColor.GREEN
									+ "Removed lobby!");
							return true;
						}
					}
					if (sender instanceof Player) {
						Player player = (Player) sender;
						// The lobby is the sender's block position and world name, with no view
						// angles.
						config.set("Settings.Lobby.hasLobby", true);
						config.set("Settings.Lobby.X", player.getLocation().getBlockX());
						config.set("Settings.Lobby.Y", player.getLocation().getBlockY());
						config.set("Settings.Lobby.Z", player.getLocation().getBlockZ());
						config.set("Settings.Lobby.World", player.getLocation().getWorld().getName());
						main.saveConfig();
						player.sendMessage(ChatColor.GREEN
								+ "Set the lobby to your location!");
						return true;
					} else {
						sender.sendMessage(ChatColor.RED
								+ "You are not a player!");
						return true;
					}
				} else {
					sender.sendMessage(config
							.getString("Settings.Not_enough_perm_message"));
					return true;
				}
			}
		}
		// Reached when the command name differs or no branch returned; Bukkit then sends the
		// command's registered usage.
		return false;
	}

	/**
	 * Takes the plugin's config again after it was reloaded, so the lookups in onCommand see the
	 * file's current contents and the changes are the ones saveConfig writes.
	 */
	public void reloadConfigCommands() {
		config = main.getConfig();
	}

	/**
	 * True when Integer.parseInt takes the argument, so decimals and numbers beyond int range are
	 * refused before they are parsed.
	 */
	private static boolean isInt(String arg) {
		try {
			// parseInt accepts a leading sign, so "-4" and "+7" pass, while "12.5" and
			// "3000000000" are refused.
			Integer.parseInt(arg);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
