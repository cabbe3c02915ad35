// Stand-in for the Bukkit API's HumanEntity.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A class here, whereas Bukkit's HumanEntity is an interface.
 */
public class HumanEntity extends Entity {

	private final String name;

	public HumanEntity(String name, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
