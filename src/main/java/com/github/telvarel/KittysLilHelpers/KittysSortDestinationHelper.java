/*
 * Keeps the named sort destinations (a world plus two corner coordinates and an owner) in memory
 * and persists them under the "Destinations" section of the plugin config. Entries are read from
 * that section only on first access: each accessor calls initialize() while the map is still null.
 * The /sortdest command handler changes this map through add, update, delete and setowner. Only
 * delete writes the config immediately. Other changes reach the file when save() copies every
 * entry back into its subsection and saves the plugin config.
 */
package com.github.telvarel.KittysLilHelpers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Wraps the destinations map and its config section, and dispatches the sortdest subcommands.
 */
public class KittysSortDestinationHelper {
	
	//Constants for Config
	private final String SECTION = "Destinations";
	/**
	 * The world is stored as its UUID string, not its name, and initialize() parses it back with
	 * UUID.fromString.
	 */
	private final String WORLD   = "World";
	/**
	 * The owner is written as a UUID string by save() and read back by name-or-UUID lookup in
	 * initialize().
	 */
	private final String OWNER   = "Owner";
	/**
	 * X1..Z2 are block coordinates; after add/update, X1 <= X2, Y1 <= Y2 and Z1 <= Z2 hold.
	 */
	private final String X1 = "X1";
	private final String Y1 = "Y1";
	private final String Z1 = "Z1";
	private final String X2 = "X2";
	private final String Y2 = "Y2";
	private final String Z2 = "Z2";

	// Main configuration
	private KittysLilHelpers owningPlugin = null;
	/**
	 * Never null after construction, because the constructor creates the section when the config
	 * lacks it.
	 */
	private ConfigurationSection destinationsconfig = null; // Just the part needed for sortdestinations
	/**
	 * Null means not yet loaded; every public accessor checks for null and calls initialize()
	 * first, and save() skips writing while it is null.
	 */
	private HashMap<String, KittysSortDestination> destinations = null;

	public KittysSortDestinationHelper(KittysLilHelpers owningPlugin) {
		this.owningPlugin = owningPlugin;
		// Load relevant section from file(s)
		if (getOwningPlugin().getConfig().contains(SECTION))
			destinationsconfig = getOwningPlugin().getConfig().getConfigurationSection(SECTION);				
		else
			destinationsconfig = getOwningPlugin().getConfig().createSection(SECTION);
	}
	
	/**
	 * Rebuilds the map from scratch, one entry per direct child key of the section, so any unsaved
	 * in-memory entries are dropped.
	 */
	private void initialize() {
		getOwningPlugin().getLogger().info("Loading SortDestinations...");		
		destinations = new HashMap<String, KittysSortDestination>();
		Set<String> k = destinationsconfig.getKeys(false);
		Iterator<String> it = k.iterator();
		while (it.hasNext()) {
			ConfigurationSection s = destinationsconfig.getConfigurationSection(it.next());
			// Both corners share the one stored world.
			World w = getOwningPlugin().getServer().getWorld(UUID.fromString(s.getString(WORLD)));
			Location l1 = new Location(w,s.getInt(X1),s.getInt(Y1),s.getInt(Z1));			
			Location l2 = new Location(w,s.getInt(X2),s.getInt(Y2),s.getInt(Z2));
			OfflinePlayer p = getOwningPlugin().getOfflinePlayer(s.getString(OWNER));
			// The config key becomes the destination name, which is also the map key.
			KittysSortDestination newDestination = new KittysSortDestination(getOwningPlugin(),s.getName(),p,l1,l2);
			destinations.put(newDestination.getName(), newDestination);
		}
		getOwningPlugin().getLogger().info("Done, " + destinations.size() + " SortDestinations loaded.");		
	}

	public KittysLilHelpers getOwningPlugin() {
		return owningPlugin;
	}

