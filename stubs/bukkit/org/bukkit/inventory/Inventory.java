// Stand-in for the Bukkit API's Inventory: numbered slots, null where empty.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {

	private final ItemStack[] slots;
	private final String name;

	public Inventory(int size, String name) {
		slots = new ItemStack[size];
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item == null ? null : item.clone();
	}

	public ItemStack[] getContents() {
		ItemStack[] copy = new ItemStack[slots.length];
		for (int i = 0; i < slots.length; i++) {
			copy[i] = slots[i] == null ? null : slots[i].clone();
		}
		return copy;
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	public void remove(ItemStack item) {
		for (int i = 0; i < slots.length; i++) {
			if (item != null && item.equals(slots[i])) {
				slots[i] = null;
			}
		}
	}

	/**
	 * Each item takes the first empty slot whole, with no merging into matching stacks and no
	 * stack-size limit, unlike Bukkit.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int free = Arrays.asList(slots).indexOf(null);
			if (free < 0) {
				left.put(i, items[i]);
			}else {
				setItem(free, items[i]);
			}
		}
		return left;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int s = 0; s < slots.length && amount > 0; s++) {
				// Matches on type alone and ignores enchantments and name, where Bukkit also
				// compares meta.
				if (slots[s] != null && slots[s].getType() == items[i].getType()) {
					int take = Math.min(amount, slots[s].getAmount());
					amount -= take;
					slots[s].setAmount(slots[s].getAmount() - take);
					if (slots[s].getAmount() == 0) {
						slots[s] = null;
					}
				}
			}
			if (amount > 0) {
				left.put(i, new ItemStack(items[i].getType(), amount));
			}
		}
		return left;
	}

	public String toString() {
		StringBuilder text = new StringBuilder(name);
		for (int i = 0; i < slots.length; i++) {
			text.append(slots[i] == null ? "" : " " + i + "=" + slots[i]);
		}
		return text.toString();
	}
}
