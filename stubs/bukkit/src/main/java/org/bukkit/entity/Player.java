// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
	private final Server server;
	private Location location;
	private boolean op, seated;

	public Player(Server server, String name, Location location) {
		super(name);
		this.server = server;
		this.location = location;
	}

	public Server getServer() { return server; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	/**
	 * Keeps the caller's Location object itself, so changing it later moves the player; Bukkit's
	 * teleport copies the position and returns a boolean.
	 */
	public void teleport(Location location) { this.location = location; }
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }
	public void sit() { seated = true; }

	// From the permission's default in plugin.yml: true, false or op (also when none is given).
	public boolean hasPermission(String permission) {
		String d = "" + server.getPermissionDefault(permission);
		return d.equals("true") || !d.equals("false") && op;
	}

	public boolean leaveVehicle() {
		if (!seated)
			return false;
		seated = false;
		server.log(getName() + " leaves the vehicle");
		return true;
	}
}