	// Retrieves a SortDestination.
	public KittysSortDestination getSortDestination(int index) {
		if (destinations == null)
			initialize();

		if (index >= 0 && index < destinations.size()) {
			// The index follows the HashMap's iteration order, not insertion order, so an index
			// can point to a different entry after any put or remove.
			String key = (String) destinations.keySet().toArray()[index];
			return destinations.get(key);
		} else
			return null;
	}
	
	public KittysSortDestination getSortDestination(String name) {
		if (destinations == null)
			initialize();
		// Returns null both for unknown names and when the name is absent after loading.
		if (destinations.containsKey(name))
			return destinations.get(name);
		else
			return null;
	}

	public boolean containsKey(String name) {
		if (destinations == null)
			initialize();

		return destinations.containsKey(name);
	}

	public int getLength() {
		if (destinations == null)
			initialize();
		return destinations.size();
	}

	/**
	 * Prints one description line per destination, in map iteration order; with none it prints
	 * only the heading.
	 */
	private void listDestinations(CommandSender sender) {
		Iterator<KittysSortDestination> values = getValueIterator();
		sender.sendMessage("Known SortDestinations:");
		while (values.hasNext()) {
			sender.sendMessage(values.next().getDescription());
		}
	}
	
	public Iterator<String> getKeyIterator() {
		if (destinations == null)
			initialize();
		return destinations.keySet().iterator();
	}
	
	public Iterator<KittysSortDestination> getValueIterator() {
		if (destinations == null)
			initialize();
		return destinations.values().iterator();
	}

