/*
 * Separates making a wall grid from building it; TemplateLabyrinthGenerator is one implementation.
 */
package com.github.telvarel.KittysLilHelpers.Interfaces;

import java.util.Random;

import com.github.telvarel.KittysLilHelpers.Labyrinth;

public interface LabyrinthGenerator {
	// Creates a labyrinth of width x length cells; a null random means a new one.
	public Labyrinth generate(int width, int length, Random random);
}
