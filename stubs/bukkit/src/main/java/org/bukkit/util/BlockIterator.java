// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.util;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// The blocks along the player's line of sight, from the eye (1.62 above the feet) up to range blocks away.
public class BlockIterator implements Iterator<Block> {
	private final Iterator<Block> blocks;

	public BlockIterator(Player player, int range) {
		Location l = player.getLocation();
		double yaw = Math.toRadians(l.getYaw()), pitch = Math.toRadians(l.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
		Set<Block> seen = new LinkedHashSet<>();
		// Samples the ray every 0.01 blocks, so a barely grazed corner block can be skipped;
		// Bukkit's traversal visits each block the ray crosses.
		for (double d = 0; d <= range; d += 0.01)
			seen.add(l.getWorld().getBlockAt((int) Math.floor(l.getX() + dx * d),
					(int) Math.floor(l.getY() + 1.62 + dy * d), (int) Math.floor(l.getZ() + dz * d)));
		blocks = seen.iterator();
	}

	public boolean hasNext() { return blocks.hasNext(); }
	public Block next() { return blocks.next(); }
}
