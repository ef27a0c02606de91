// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), DARK_GREEN('2'), BLUE('9'), RED('c'), YELLOW('e'), WHITE('f'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
