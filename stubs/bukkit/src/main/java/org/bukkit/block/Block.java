// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {
	private final World world;
	private final int x, y, z;
	Material type = Material.AIR;
	Inventory inventory;
	String name, command;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public Material getType() { return type; }

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	// A new type starts empty: a chest with 27 free slots, a command block named @ without command.
	public void setType(Material type) {
		if (type != this.type) {
			inventory = type == Material.CHEST || type == Material.TRAPPED_CHEST ? new Inventory(this) : null;
			name = "@";
			command = "";
		}
		this.type = type;
	}

	public BlockState getState() {
		if (inventory != null)
			return new Chest(this);
		// Blocks other than chests and command blocks get a plain BlockState here, whereas Bukkit
		// gives many other types their own state class, such as signs or furnaces.
		return type == Material.COMMAND ? new CommandBlock(this) : new BlockState(this);
	}

	@Override
	public String toString() {
		String s = type + (inventory != null ? " " + inventory : "");
		return type == Material.COMMAND ? s + " name=" + name + " command=" + command : s;
	}
}
