/*
 * Runs the cmdblock subcommands. With no arguments or "help" it prints usage. Otherwise a player
 * sender must be looking at a command block within five blocks, and the option then sets that
 * block's command or name, reports its name, or breaks it into an item. The dropped item stores
 * the name as its display name and the command as its lore, and the plugin's block-place handler
 * reads both back when the item is placed. Every path returns true, so the server never falls back
 * to printing the command's usage text.
 */
package com.github.telvarel.KittysLilHelpers;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.CommandBlock;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KittysCommandBlockHelper 
{
private KittysLilHelpers owningPlugin=null;
	
	public KittysLilHelpers getOwningPlugin(){return this.owningPlugin;}	
	
	public boolean doCommand(CommandSender sender, World w, Player p, String[] args)
	{
		// An empty argument array is replaced by ["help"], so args[0] can be read safely on every
		// path below.
		if (args.length==0)//no arguments: display help
		{ 
			args = new String[1];
			args[0] = "help";
		}
		if (args[0].compareToIgnoreCase("help")==0)
		{
			sender.sendMessage("KittysLilHelpers - Command set " + ChatColor.BLUE + "cmdblock");
			sender.sendMessage("  Options (case-insensitive):");
			sender.sendMessage("  " + ChatColor.BLUE + "help     " + ChatColor.RESET + "Displays this information.");
			sender.sendMessage("           Usage: " + ChatColor.YELLOW + "/cmdblock [help]");
			sender.sendMessage("  " + ChatColor.BLUE + "setcmd   " + ChatColor.RESET + "Sets command of targeted CommandBlock.");
			sender.sendMessage("           Usage: " + ChatColor.YELLOW + "/command setcmd [Command]");
			sender.sendMessage("  " + ChatColor.BLUE + "setname  " + ChatColor.RESET + "Sets name of targeted CommandBlock.");
			sender.sendMessage("           Usage: " + ChatColor.YELLOW + "/command setname [Name]");
			sender.sendMessage("  " + ChatColor.BLUE + "getname  " + ChatColor.RESET + "Returns name of targeted CommandBlock.");
			sender.sendMessage("           Usage: " + ChatColor.YELLOW + "/command getname");
			sender.sendMessage("  " + ChatColor.BLUE + "break    " + ChatColor.RESET + "Breaks targeted CommandBlock and drops it as item,");
			sender.sendMessage("           preserving its Name and attached Command.");
			sender.sendMessage("           Usage: " + ChatColor.YELLOW + "/command break");		
		}
		else 
		{
			// Only a player has a line of sight to search along, so console and command-block
			// senders go straight to the message in the else branch.
			if (p!=null)
			{
				// Walks at most 5 blocks along the player's view, and only a block of type COMMAND
				// can match, which is what makes the cast hold; null means none was found in
				// range.
				CommandBlock target = (CommandBlock)getOwningPlugin().getTargetBlock(p, Material.COMMAND, 5);
				if (target!=null)
				{					
					if (args[0].compareToIgnoreCase("setcmd") == 0)
					{
						// Joins every argument after the option with single spaces:
						// ["setcmd","say","hi"] gives "say hi", which then becomes "/say hi".
						String cmd = StringUtils.join(args, ' ', 1, args.length);
						if (!cmd.startsWith("/"))
							cmd = "/"+cmd;
						target.setCommand(cmd);
						// The state is a snapshot, so update(true) writes the changed command back
						// to the block in the world; without it the change is lost.
						target.update(true);			
						w.playEffect(target.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);				
					}
					else if (args[0].compareToIgnoreCase("setname") == 0)
					{
						String name = StringUtils.join(args, ' ', 1, args.length);
						target.setName(name);
						target.update(true);			
						w.playEffect(target.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);				
					}
					else if (args[0].compareToIgnoreCase("getname") == 0)
					{
						sender.sendMessage("CommandBlock at " + getOwningPlugin().getLocationText(target.getLocation()) + ": " + target.getName());
					}
					else if (args[0].compareToIgnoreCase("break") == 0)
					{
						ItemStack drop = new ItemStack(Material.COMMAND, 1);
						ItemMeta meta = drop.getItemMeta();
						// The command is stored as one lore line; onBlockPlace joins the lore
						// lines back together to rebuild the command.
						meta.setDisplayName(target.getName());
						meta.setLore(Arrays.asList(target.getCommand()));
						drop.setItemMeta(meta);					
						// Setting the block to air removes it without the normal break drops, so
						// only the item built above is dropped.
						w.getBlockAt(target.getLocation()).setType(Material.AIR);
						w.dropItem(target.getLocation(), drop);				
					}
					else
					{
						sender.sendMessage("Unknown option for cmdblock: \"" + args[0] + "\".");
					}
				} //target!=null
				else
				{
					sender.sendMessage("You need to target a CommandBlock to use this command.");
				}						
			} //p!=null
			else
			{
				sender.sendMessage("cmdblock " + args[0] + " can only be issued by a player or is unknown.");
			}
		}
		return true;
	}
	
	public KittysCommandBlockHelper(KittysLilHelpers owningPlugin)
	{
		this.owningPlugin = owningPlugin;
	}
}
