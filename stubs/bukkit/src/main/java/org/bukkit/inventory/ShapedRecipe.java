// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
	private final ItemStack result;
	private String[] shape = {};
	private final Map<Character, Material> ingredients = new LinkedHashMap<>();

	public ShapedRecipe(ItemStack result) {
		this.result = result;
	}

	/**
	 * Accepts any rows; Bukkit requires one to three rows of one to three characters.
	 */
	public ShapedRecipe shape(String... shape) {
		this.shape = shape;
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
		return this;
	}

	@Override
	public String toString() {
		return result + " from " + String.join("/", shape) + " " + ingredients;
	}
}
