/*
 * Fills a fresh all-wall Labyrinth by a random depth-first walk, stepping two grid places from
 * cell to cell and opening the place between them; a deque holds the current path as a stack.
 */
package com.github.telvarel.KittysLilHelpers.BuiltIn;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import com.github.telvarel.KittysLilHelpers.Labyrinth;
import com.github.telvarel.KittysLilHelpers.Interfaces.LabyrinthGenerator;

public class TemplateLabyrinthGenerator implements LabyrinthGenerator {
	
	// Carves a perfect maze (one path between any two cells) by a random depth-first walk,
	// then opens an entrance before the first cell and an exit behind the last.
	public Labyrinth generate(int width, int length, Random random) {
		if (random == null)
			random = new Random();
		Labyrinth lab = new Labyrinth(width, length);
		Deque<int[]> path = new ArrayDeque<int[]>();
		lab.setWall(1, 1, false);
		path.push(new int[] {1, 1});
		while (!path.isEmpty()) {
			int[] current = path.peek();
			List<int[]> next = new ArrayList<int[]>();
			for (int[] d : new int[][] {{2, 0}, {-2, 0}, {0, 2}, {0, -2}}) {
				int x = current[0] + d[0], z = current[1] + d[1];
				// A neighbour that is still walled has not been visited, because every cell is
				// opened when it is first reached.
				if (x > 0 && z > 0 && x < lab.getGridWidth() && z < lab.getGridLength() && lab.isWall(x, z))
					next.add(new int[] {x, z});
			}
			// At a dead end the walk backs up one cell, and the loop ends once it has backed out
			// past the start cell.
			if (next.isEmpty()) {
				path.pop();
			} else {
				int[] chosen = next.get(random.nextInt(next.size()));
				// Two cells two apart share their wall at the midpoint: going from (1,1) to (3,1)
				// opens (2,1).
				lab.setWall((current[0] + chosen[0]) / 2, (current[1] + chosen[1]) / 2, false);
				lab.setWall(chosen[0], chosen[1], false);
				path.push(chosen);
			}
		}
		// The entrance lies in the border beside cell (1,1) and the exit in the far border beside
		// the last cell; for example, width 5 and length 5 give an 11 by 11 grid with the exit at
		// (9,10).
		lab.setWall(1, 0, false);
		lab.setWall(lab.getGridWidth() - 2, lab.getGridLength() - 1, false);
		return lab;
	}
}
