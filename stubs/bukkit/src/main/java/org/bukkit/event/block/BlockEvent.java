// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// What a player does to a block; cancelled, the server undoes it.
public class BlockEvent {
	private final Block block;
	/**
	 * Bukkit keeps the player and the cancel flag in the subclasses, not in BlockEvent.
	 */
	private final Player player;
	private boolean cancelled;

	public BlockEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}

	public Block getBlock() { return block; }
	public Player getPlayer() { return player; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
