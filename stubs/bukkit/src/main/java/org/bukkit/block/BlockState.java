// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

// A copy of a block that update(true) writes back.
public class BlockState {
	final Block block;
	private final Material type;

	BlockState(Block block) {
		this.block = block;
		this.type = block.type;
	}

	public Material getType() { return type; }

	public Location getLocation() {
		return block.getLocation();
	}

	/**
	 * Ignores force and always returns true; Bukkit fails an unforced update when the block's type
	 * has changed.
	 */
	public boolean update(boolean force) {
		block.setType(type);
		return true;
	}
}
