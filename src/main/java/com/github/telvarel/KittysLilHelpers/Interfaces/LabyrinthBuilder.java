/*
 * Lets a generated Labyrinth be placed in a world by interchangeable strategies, such as
 * StoneWallLabyrinthBuilder.
 */
package com.github.telvarel.KittysLilHelpers.Interfaces;

import org.bukkit.Location;

import com.github.telvarel.KittysLilHelpers.Labyrinth;

public interface LabyrinthBuilder {
	// Builds the labyrinth into the world, starting at origin.
	public boolean build(Location origin, Labyrinth labyrinth);
}
