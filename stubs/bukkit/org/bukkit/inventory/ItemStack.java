// Stand-in for the Bukkit API's ItemStack: type, amount, enchantments and display name.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private Material type;
	private int amount;
	private final Map<String, Object> enchantments = new LinkedHashMap<String, Object>();
	private String displayName;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Stores any enchantment at any level, where Bukkit throws when it cannot apply or the level
	 * is out of range.
	 */
	public void addEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment.name(), level);
	}

	/**
	 * Carries only the display name and gives a meta even for AIR, where Bukkit gives null.
	 */
	public ItemMeta getItemMeta() {
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName(displayName);
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		displayName = meta.getDisplayName();
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", type.name());
		map.put("amount", amount);
		if (!enchantments.isEmpty()) {
			map.put("enchantments", new LinkedHashMap<String, Object>(enchantments));
		}
		if (displayName != null) {
			map.put("name", displayName);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
		if (map.containsKey("enchantments")) {
			item.enchantments.putAll((Map<String, Object>) map.get("enchantments"));
		}
		item.displayName = (String) map.get("name");
		return item;
	}

	public ItemStack clone() {
		return deserialize(serialize());
	}

	public boolean equals(Object o) {
		return o instanceof ItemStack && serialize().equals(((ItemStack) o).serialize());
	}

	public int hashCode() {
		return serialize().hashCode();
	}

	public String toString() {
		return serialize().toString();
	}
}
