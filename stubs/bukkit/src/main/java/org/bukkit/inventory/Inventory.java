// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;

// The live 27 slots of a chest.
public class Inventory {
	private final Block block;
	private final ItemStack[] slots = new ItemStack[27];

	public Inventory(Block block) {
		this.block = block;
	}

	public Object getHolder() { return block.getState(); }
	public ItemStack[] getContents() { return slots.clone(); }
	public void clear(int index) { slots[index] = null; }

	public boolean contains(Material type) {
		for (ItemStack s : slots)
			if (s != null && s.getType() == type)
				return true;
		return false;
	}

	// Fills stacks of the same type up to 64, then empty slots; returns what did not fit by argument index.
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int n = items[i].getAmount();
			for (int s = 0; s < slots.length && n > 0; s++) {
				if (slots[s] != null && slots[s].getType() == items[i].getType()) {
					// Caps every stack at 64 and merges by type alone, ignoring meta, where Bukkit
					// uses each material's own stack size and merges only like items.
					int add = Math.min(n, 64 - slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() + add);
					n -= add;
				}
			}
			for (int s = 0; s < slots.length && n > 0; s++) {
				if (slots[s] == null) {
					slots[s] = items[i].clone();
					slots[s].setAmount(Math.min(n, 64));
					n -= slots[s].getAmount();
				}
			}
			if (n > 0) {
				left.put(i, items[i].clone());
				left.get(i).setAmount(n);
			}
		}
		return left;
	}

	@Override
	public String toString() {
		List<ItemStack> stacks = new ArrayList<>();
		for (ItemStack s : slots)
			if (s != null)
				stacks.add(s);
		return stacks.toString();
	}
}
