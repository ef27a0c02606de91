/*
 * Models a named, owned sort source at a single location, with the stored location set through the
 * plugin's getInventoryLocation. The description shows the name in green over a chest, dark green
 * over a trapped chest and red otherwise, followed by the location text and the owner's name.
 */
package com.github.telvarel.KittysLilHelpers;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;

public class KittysSortSource {
	
	private KittysLilHelpers owningPlugin = null;
	private String name = null;
	private OfflinePlayer owner = null;
	private Location location = null;
	
	public KittysLilHelpers getOwningPlugin() {
		return owningPlugin;
	}
	public String getName() {
		return name;
	}
	public OfflinePlayer getOwner() {
		return owner;
	}
	public void setOwner(OfflinePlayer owner) {
		this.owner = owner;
	}
	public Location getLocation() {
		// Returns a clone so callers cannot move the stored location.
		return location.clone();
	}
	public void setLocation(Location location) {
		this.location = getOwningPlugin().getInventoryLocation(location);		
	}
	public String getDescription() {
		String msg;
		// Looks up the block at the stored location to color the name by block type.
		if (getLocation().getWorld().getBlockAt(getLocation()).getType()==Material.CHEST)
			msg = ChatColor.GREEN+getName()+" "+ChatColor.RESET;
		else if (getLocation().getWorld().getBlockAt(getLocation()).getType()==Material.TRAPPED_CHEST)
			msg = ChatColor.DARK_GREEN+getName()+" "+ChatColor.RESET;
		else
			msg = ChatColor.RED+getName()+" "+ChatColor.RESET;
		msg += getOwningPlugin().getLocationText(getLocation())+", Owner: "+getOwner().getName();
		
		return msg;
	}
	
	public Inventory getInventory() {
		return getOwningPlugin().getInventoryFrom(getLocation());		
	}
	
	/**
	 * Leaves owner and location null; getDescription and getInventory need both set first.
	 */
	public KittysSortSource(KittysLilHelpers owningPlugin, String name) {
		this.name = name;
		this.owningPlugin = owningPlugin;
	}
	
	public KittysSortSource(KittysLilHelpers owningPlugin, String name, OfflinePlayer owner, Location location) {
		this.name = name;
		this.owningPlugin = owningPlugin;
		this.owner = owner;
		setLocation(location);		
	}
}
