/*
 * Main plugin class. When enabled it optionally adds a shaped recipe for command blocks and
 * registers itself as an event listener. On disable and on every world save it persists the sort
 * source and sort destination helpers. onCommand takes the player and world from the sender,
 * checks permission for players, and dispatches by command name to unsit, chest sorting, the three
 * helpers or maze creation. The block events restore command blocks dropped by the cmdblock break
 * option and guard chests registered as sort sources. Shared lookups find players by UUID or name,
 * the block a player is looking at, and the inventory or location behind a chest.
 */
package com.github.telvarel.KittysLilHelpers;

import com.github.telvarel.KittysLilHelpers.BuiltIn.StoneWallLabyrinthBuilder;
import com.github.telvarel.KittysLilHelpers.BuiltIn.TemplateLabyrinthGenerator;
import com.github.telvarel.KittysLilHelpers.Interfaces.LabyrinthBuilder;
import com.github.telvarel.KittysLilHelpers.Interfaces.LabyrinthGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.CommandBlock;
import org.bukkit.block.DoubleChest;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BlockIterator;

public class KittysLilHelpers extends JavaPlugin implements Listener 
{		
    /**
     * Each helper is created during field initialisation with this plugin as its owner, so the
     * lookup methods below are available to it.
     */
    private KittysCommandBlockHelper commandhelper = new KittysCommandBlockHelper(this);
	
    private KittysSortSourceHelper sortsourcehelper = new KittysSortSourceHelper(this);
	private KittysSortDestinationHelper sortdesthelper = new KittysSortDestinationHelper(this);
	
	
	@Override
	public void onEnable()
	{
        // addDefault supplies true only when the key is missing, so the recipe stays on unless the
        // config turns it off.
        this.getConfig().addDefault("CommandBlockRecipeEnabled", true);

        if (this.getConfig().getBoolean("CommandBlockRecipeEnabled"))
		{
			ShapedRecipe cmdblock = new ShapedRecipe(new ItemStack(Material.COMMAND, 1));			
			// Redstone goes in the corners and centre and iron ingots on the edge midpoints, so 5
			// redstone and 4 iron make one command block.
			cmdblock.shape("RIR","IRI","RIR");
			cmdblock.setIngredient('R', Material.REDSTONE);
			cmdblock.setIngredient('I', Material.IRON_INGOT);			
			if (this.getServer().addRecipe(cmdblock))
			{
				this.getLogger().info("Added recipe for CommandBlock");			
			}
			else
			{
				this.getLogger().info("Failed to add recipe for CommandBlock");
			}
		}
		else
		{
			this.getLogger().info("Custom recipe for CommandBlock disabled.");
		}

		
		// Without this registration, onBlockPlace, onBlockBreak and onSave are never called.
		this.getServer().getPluginManager().registerEvents(this, this);		
	}
	