	/**
	 * Unlike add/update, this saves the config right away. It clears the key in the section by
	 * setting it to null, so a later save() does not write the entry back.
	 */
	public boolean remove(String name) {
		if (destinations == null)
			initialize();
		
		if (containsKey(name)) {
			destinations.remove(name);
			destinationsconfig.set(name, null);
			getOwningPlugin().saveConfig();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Always returns true, so usage errors are reported through sender messages rather than the
	 * return value. p is null when the command does not come from a player; w is the world used
	 * when no world name is given.
	 */
	public boolean doCommand(CommandSender sender, World w, Player p, String[] args) {
		int x1, x2, y1, y2, z1, z2;
		World wDest;
		// No arguments falls through to the help text.
		if (args.length==0)
			args = new String[] {"help"};
		
		if (args[0].compareToIgnoreCase("help") == 0) {
			sender.sendMessage("KittysLilHelpers - Command set " + ChatColor.BLUE + "sortdest");
			sender.sendMessage("  Options (case-insensitive):");
			sender.sendMessage("  " + ChatColor.BLUE + "help     " + ChatColor.RESET
					+ "Displays this information.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortdest [help]");			
			sender.sendMessage("  " + ChatColor.BLUE + "add      " + ChatColor.RESET
					+ "Adds new SortDestination for given Range.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortdest add [Name] [X1] [Y1] [Z1] [X2] [Y2] [Z2]");
			sender.sendMessage("  " + ChatColor.BLUE + "update   " + ChatColor.RESET
					+ "Updates existing SortSource to given Range.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortdest update [Name] [X1] [Y1] [Z1] [X2] [Y2] [Z2]");
			sender.sendMessage("  " + ChatColor.BLUE + "delete   " + ChatColor.RESET
					+ "Removes a SortDestination.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortdest delete [Name]");
			sender.sendMessage("  " + ChatColor.BLUE + "setowner " + ChatColor.RESET
					+ "Changes the owner of a SortDestination");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortdest setowner [SortDestinationName] [PlayerName or UUID]");	
			sender.sendMessage("  " + ChatColor.BLUE + "info     " + ChatColor.RESET
					+ "Displays Details on given SortDestination");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortdest info [SortDestinationName]");
			sender.sendMessage("  " + ChatColor.BLUE + "list     " + ChatColor.RESET
					+ "Lists all SortDestinations");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortdest list");
		} else if (args[0].compareToIgnoreCase("list") == 0) {
			listDestinations(sender);
		} else if (args[0].compareToIgnoreCase("delete") == 0) {
			if (args.length < 2) {
				sender.sendMessage("Missing argument(s).");
			} else if (containsKey(args[1])) {
				KittysSortDestination delete = getSortDestination(args[1]);
				// Removal is allowed for the owner, an operator, or a non-player sender (p ==
				// null).
				if (p != null && !delete.getOwner().getUniqueId().equals(p.getUniqueId()) && !p.isOp()) {
					sender.sendMessage("You are not allowed to delete this SortDestination.");
					return true;
				}
				// Flame effects mark both corners before the entry is removed.
				delete.getLocation1().getWorld().playEffect(delete.getLocation1(), Effect.MOBSPAWNER_FLAMES, 1);
				delete.getLocation2().getWorld().playEffect(delete.getLocation2(), Effect.MOBSPAWNER_FLAMES, 1);
				remove(delete.getName());
				sender.sendMessage("SortDestination " + args[1] + " deleted.");
			} else {
				sender.sendMessage("SortDestination " + args[1] + " is not defined.");
			}
		} else if (args[0].compareToIgnoreCase("setowner") == 0) {
			// Needs at least name and new owner, e.g. "setowner Hangar Alex" gives args.length 3.
			if (args.length > 2) {
				if (containsKey(args[1])) {
					KittysSortDestination current = getSortDestination(args[1]);
					if (current.getOwner().getUniqueId().equals(p.getUniqueId()) || p.isOp() == true) {
						OfflinePlayer newOwner = getOwningPlugin().getOfflinePlayer(args[2]);
						if (newOwner != null) {
							current.setOwner(newOwner);
							sender.sendMessage("Updated SortDestination "+current.getName()+", new Owner: "+newOwner.getName());
						} else {
							sender.sendMessage("No player with name or UUID "+args[2]+" found.");
						}
					} else {
						sender.sendMessage("You are not allowed to change this SortDestinations' owner.");
					}
				} else {
					sender.sendMessage("Invalid SortDestination: \""+args[1]+"\".");
				}
			} else {
				sender.sendMessage("Missing argument(s).");
			}				
		} else if (args[0].compareToIgnoreCase("add") == 0 || args[0].compareToIgnoreCase("update") == 0) {
			// Reset so every path below starts from known values; the 8- and 9-argument branches
			// overwrite them.
			wDest = null; x1 = 0; x2 = 0; y1 = 0; y2 = 0; z1 = 0; z2 = 0;			
			// Nine arguments means a world name at args[2], shifting the coordinates to
			// args[3..8].
			if (args.length == 9) {
				// /sortdest add Name World X1 Y1 Z1 X2 Y2 Z2 - i.e.
				// /sortdest add Hangar world 0 0 0 10 10 10
				wDest = getOwningPlugin().getServer().getWorld(args[2]);
				x1 = Integer.parseInt(args[3]); y1 = Integer.parseInt(args[4]); z1 = Integer.parseInt(args[5]);
				x2 = Integer.parseInt(args[6]); y2 = Integer.parseInt(args[7]); z2 = Integer.parseInt(args[8]);				
			} else if (args.length == 8) {
				// /sortdest add Name X1 Y1 Z1 X2 Y2 Z2 - i.e.
				// /sortdest add Hangar 0 0 0 10 10 10
				wDest = w;
				x1 = Integer.parseInt(args[2]); y1 = Integer.parseInt(args[3]); z1 = Integer.parseInt(args[4]);
				x2 = Integer.parseInt(args[5]); y2 = Integer.parseInt(args[6]); z2 = Integer.parseInt(args[7]);				
			} else {
				sender.sendMessage("Invalid argument count for sortdest " + args[0] + ".");
				return true;
			}
			// getWorld returns null for an unknown world name, and w can be null for the
			// 8-argument form.
			if (wDest == null) {
				sender.sendMessage("Target world not found.");
			} else {
				// Put the smaller coordinate first on every axis
				int swap = Math.min(x1, x2); x2 = Math.max(x1, x2); x1 = swap;
				swap = Math.min(y1, y2); y2 = Math.max(y1, y2); y1 = swap;
				swap = Math.min(z1, z2); z2 = Math.max(z1, z2); z1 = swap;
				// The new entry is only in memory here; it reaches the config file when save()
				// runs.
				if (args[0].compareToIgnoreCase("add") == 0) {					
					if (containsKey(args[1])) {
						sender.sendMessage("SortDestination " + args[1] + " already exists, use \"sortdest update\" to change its range.");
					} else if (p == null) {
						sender.sendMessage("sortdest add can only be issued by a player.");
					} else {						
						KittysSortDestination newDest = new KittysSortDestination(getOwningPlugin(), args[1], p, new Location(wDest,x1,y1,z1),new Location(wDest, x2, y2, z2));
						destinations.put(newDest.getName(), newDest);							
						sender.sendMessage("Created SortDestination: "+newDest.getDescription());
					}
				} else {
					if (!containsKey(args[1])) {
						sender.sendMessage("SortDestination " + args[1] + " does not exist, use \"sortdest add\" to create it.");
					} else if (p != null && !getSortDestination(args[1]).getOwner().getUniqueId().equals(p.getUniqueId()) && !p.isOp()) {
						sender.sendMessage("You are not allowed to change this SortDestinations' range.");
					} else {
						// Both corners are replaced, and both take the (possibly new) world wDest.
						getSortDestination(args[1]).setLocation1(new Location(wDest,x1,y1,z1));
						getSortDestination(args[1]).setLocation2(new Location(wDest,x2,y2,z2));
						sender.sendMessage("Updated SortDestination: "+getSortDestination(args[1]).getDescription());						
					}
				}				
			}
		} else if (args[0].compareToIgnoreCase("info") == 0) {
			// Without a name nothing is printed.
			if (args.length > 1) {
				if (containsKey(args[1])) {
					KittysSortDestination current = getSortDestination(args[1]);
					sender.sendMessage(current.getDescription());
					// The reported count is the number of inventory locations the destination
					// returns.
					HashMap<Location, Inventory> all = current.getInventories();
					sender.sendMessage("Chests in Destination: " + all.size() + ".");
				} else {
					sender.sendMessage("SortDestination " + args[1] + " does not exist.");
				}
			}
		} else {
			sender.sendMessage("Invalid option for sortdest: \"" + args[0] + "\".");
		}

		return true;
	}
	
	/**
	 * Writes every in-memory entry into its own subsection, creating the subsection for newly
	 * added names, then saves the plugin config once.
	 */
	public void save() {
		if (destinations == null) {
			getOwningPlugin().getLogger().info("SortDestinations have not been touched, skipping save.");
			return;
		}
		
		getOwningPlugin().getLogger().info("Saving SortDestinations...");
		Iterator<KittysSortDestination> values = getValueIterator();
		while (values.hasNext()) {
			KittysSortDestination current = values.next();
			ConfigurationSection currentConfig = null;
			
			if (destinationsconfig.contains(current.getName()))
				currentConfig = destinationsconfig.getConfigurationSection(current.getName());				
			else
				currentConfig = destinationsconfig.createSection(current.getName());
			
			currentConfig.set(OWNER, ""+current.getOwner().getUniqueId());
			// Only Location1's world is saved, since add and update give both corners the same
			// world.
			currentConfig.set(WORLD, ""+current.getLocation1().getWorld().getUID());
			// Block coordinates are saved as integers, so any fractional part of a location is
			// dropped.
			currentConfig.set(X1, current.getLocation1().getBlockX());
			currentConfig.set(Y1, current.getLocation1().getBlockY());
			currentConfig.set(Z1, current.getLocation1().getBlockZ());
			currentConfig.set(X2, current.getLocation2().getBlockX());
			currentConfig.set(Y2, current.getLocation2().getBlockY());
			currentConfig.set(Z2, current.getLocation2().getBlockZ());						
		}
		getOwningPlugin().saveConfig();
		getOwningPlugin().getLogger().info("Done.");
	}
}
