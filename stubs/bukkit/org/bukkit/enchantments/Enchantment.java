// Stand-in for the Bukkit API's Enchantment.
package org.bukkit.enchantments;

public enum Enchantment {
	ARROW_DAMAGE, ARROW_INFINITE, ARROW_KNOCKBACK, PROTECTION_ENVIRONMENTAL
}