	@Override
	public void onDisable()
	{
		sortsourcehelper.save();
		sortdesthelper.save();		
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent bpe)
	{
		try
		{
			if (bpe.getBlock().getType()==Material.COMMAND)
			{
				CommandBlock cb = (CommandBlock)bpe.getBlock().getState();
				// A plain crafted command block has no meta and is placed unchanged; only items
				// built by the cmdblock break option carry a name and a command.
				if (bpe.getItemInHand().hasItemMeta())
				{
					// Restore the name and the command (the lore) stored in the item
					List<String> lore = bpe.getItemInHand().getItemMeta().getLore();
					if (lore != null && lore.size()>0)
					{
						String cmd = "";
						// Lore lines are concatenated with no separator: ["/say ","hi"] becomes
						// "/say hi". A single line written by the break option comes back exactly
						// as it was.
						for (int i = 0; i < lore.size(); i++)
						{
							cmd += lore.get(i);
						}
						cb.setCommand(cmd);
						cb.setName(bpe.getItemInHand().getItemMeta().getDisplayName());
						cb.update(true);
					}
				}
			}
		}
		catch (Exception e)
		{
			this.getLogger().info(e.getMessage());
		}
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent bbe)
	{
		try {					
			if (bbe.getBlock().getType()==Material.CHEST || bbe.getBlock().getType()==Material.TRAPPED_CHEST){
				Inventory i = getInventoryFrom(bbe.getBlock().getLocation());
				this.getLogger().info("Checking inventory " + i.toString());
				KittysSortSource source = sortsourcehelper.getSortSource(i);				
				if (source!=null)
				{
					// Owners are compared by UUID. Only the recorded owner or an operator may
					// break a sort source chest; for anyone else the break is cancelled, so both
					// the chest and its registration stay.
					if ((source.getOwner().getUniqueId().equals(bbe.getPlayer().getUniqueId()) || bbe.getPlayer().isOp()))
					{
						bbe.getPlayer().sendMessage("Removing source " + ChatColor.RED + source.getName() + ChatColor.WHITE +".");
						sortsourcehelper.remove(source.getName());
					}
					else
					{
						bbe.getPlayer().sendMessage("You cannot remove this chest.");
						bbe.setCancelled(true);
					}
				}								
			}
		} catch (Exception e)
		{
			this.getLogger().info(e.getMessage());
		}
	}
	
	@EventHandler
	public void onSave(WorldSaveEvent WSE)
	{
		sortdesthelper.save();
		sortsourcehelper.save();
	}
	
	
	@Override
		public boolean onCommand(CommandSender sender, Command cmd,
				String commandLabel, String[] args) 
		{
			// p stays null for non-player senders, and it is passed on as null to the helpers and
			// to doCreate.
			Player p = null;
			World w = null;
			if (sender instanceof Player)
			{
			p = (Player)sender;
			w = p.getWorld();
			//is the player allowed to use this command?
			if (!p.hasPermission(cmd.getPermission()))
			{	
				p.sendMessage(cmd.getPermissionMessage());
				return true;
			}
			}
			else if (sender instanceof BlockCommandSender)
			{
				w = ((BlockCommandSender)sender).getBlock().getWorld();
			}
			else
			{
				// Senders that have no position of their own default to the first world in the
				// server's world list.
				w = sender.getServer().getWorlds().get(0);
			}
			if (cmd.getName().compareToIgnoreCase("unsit") == 0) 
			{				
				if (args.length==0) // No target named. If the sender is a player, remove that player's vehicle.
				{
					try
					{
						p.leaveVehicle();
					}
					catch (Exception e)
					{
						this.getLogger().info("Exeption in unsit: " + e.getMessage());
					}
					return true;
				}				
				else if (args.length==1) // Asking to target one player by name: remove that player's vehicle.
				{
					Player targetPlayer = getPlayer(args[0]);
					if (targetPlayer!=null)
					{
						targetPlayer.leaveVehicle();
					}
					else
					{
						// An unknown name is reported only in the server log, not to the sender,
						// and the command still counts as handled.
						this.getLogger().info("Player " + args[0] + " not found.");
					}
					return true;
				}
			}
			else if (cmd.getName().compareToIgnoreCase("chestsort")==0){
				return chestSort(sender, w, p, args);
			}
			else if (cmd.getName().compareToIgnoreCase("sortsource")==0)
			{
				try
				{
					return sortsourcehelper.doCommand(sender, w, p, args);
				} 
				catch (Exception e)
				{
					this.getLogger().severe(e.getMessage());
					return false;
				}				
			}
			else if (cmd.getName().compareToIgnoreCase("sortdest")==0)
			{
				try
				{
					return sortdesthelper.doCommand(sender, w, p, args);
				} 
				catch (Exception e)
				{
					this.getLogger().severe(e.getMessage());
					return false;
				}				
			}
			//cmdblock
			else if (cmd.getName().compareToIgnoreCase("cmdblock")==0)
			{
				try
				{
					return commandhelper.doCommand(sender, w, p, args);
				} 
				catch (Exception e)
				{
					this.getLogger().severe(e.getMessage());
					return false;
				}
			}
			//createmaze
			else if (cmd.getName().compareToIgnoreCase("createmaze")==0){
				return doCreate(w,p,args);
			}
			// Unmatched command names, and unsit with two or more arguments, return false, which
			// makes the server show the command's usage.
			return false;
		}
		
