/*
 * Turns a Labyrinth's wall grid into blocks. Each grid place (x, z) becomes a three-block column
 * at origin plus (x, 0..2, z), stone where the grid holds a wall and air elsewhere, and it
 * overwrites whatever stood there.
 */
package com.github.telvarel.KittysLilHelpers.BuiltIn;

import org.bukkit.Location;
import org.bukkit.Material;

import com.github.telvarel.KittysLilHelpers.Labyrinth;
import com.github.telvarel.KittysLilHelpers.Interfaces.LabyrinthBuilder;

public class StoneWallLabyrinthBuilder implements LabyrinthBuilder {
	private final int HEIGHT = 3;
	
	// Sets a column HEIGHT blocks high for each place: STONE for a wall, AIR for an open place.
	public boolean build(Location origin, Labyrinth labyrinth) {
		for (int x = 0; x < labyrinth.getGridWidth(); x++) {
			for (int z = 0; z < labyrinth.getGridLength(); z++) {
				for (int y = 0; y < HEIGHT; y++) {
					origin.getWorld().getBlockAt(origin.getBlockX() + x, origin.getBlockY() + y, origin.getBlockZ() + z)
						.setType(labyrinth.isWall(x, z) ? Material.STONE : Material.AIR);
				}
			}
		}
		// Always true, since no step reports a failure.
		return true;
	}
}
