// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.event.world;

// Fired when the world is saved (console: save-all).
public class WorldSaveEvent {
}
