/*
 * Stand-in for a Bukkit 1.12 server (stubs/, not the real one). Started in a folder whose plugins/
 * holds plug-in jars, it loads each through its plugin.yml, enables it, then carries out the
 * console actions of shared/jobs.md, one a line on standard input, and prints what everyone is
 * told. Tests drive the same class with the plug-in from their own class path.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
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
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	/**
	 * The data folder of the plug-in being built, which JavaPlugin takes in its constructor.
	 */
	public File loading;
	/**
	 * Every line printed.
	 */
	public final List<String> log = new ArrayList<String>();
	private final File folder;
	private final PrintStream out;
	private final CommandSender console = new CommandSender("console", Arrays.asList("op"));
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// Each new Server replaces the one Bukkit hands out, so tests can restart; the real
		// Bukkit.setServer refuses a second server.
		Bukkit.server = this;
		world("world");
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && server.run(line)) {
		}
		server.disable();
	}

	/**
	 * Reads plugin.yml through the loader, registers its commands and builds its main class.
	 */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		loading = new File(folder, "plugins/" + description.get("name"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (String name : declared.keySet()) {
			commands.put(name, new Command(name, String.valueOf(declared.get(name).get("usage"))));
		}
		plugins.add((JavaPlugin) loader.loadClass((String) description.get("main")).newInstance());
	}

	public void enable() {
		for (JavaPlugin plugin : plugins) {
			plugin.onEnable();
		}
	}

	public void disable() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	/**
	 * Carries out one console action; false for stop. What it throws is printed.
	 */
	public boolean run(String line) {
		String[] w = line.trim().split(" +");
		try {
			switch (w[0]) {
			case "stop":
				return false;
			case "join":
				Player joining = new Player(w[1], Arrays.asList(w).subList(2, w.length), new Location(world("world"), 0, 64, 0));
				players.put(w[1], joining);
				pluginManager.callEvent(new PlayerJoinEvent(joining));
				break;
			case "quit":
				pluginManager.callEvent(new PlayerQuitEvent(player(w[1])));
				players.remove(w[1]);
				break;
			case "chat":
				chat(player(w[1]), line.trim().split(" +", 3)[2]);
				break;
			case "console":
				dispatch(console, line.trim().split(" +", 2)[1]);
				break;
			case "move":
				Player mover = player(w[1]);
				Location from = mover.getLocation();
				// Teleports first and then fires a move event built from the player alone, whereas
				// Bukkit fires a cancellable PlayerMoveEvent with from and to before the move
				// takes effect.
				mover.teleport(new Location(w.length > 7 ? world(w[7]) : from.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
						Double.parseDouble(w[4]), w.length > 6 ? Float.parseFloat(w[5]) : from.getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch()));
				pluginManager.callEvent(new PlayerMoveEvent(mover));
				break;
			case "block":
				blockAt(world(w[1]), w).setType(Material.valueOf(w[5]), w.length > 6 ? number(w[6]) : 0);
				break;
			case "sign":
				Player writer = player(w[1]);
				Block block = blockAt(writer.getWorld(), w);
				block.setType(Material.SIGN_POST, 0);
				String[] lines = Arrays.copyOf((line.trim().split(" +", 6)[5] + "|||").split("\\|", -1), 4);
				pluginManager.callEvent(new SignChangeEvent(writer, lines));
				Sign sign = (Sign) block.getState();
				for (int i = 0; i < lines.length; i++) {
					sign.setLine(i, lines[i]);
				}
				sign.update(true);
				print("sign: " + block);
				break;
			case "click":
				Player clicker = player(w[1]);
				pluginManager.callEvent(new PlayerInteractEvent(clicker, Action.RIGHT_CLICK_BLOCK, blockAt(clicker.getWorld(), w)));
				break;
			case "look":
				print("look: " + blockAt(world(w[1]), w));
				break;
			case "damage":
				print("damage: " + (pluginManager.callEvent(new EntityDamageEvent(player(w[1]))).isCancelled() ? "cancelled" : "taken"));
				break;
			case "hunger":
				print("hunger: " + (pluginManager.callEvent(new FoodLevelChangeEvent(player(w[1]))).isCancelled() ? "cancelled" : "taken"));
				break;
			case "give":
				player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2]), number(w[3])));
				break;
			case "inv":
				print("inv: " + player(w[1]).getInventory());
				break;
			case "where":
				print("where: " + player(w[1]));
				break;
			case "tick":
				for (int i = 0; i < number(w[1]); i++) {
					// Runs the given number of scheduler ticks at once with no waiting, where a
					// real server runs 20 ticks a second.
					scheduler.tick();
				}
				break;
			default:
				if (!w[0].isEmpty() && !w[0].startsWith("#")) {
					print("unknown action: " + line);
				}
			}
		} catch (Throwable e) {
			error(e);
		}
		return true;
	}

	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			dispatch(player, text);
			return;
		}
		// Fires the chat event on the calling thread and then sends the line to the recipients
		// left in it; Bukkit fires AsyncPlayerChatEvent off the main thread for player chat.
		AsyncPlayerChatEvent event = pluginManager.callEvent(new AsyncPlayerChatEvent(player, new LinkedHashSet<Player>(players.values())));
		if (!event.isCancelled()) {
			for (Player recipient : event.getRecipients()) {
				recipient.sendMessage("<" + player.getName() + "> " + text);
			}
		}
	}

	private void dispatch(CommandSender sender, String text) {
		String[] words = text.replaceFirst("^/", "").split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private Player player(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return players.get(name);
	}

	/**
	 * Actions create a world for any name on first use, such as nether, whereas Bukkit's getWorld
	 * only finds worlds the server has loaded.
	 */
	private World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	/**
	 * The block at the action's X Y Z, its words 2 to 4.
	 */
	private static Block blockAt(World world, String[] w) {
		return world.getBlockAt(number(w[2]), number(w[3]), number(w[4]));
	}

	private static int number(String text) {
		return Integer.parseInt(text);
	}

	public void print(String text) {
		log.add(text);
		out.println(text);
	}

	public void error(Throwable error) {
		print("error: " + error);
		error.printStackTrace(out);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players.values());
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}
}