		public KittysSortSourceHelper getSortSourceHelper() {return sortsourcehelper;}
		public KittysSortDestinationHelper getSortDestinationHelper(){return sortdesthelper;}
		
		/**
		 * First tries the string as a UUID; if it does not parse, or the UUID belongs to no one
		 * who has played before (no name), it falls back to a case-insensitive scan of all known
		 * players. Returns null when neither matches.
		 */
		public OfflinePlayer getOfflinePlayer(String nameOrUUID){
			OfflinePlayer result = null;
			// Try to parse the nameOrUUID
			try
			{			
				result = this.getServer().getOfflinePlayer(UUID.fromString(nameOrUUID));
				//This will be null if the player with the given UUID was never logged in before.
				if (result.getName()==null)
				{
					result = null;
				}
			} catch (Exception e)
			{				
				
			}
			// If we didn't find the UUID, try the nameOrUUID as a name.
			if (result==null)
			{
				for (OfflinePlayer temp: this.getServer().getOfflinePlayers())
				{
					if (nameOrUUID.equalsIgnoreCase(temp.getName()))
					{
						result = temp;
						break;
					}
				}				
			}
			return result;			
		}
		
		/**
		 * Same two-step lookup as getOfflinePlayer, but over online players only; any exception in
		 * the UUID step is swallowed and handled by the name scan.
		 */
		public Player getPlayer(String nameOrUUID)
		{
			Player result = null;
			try
			{			
				result = this.getServer().getPlayer(UUID.fromString(nameOrUUID));
				if (result.getName()==null)
				{
					result = null;
				}
			} catch (Exception e)
			{				
				
			}
			if (result==null)
			{
				for (Player temp: this.getServer().getOnlinePlayers())
				{
					if (temp.getName().compareToIgnoreCase(nameOrUUID)==0)
					{
						result = temp;
						break;
					}
				}				
			}
			return result;			
		}
		
		/**
		 * Walks up to range blocks along the player's view and returns the state of the first
		 * block of blockType; with a null blockType, the first block that is not air. Blocks of
		 * other types do not stop the search. Returns null when nothing matches.
		 */
		public BlockState getTargetBlock(Player p, Material blockType, int range)
		{
			BlockIterator b = new BlockIterator(p, range);
			while (b.hasNext())
			{
				Block next = b.next();
				if (next.getType() == blockType || (next.getType() != Material.AIR && blockType == null))
				{
					return next.getState();
				}
			}
			return null;			
		}
		
		public String getLocationText(Location l) 
		{ 
			return getLocationText(l, true); 
		}
		/**
		 * For example, "world:10/64/-3" with the world name and "10/64/-3" without; coordinates
		 * are block coordinates.
		 */
		public String getLocationText(Location l, Boolean includeWorldName) 
		{
			if (includeWorldName) 
				return l.getWorld().getName() + ":" + l.getBlockX() + "/" + l.getBlockY() + "/" + l.getBlockZ();
			return l.getBlockX() + "/" + l.getBlockY() + "/" + l.getBlockZ();
		}
		
		/**
		 * Returns null for any block that is not a chest or trapped chest, so callers must check
		 * the result. It tries the double-chest cast first and falls back to a single chest when
		 * the cast throws.
		 */
		public Inventory getInventoryFrom(Location l){
			BlockState b = l.getBlock().getState();
			if  (b.getType()==Material.CHEST || b.getType()==Material.TRAPPED_CHEST){
				try
				{
					return ((DoubleChest)b).getInventory();
				}
				catch (Exception e)
				{
					return ((Chest)b).getInventory();
				}
			}
			else
			{
				return null;
			}
		}		

