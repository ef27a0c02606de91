// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.command;

import java.util.Map;

// A command as plugin.yml declares it.
public class Command {
	private final String name;
	private final Map<?, ?> info;

	public Command(String name, Map<?, ?> info) {
		this.name = name;
		this.info = info;
	}

	public String getName() { return name; }
	public String getPermission() { return (String) info.get("permission"); }
	public String getPermissionMessage() { return (String) info.get("permission-message"); }

	/**
	 * Replaces <command> with the name, which Bukkit's getUsage leaves in the text.
	 */
	public String getUsage() {
		return String.valueOf(info.get("usage")).replace("<command>", name);
	}
}
