// Stand-in for the Bukkit API's Block: a block of the stand-in server's world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;

public class Block {

	private final Material type;
	private final Location location;

	public Block(Material type, Location location) {
		this.type = type;
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	public Location getLocation() {
		return location.copy();
	}

	public Server getWorld() {
		return location.getWorld();
	}

	public Object getState() {
		return this;
	}
}
