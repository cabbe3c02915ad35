// Stand-in for the Bukkit API's PlayerInventory: 36 slots and 4 armour slots; slot 0 is the held one.
package org.bukkit.inventory;

import java.util.Arrays;

/**
 * A concrete class here, whereas Bukkit's PlayerInventory is an interface.
 */
public class PlayerInventory extends Inventory {

	private final ItemStack[] armor = new ItemStack[4];

	public PlayerInventory() {
		super(36, "Inventory");
	}

	private void wear(int slot, ItemStack item) {
		armor[slot] = item == null ? null : item.clone();
	}

	public ItemStack getHelmet() {
		return armor[0];
	}

	public ItemStack getChestplate() {
		return armor[1];
	}

	public ItemStack getLeggings() {
		return armor[2];
	}

	public ItemStack getBoots() {
		return armor[3];
	}

	public void setHelmet(ItemStack item) {
		wear(0, item);
	}

	public void setChestplate(ItemStack item) {
		wear(1, item);
	}

	public void setLeggings(ItemStack item) {
		wear(2, item);
	}

	public void setBoots(ItemStack item) {
		wear(3, item);
	}

	public String toString() {
		return super.toString() + ", armour " + Arrays.toString(armor);
	}
}
