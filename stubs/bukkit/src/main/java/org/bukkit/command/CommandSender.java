// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
	String getName();
	Server getServer();

	/**
	 * Only logs the message, unlike Bukkit, which delivers it to the sender.
	 */
	default void sendMessage(String message) {
		getServer().log("[" + getName() + "] " + message);
	}
}
