// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

// Chests here are single: nothing is a DoubleChest.
public interface DoubleChest {
	Inventory getInventory();
	Location getLocation();
}
