// Stand-in for the Bukkit API (see README), not the real one.
// A small in-memory game server: one world, players made up by the console, one plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.CommandBlock;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * In Bukkit, Server is an interface that the server software implements. This stub is a class that
 * also owns the console loop, loads a single plug-in and turns console lines into events and
 * commands.
 */
public class Server {
	private final File dir;
	private final File playersFile;
	private final PrintStream out;
	private final World world = new World(this, "world");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<UUID, OfflinePlayer> players = new LinkedHashMap<>();
	private final List<ShapedRecipe> recipes = new ArrayList<>();
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public String getName() { return "CONSOLE"; }
		public Server getServer() { return Server.this; }
	};

	// Players who ever joined are read back from players.txt beside plugins/.
	public Server(File dir, PrintStream out) throws IOException {
		this.dir = dir;
		this.out = out;
		playersFile = new File(dir, "players.txt");
		if (playersFile.exists())
			for (String name : Files.readAllLines(playersFile.toPath())) {
				OfflinePlayer known = new OfflinePlayer(name);
				players.put(known.getUniqueId(), known);
			}
	}

	// Start: java org.bukkit.Server <plugin jar>; the console reads standard input.
	public static void main(String[] args) throws Exception {
		URL[] jars = new URL[args.length];
		for (int i = 0; i < args.length; i++)
			jars[i] = new File(args[i]).toURI().toURL();
		new Server(new File("."), System.out).run(new URLClassLoader(jars, Server.class.getClassLoader()),
				new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(ClassLoader loader, BufferedReader in) throws Exception {
		plugin = JavaPlugin.load(this, loader);
		log("Enabling " + plugin.getName());
		plugin.onEnable();
		log("Done, type a command");
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				if (!line.isBlank())
					console(line.trim());
			} catch (Exception e) {
				log("Error: " + e);
			}
		}
		log("Disabling " + plugin.getName());
		try {
			plugin.onDisable();
		} catch (Exception e) {
			log("Error: " + e);
		}
	}

	private void console(String line) throws Exception {
		String[] a = line.split("\\s+");
		switch (a[0]) {
		case "as":
			dispatch(player(a[1]), Arrays.copyOfRange(a, 2, a.length));
			break;
		case "op":
			player(a[1]).setOp(true);
			break;
		case "sit":
			player(a[1]).sit();
			break;
		case "tp":
			Player moved = player(a[1]);
			Location l = moved.getLocation();
			moved.teleport(new Location(world, num(a[2]), num(a[3]), num(a[4]),
					a.length > 6 ? (float) num(a[5]) : l.getYaw(), a.length > 6 ? (float) num(a[6]) : l.getPitch()));
			break;
		case "setblock":
			block(a, 1).setType(Material.valueOf(a[4].toUpperCase()));
			break;
		case "additem":
			ItemStack stack = new ItemStack(Material.valueOf(a[4].toUpperCase()), Integer.parseInt(a[5]));
			log("Did not fit: " + ((Chest) block(a, 1).getState()).getInventory().addItem(stack));
			break;
		case "place":
			Block placed = block(a, 2);
			Material old = placed.getType();
			ItemStack item = new ItemStack(Material.valueOf(a[5].toUpperCase()), 1);
			if (a.length > 6) {
				ItemMeta meta = item.getItemMeta();
				meta.setLore(Arrays.asList(line.split("\\s+", 7)[6]));
				item.setItemMeta(meta);
			}
			placed.setType(item.getType());
			if (pluginManager.callEvent(new BlockPlaceEvent(placed, player(a[1]), item)).isCancelled())
				placed.setType(old);
			break;
		case "break":
			Block broken = block(a, 2);
			if (!pluginManager.callEvent(new BlockBreakEvent(broken, player(a[1]))).isCancelled())
				broken.setType(Material.AIR);
			break;
		case "power":
			Block b = block(a, 1);
			dispatch(new BlockCommandSender(b), ((CommandBlock) b.getState()).getCommand().split("\\s+"));
			break;
		case "show":
			log(block(a, 1).toString());
			break;
		case "save-all":
			pluginManager.callEvent(new WorldSaveEvent());
			log("Saved the world");
			break;
		default:
			dispatch(console, a);
		}
	}

	private static double num(String s) {
		return Double.parseDouble(s);
	}

	private Block block(String[] a, int from) {
		return world.getBlockAt((int) num(a[from]), (int) num(a[from + 1]), (int) num(a[from + 2]));
	}

	// A player joins the first time a line names it.
	private Player player(String name) throws IOException {
		OfflinePlayer known = players.get(new OfflinePlayer(name).getUniqueId());
		if (known instanceof Player)
			return (Player) known;
		if (known == null)
			Files.write(playersFile.toPath(), (name + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		Player p = new Player(this, name, new Location(world, 0.5, 64, 0.5));
		players.put(p.getUniqueId(), p);
		log(name + " joined the game");
		return p;
	}

	/**
	 * Bukkit tests the permission a plugin.yml command names before onCommand runs; this stub
	 * calls onCommand directly, so any permission refusal comes from the plug-in itself.
	 */
	private void dispatch(CommandSender sender, String[] a) {
		String label = a[0].startsWith("/") ? a[0].substring(1) : a[0];
		Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) plugin.getDescription().get("commands")).get(label.toLowerCase());
		if (info == null) {
			sender.sendMessage("Unknown command: " + label);
			return;
		}
		Command cmd = new Command(label.toLowerCase(), info);
		try {
			if (!plugin.onCommand(sender, cmd, label, Arrays.copyOfRange(a, 1, a.length)))
				sender.sendMessage(cmd.getUsage());
		} catch (Exception e) {
			sender.sendMessage("An internal error occurred while performing this command: " + e);
		}
	}

	public Object getPermissionDefault(String permission) {
		Map<?, ?> perm = (Map<?, ?>) ((Map<?, ?>) plugin.getDescription().get("permissions")).get(permission);
		return perm == null ? null : perm.get("default");
	}

	public void log(String message) {
		out.println(message);
	}

	public File getWorldContainer() { return dir; }
	public PluginManager getPluginManager() { return pluginManager; }
	public List<World> getWorlds() { return Collections.singletonList(world); }

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public World getWorld(UUID uid) {
		return world.getUID().equals(uid) ? world : null;
	}

	public boolean addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
		log("Added recipe: " + recipe);
		return true;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return players.getOrDefault(id, new OfflinePlayer(null, id));
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return players.values().toArray(new OfflinePlayer[0]);
	}

	public Player getPlayer(UUID id) {
		OfflinePlayer p = players.get(id);
		return p instanceof Player ? (Player) p : null;
	}

	/**
	 * Every Player created by a console line counts as online for the rest of the run, since
	 * nobody ever quits, unlike on a real server.
	 */
	public List<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (OfflinePlayer p : players.values())
			if (p instanceof Player)
				online.add((Player) p);
		return online;
	}
}
