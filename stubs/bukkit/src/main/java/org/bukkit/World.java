// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	private final Server server;
	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public Server getServer() { return server; }
	public String getName() { return name; }

	public UUID getUID() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), k -> new Block(this, x, y, z));
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	/**
	 * playEffect and dropItem below only log the call, unlike Bukkit, which shows the effect to
	 * nearby players and spawns a dropped item entity.
	 */
	public void playEffect(Location l, Effect effect, int data) {
		server.log("Effect " + effect + " at " + l);
	}

	public void dropItem(Location l, ItemStack item) {
		server.log("Dropped " + item + " at " + l);
	}
}
