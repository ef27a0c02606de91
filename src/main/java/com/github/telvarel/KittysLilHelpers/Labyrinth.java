/*
 * Holds the wall grid that generators open and builders read. Every place starts as a wall, and
 * the sizes are read from the array, so 3 by 2 cells give a 7 by 5 grid.
 */
package com.github.telvarel.KittysLilHelpers;

import java.util.Arrays;

public class Labyrinth {
	// width x length cells, held as a grid of (2*width+1) x (2*length+1) places: cells at odd
	// coordinates, the walls between them and around them at the others.
	private boolean[][] walls = null;
	public int getGridWidth(){return walls.length;}
	public int getGridLength(){return walls[0].length;}
	public boolean isWall(int x, int z){return walls[x][z];}
	public void setWall(int x, int z, boolean wall){walls[x][z] = wall;}
	
	public Labyrinth(int width, int length){
		walls = new boolean[2*width+1][2*length+1];
		for (boolean[] row : walls){
			Arrays.fill(row, true);
		}
	}
}
