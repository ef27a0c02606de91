// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, COBBLESTONE, DIAMOND, REDSTONE, IRON_INGOT, CHEST, TRAPPED_CHEST, COMMAND
}
