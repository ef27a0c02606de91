/*
 * Keeps the named SortSources, each a chest location with an owner, mirrors them in the config's
 * Sources section and carries out the /sortsource options. The constructor only obtains or creates
 * that section. The name map stays null until a lookup, an iteration or a command calls
 * initialize, which builds one KittysSortSource per subsection. Every map access goes through that
 * null check, so callers need no set-up order, and save skips writing when nothing was ever
 * loaded. Deleting drops both the map entry and the subsection and saves the file at once, while
 * added or moved sources are written when save rewrites every source.
 */
package com.github.telvarel.KittysLilHelpers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class KittysSortSourceHelper {
	
	//Constants for Config
	private final String SECTION = "Sources";
	/**
	 * Each source is the subsection Sources.<name>, holding the world's UUID and the owner's UUID
	 * as strings and the chest's block coordinates X, Y, Z as integers.
	 */
	private final String WORLD   = "World";
	private final String OWNER   = "Owner";
	private final String X = "X";
	private final String Y = "Y";
	private final String Z = "Z";

	// Main configuration
	private KittysLilHelpers owningPlugin = null;
	private ConfigurationSection sourcesconfig = null; // Just the part needed for sortsources
	/**
	 * Null until initialize runs, which is how save knows nothing was touched; keys are source
	 * names, matching the subsection keys.
	 */
	private HashMap<String, KittysSortSource> sources = null;

	public KittysSortSourceHelper(KittysLilHelpers owningPlugin) {
		this.owningPlugin = owningPlugin;
		// Load relevant section from file(s)
		if (getOwningPlugin().getConfig().contains(SECTION))
			sourcesconfig = getOwningPlugin().getConfig().getConfigurationSection(SECTION);				
		else
			sourcesconfig = getOwningPlugin().getConfig().createSection(SECTION);
	}
	
	private void initialize() {
		getOwningPlugin().getLogger().info("Loading SortSources...");		
		sources = new HashMap<String, KittysSortSource>();
		Set<String> k = sourcesconfig.getKeys(false);
		Iterator<String> it = k.iterator();
		while (it.hasNext()) {
			ConfigurationSection s = sourcesconfig.getConfigurationSection(it.next());
			// A World value that is missing or not a UUID makes UUID.fromString throw. Because the
			// map was assigned before the loop, loading then stops with the entries read so far
			// and is not tried again. An unknown world UUID gives a Location with a null world.
			World w = getOwningPlugin().getServer().getWorld(UUID.fromString(s.getString(WORLD)));
			Location l = new Location(w,s.getInt(X),s.getInt(Y),s.getInt(Z));			
			// The owner is looked up from the stored UUID string through the plug-in's
			// getOfflinePlayer, the same call setowner uses for a typed name or UUID.
			OfflinePlayer p = getOwningPlugin().getOfflinePlayer(s.getString(OWNER));
			// getName gives the subsection's own key, so the source keeps the name it was saved
			// under.
			KittysSortSource newSource = new KittysSortSource(getOwningPlugin(),s.getName(),p,l);
			sources.put(newSource.getName(), newSource);
		}
		getOwningPlugin().getLogger().info("Done, " + sources.size() + " SortSources loaded.");		
	}

	public KittysLilHelpers getOwningPlugin() {
		return owningPlugin;
	}

	// Retrieves a SortSource.
	public KittysSortSource getSortSource(String name) {
		// Names are case-sensitive: options match ignoring case, but Box and box are different
		// sources.
		if (sources == null)
			initialize();
		if (sources.containsKey(name))
			return sources.get(name);
		else
			return null;
	}

	// Retrieves the SortSource whose chest holds the given inventory.
	public KittysSortSource getSortSource(Inventory inventory) {
		// Linear scan with Inventory.equals against each source's chest; the first match wins, and
		// null comes back if none matches.
		Iterator<KittysSortSource> values = getValueIterator();
		while (values.hasNext()) {
			KittysSortSource current = values.next();
			if (inventory.equals(current.getInventory()))
				return current;
		}
		return null;
	}

	public boolean containsKey(String name) {
		if (sources == null)
			initialize();

		return sources.containsKey(name);
	}

	private void listSources(CommandSender sender) {
		Iterator<KittysSortSource> values = getValueIterator();
		sender.sendMessage("Known SortSources:");
		while (values.hasNext()) {
			sender.sendMessage(values.next().getDescription());
		}
	}
	
	private Iterator<KittysSortSource> getValueIterator() {
		if (sources == null)
			initialize();
		return sources.values().iterator();
	}

	public boolean remove(String name) {
		if (sources == null)
			initialize();
		
		if (containsKey(name)) {
			sources.remove(name);
			// Setting a key to null removes that subsection, and saveConfig then writes the file,
			// so a deletion persists even if save never runs.
			sourcesconfig.set(name, null);
			getOwningPlugin().saveConfig();
			return true;
		} else {
			return false;
		}
	}
	
	// The chest the player looks at, or null.
	private BlockState getTargetChest(Player p) {
		// Plain and trapped chests both count; any other block, or none, gives null.
		BlockState target = getOwningPlugin().getTargetBlock(p, null, 5);
		if (target != null && (target.getType() == Material.CHEST || target.getType() == Material.TRAPPED_CHEST))
			return target;
		return null;
	}
	
	/**
	 * Picks the option from args[0] ignoring case and reports every outcome as a message. It
	 * always returns true, so the caller never falls back to a usage text. p is null when the
	 * sender is not a player.
	 */
	public boolean doCommand(CommandSender sender, World w, Player p, String[] args) {
		BlockState target;
		// Giving no option shows the help, the same as /sortsource help.
		if (args.length==0)
			args = new String[] {"help"};
		
		if (args[0].compareToIgnoreCase("help") == 0) {
			sender.sendMessage("KittysLilHelpers - Command set " + ChatColor.BLUE + "sortsource");
			sender.sendMessage("  Options (case-insensitive):");
			sender.sendMessage("  " + ChatColor.BLUE + "help     " + ChatColor.RESET
					+ "Displays this information.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortsource [help]");			
			sender.sendMessage("  " + ChatColor.BLUE + "add      " + ChatColor.RESET
					+ "Adds targeted chest as new SortSource.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortsource add [Name]");
			sender.sendMessage("  " + ChatColor.BLUE + "update   " + ChatColor.RESET
					+ "Moves existing SortSource to targeted chest.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortsource update [Name]");
			sender.sendMessage("  " + ChatColor.BLUE + "delete   " + ChatColor.RESET
					+ "Removes a SortSource.");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortsource delete [Name]");
			sender.sendMessage("  " + ChatColor.BLUE + "setowner " + ChatColor.RESET
					+ "Changes the owner of a SortSource");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortsource setowner [SortSourceName] [PlayerName or UUID]");	
			sender.sendMessage("  " + ChatColor.BLUE + "info     " + ChatColor.RESET
					+ "Displays Details on given SortSource");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortsource info [SortSourceName]");
			sender.sendMessage("  " + ChatColor.BLUE + "list     " + ChatColor.RESET
					+ "Lists all SortSources");
			sender.sendMessage("          Usage: " + ChatColor.YELLOW + "/sortsource list");
		} else if (args[0].compareToIgnoreCase("list") == 0) {
			listSources(sender);
		} else if (args[0].compareToIgnoreCase("delete") == 0) {
			if (args.length < 2) {
				sender.sendMessage("Missing argument(s).");
			} else if (containsKey(args[1])) {
				KittysSortSource delete = getSortSource(args[1]);
				// A null p (the console) skips this check; otherwise only the owner, compared by
				// UUID, or an op may delete.
				if (p != null && !delete.getOwner().getUniqueId().equals(p.getUniqueId()) && !p.isOp()) {
					sender.sendMessage("You are not allowed to delete this SortSource.");
					return true;
				}
				delete.getLocation().getWorld().playEffect(delete.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
				// remove also deletes the config subsection and saves the file straight away.
				remove(delete.getName());
				sender.sendMessage("SortSource " + args[1] + " deleted.");
			} else {
				sender.sendMessage("SortSource " + args[1] + " is not defined.");
			}
		} else if (args[0].compareToIgnoreCase("setowner") == 0) {
			if (args.length > 2) {
				if (containsKey(args[1])) {
					KittysSortSource current = getSortSource(args[1]);
					if (current.getOwner().getUniqueId().equals(p.getUniqueId()) || p.isOp() == true) {
						// Per the help text, args[2] may be a player name or a UUID; null from the
						// lookup means no match, and the owner stays unchanged.
						OfflinePlayer newOwner = getOwningPlugin().getOfflinePlayer(args[2]);
						if (newOwner != null) {
							current.setOwner(newOwner);
							sender.sendMessage("Updated SortSource "+current.getName()+", new Owner: "+newOwner.getName());
						} else {
							sender.sendMessage("No player with name or UUID "+args[2]+" found.");
						}
					} else {
						sender.sendMessage("You are not allowed to change this SortSources' owner.");
					}
				} else {
					sender.sendMessage("Invalid SortSource: \""+args[1]+"\".");
				}
			} else {
				sender.sendMessage("Missing argument(s).");
			}				
		} else if (args[0].compareToIgnoreCase("add") == 0 || args[0].compareToIgnoreCase("update") == 0) {
			if (args.length != 2) {
				sender.sendMessage("Invalid argument count for sortsource " + args[0] + ".");
				return true;
			}
			if (p == null) {
				sender.sendMessage("sortsource " + args[0] + " can only be issued by a player.");
				return true;
			}
			target = getTargetChest(p);
			if (target == null) {
				sender.sendMessage("You need to target a chest to use this command.");
			} else if (args[0].compareToIgnoreCase("add") == 0) {					
				// An existing name is refused, so a source's chest changes only through update and
				// its owner check.
				if (containsKey(args[1])) {
					sender.sendMessage("SortSource " + args[1] + " already exists, use \"sortsource update\" to change its chest.");
				} else {						
					KittysSortSource newSource = new KittysSortSource(getOwningPlugin(), args[1], p, target.getLocation());
					// containsKey has just loaded the map, so it is not null here; the issuing
					// player becomes the owner.
					sources.put(newSource.getName(), newSource);							
					sender.sendMessage("Created SortSource: "+newSource.getDescription());
				}
			} else {
				if (!containsKey(args[1])) {
					sender.sendMessage("SortSource " + args[1] + " does not exist, use \"sortsource add\" to create it.");
				} else if (!getSortSource(args[1]).getOwner().getUniqueId().equals(p.getUniqueId()) && !p.isOp()) {
					sender.sendMessage("You are not allowed to change this SortSources' chest.");
				} else {
					getSortSource(args[1]).setLocation(target.getLocation());
					sender.sendMessage("Updated SortSource: "+getSortSource(args[1]).getDescription());						
				}
			}
		} else if (args[0].compareToIgnoreCase("info") == 0) {
			// Without a name, info prints nothing.
			if (args.length > 1) {
				if (containsKey(args[1])) {
					sender.sendMessage(getSortSource(args[1]).getDescription());
				} else {
					sender.sendMessage("SortSource " + args[1] + " does not exist.");
				}
			}
		} else {
			sender.sendMessage("Invalid option for sortsource: \"" + args[0] + "\".");
		}

		return true;
	}
	
	/**
	 * Rewrites every in-memory source into its subsection, creating any that are missing, then
	 * writes the file once; the subsections of deleted sources were already removed by remove.
	 */
	public void save() {
		// A null map means nothing was read or changed in this run, so the file is left as it is.
		if (sources == null) {
			getOwningPlugin().getLogger().info("SortSources have not been touched, skipping save.");
			return;
		}
		
		getOwningPlugin().getLogger().info("Saving SortSources...");
		Iterator<KittysSortSource> values = getValueIterator();
		while (values.hasNext()) {
			KittysSortSource current = values.next();
			ConfigurationSection currentConfig = null;
			
			if (sourcesconfig.contains(current.getName()))
				currentConfig = sourcesconfig.getConfigurationSection(current.getName());				
			else
				currentConfig = sourcesconfig.createSection(current.getName());
			
			// The UUID's string form is what initialize parses back with UUID.fromString.
			currentConfig.set(OWNER, ""+current.getOwner().getUniqueId());
			currentConfig.set(WORLD, ""+current.getLocation().getWorld().getUID());
			// Block coordinates are floored, so a source at x 3.7 is stored as 3 and one at -0.5
			// as -1.
			currentConfig.set(X, current.getLocation().getBlockX());
			currentConfig.set(Y, current.getLocation().getBlockY());
			currentConfig.set(Z, current.getLocation().getBlockZ());
		}
		getOwningPlugin().saveConfig();
		getOwningPlugin().getLogger().info("Done.");
	}
}
