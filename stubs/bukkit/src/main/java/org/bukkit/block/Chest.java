// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
	Chest(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		return block.inventory;
	}
}
