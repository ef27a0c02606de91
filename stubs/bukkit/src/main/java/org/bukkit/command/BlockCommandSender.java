// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.CommandBlock;

public class BlockCommandSender implements CommandSender {
	private final Block block;

	public BlockCommandSender(Block block) {
		this.block = block;
	}

	public Block getBlock() { return block; }
	public Server getServer() { return block.getWorld().getServer(); }

	public String getName() {
		return ((CommandBlock) block.getState()).getName();
	}
}
