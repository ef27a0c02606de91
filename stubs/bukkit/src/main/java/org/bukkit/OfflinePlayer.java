// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A class here; in Bukkit, OfflinePlayer is an interface.
 */
public class OfflinePlayer {
	private final String name;
	private final UUID uuid;

	public OfflinePlayer(String name) {
		this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	public OfflinePlayer(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }

	@Override
	public boolean equals(Object o) {
		return o instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) o).uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
