/*
 * Holds a named sort destination: an owner and a box between two corner locations. getInventories
 * scans that box and returns every chest inventory that is not a sort source, keyed by its
 * location; chestSort in the plugin uses this map as its target chests. getDescription formats the
 * name, both corners and the owner for display. The owner and both corners must be set, through
 * the full constructor or the setters, before either method is used.
 */
package com.github.telvarel.KittysLilHelpers;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;

public class KittysSortDestination {
	private KittysLilHelpers owningPlugin = null;
	public KittysLilHelpers getOwningPlugin(){return this.owningPlugin;}
	
	private String name = null;
	public String getName() {return this.name;}
	private OfflinePlayer owner = null;
	public OfflinePlayer getOwner(){return this.owner;}
	public void setOwner(OfflinePlayer owner){this.owner = owner;}
	private Location location1 = null;
	public Location getLocation1(){return this.location1;}
	public void setLocation1(Location location){this.location1 = location;}	
	private Location location2 = null;
	public Location getLocation2(){return this.location2;}
	public void setLocation2(Location location){this.location2 = location;}	
	public String getDescription(){
		// Only the first corner is shown with its world name; the second is shown by coordinates
		// alone.
		return ChatColor.BLUE + getName() + " " + ChatColor.RESET + getOwningPlugin().getLocationText(getLocation1()) + "-" + getOwningPlugin().getLocationText(getLocation2(), false) + ", Owner: " + getOwner().getName();
	}
	// Collects all chests in the area between location1 and location2 that are not sort sources
	public HashMap<Location, Inventory> getInventories(){
		HashMap<Location, Inventory> result = new HashMap<Location, Inventory>();
		try {	
			// Each axis runs from location1 up to location2 inclusive, so location1 must hold the
			// smaller coordinate: x from 5 to 3 runs zero times. All blocks are read in
			// location1's world.
			for (int xc = getLocation1().getBlockX(); xc <= getLocation2().getBlockX(); xc++){
				for (int yc = getLocation1().getBlockY(); yc <= getLocation2().getBlockY(); yc++){
					for (int zc = getLocation1().getBlockZ(); zc <= getLocation2().getBlockZ(); zc++){
						try{
							Inventory newDest = getOwningPlugin().getInventoryFrom(new Location(getLocation1().getWorld(), xc, yc, zc));
							// Chests registered as sort sources are left out, so sorting never
							// moves items back into a source.
							if (newDest!=null && getOwningPlugin().getSortSourceHelper().getSortSource(newDest)==null)
							{
								// The key comes from getInventoryLocation, and keys already
								// present are skipped, so an inventory reached from several blocks
								// that resolve to the same location is stored only once.
								Location l = getOwningPlugin().getInventoryLocation(newDest);
								if (!result.containsKey(l)){
									result.put(l, newDest);
								}								
							}								
						}catch (Exception e){getOwningPlugin().getLogger().severe(e.getMessage());}
					}
				}
			}
			return result;
		}catch (Exception outer){
			getOwningPlugin().getLogger().severe(outer.getMessage());
		}
		return result;
	}
	
	/**
	 * The owner and both corners stay null here and must be set before getInventories or
	 * getDescription is called.
	 */
	public KittysSortDestination(KittysLilHelpers owningPlugin, String name){
		this.owningPlugin = owningPlugin;
		this.name = name;		
	}
	
	public KittysSortDestination(KittysLilHelpers owningPlugin, String name, OfflinePlayer owner, Location location1, Location location2){
		this.owningPlugin = owningPlugin;
		this.name = name;
		this.owner = owner;
		this.location1 = location1;
		this.location2 = location2;
	}	
}