		public Location getInventoryLocation(Location l){
			BlockState b = l.getBlock().getState();
			if  (b.getType()==Material.CHEST || b.getType()==Material.TRAPPED_CHEST){
				try
				{
					return ((DoubleChest)b).getLocation();
				}
				catch (Exception e)
				{
					return ((Chest)b).getLocation();
				}
			}
			else
			{
				return null;
			}
		}		
		
		/**
		 * Tries the holder as a double chest and then as a single chest; returns null when it is
		 * neither.
		 */
		public Location getInventoryLocation(Inventory i)
		{
			try
			{
				return ((DoubleChest)i.getHolder()).getLocation();
			}
			catch (Exception eNoDouble)
			{
				try
				{
					return ((Chest)i.getHolder()).getLocation();
				}
				catch (Exception eNoChest)
				{
					return null;
				}
			}			
		}
				
		
		/**
		 * args are the source name and the destination name. Both must exist and belong to the
		 * same owner before any items move.
		 */
		private boolean chestSort(CommandSender s, World w, Player p, String[] args){
			if (args.length==2)
			{
				if (!sortsourcehelper.containsKey(args[0]))
				{
					s.sendMessage("SortSource " + args[0] + " does not exist.");
					return false;
				}
				else if (!sortdesthelper.containsKey(args[1]))
				{
					s.sendMessage("SortDestination " + args[1] + " does not exist.");
					return false;
				}
				KittysSortSource source = sortsourcehelper.getSortSource(args[0]);
				KittysSortDestination dest = sortdesthelper.getSortDestination(args[1]);
				if(!source.getOwner().equals(dest.getOwner()))
				{
					s.sendMessage("SortSource and SortDestination owners do not match.");
					return true;
				}
				Inventory sourceInv = source.getInventory();
				Set<Location> destLocations = dest.getInventories().keySet();
				if(destLocations.size()==0)
				{
					s.sendMessage("SortDestination does not contain any chests.");
					return true;
				}
				// Move each stack into destination chests that already hold that material
				for (int i = 0; i < sourceInv.getContents().length; i++)
				{
					ItemStack current = sourceInv.getContents()[i];
					if (current!=null){
						for (Location destLoc : destLocations)
						{
							// Each destination inventory is looked up again from its location for
							// every source stack, so it reflects items added earlier in this loop.
							Inventory currentDest = getInventoryFrom(destLoc);
							// A stack only goes into a chest that already holds its material; a
							// stack with no such chest stays in the source.
							if (currentDest.contains(current.getType()))
							{
								// addItem returns the leftovers. If it is empty the whole stack
								// fit, so the slot is cleared and the next slot is handled.
								// Otherwise the stack shrinks to the leftover and the next chest
								// is tried: 64 stone into a chest with room for 40 leaves 24 for
								// the next chest.
								HashMap<Integer, ItemStack> result = currentDest.addItem(current);
								if (result.isEmpty())
								{
									sourceInv.clear(i);
									break;
								}
								else
								{
									current.setAmount(result.get(0).getAmount());
								}
							}
						}
					}
				}
				return true;
			}
			else
			{
				s.sendMessage("Invalid argument count for chestsort.");
				return false;
			}
		}
		
	    private boolean doCreate(World w, Player p, String[] args){
	    	Location l = null;
	    	try{
	    		// Three arguments give integer block coordinates; with fewer, a player sender's
	    		// own location is used; otherwise l stays null.
	    		if (args.length>2){
	    			l = new Location(w, Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
	    		}
	    		else if (p!=null)
	    		{
	    			l = p.getLocation();
	    		}
	    		LabyrinthGenerator gen = new TemplateLabyrinthGenerator();
	    		// The generator and builder are fixed here and the generate arguments are
	    		// constants, so every call builds from the same inputs.
	    		Labyrinth lab = gen.generate(1, 1, null);
	        	LabyrinthBuilder builder = new StoneWallLabyrinthBuilder();
	        	return builder.build(l, lab); 
	    	}
	    	catch (Exception e)
	    	{
	    		this.getLogger().info(e.getMessage());
	    		return false;
	    	}
	    }
	
}
