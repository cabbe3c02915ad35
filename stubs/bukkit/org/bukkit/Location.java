// Stand-in for the Bukkit API's Location: a place in the stand-in server's one world.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location {

	private final Server world;
	private double x, y, z;
	private final float yaw, pitch;

	public Location(Server world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public Server getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setY(double y) {
		this.y = y;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public Block getBlock() {
		return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public Location add(Vector v) {
		x += v.getX();
		y += v.getY();
		z += v.getZ();
		return this;
	}

	public Vector getDirection() {
		double rYaw = Math.toRadians(yaw);
		double rPitch = Math.toRadians(pitch);
		return new Vector(-Math.sin(rYaw) * Math.cos(rPitch), -Math.sin(rPitch), Math.cos(rYaw) * Math.cos(rPitch));
	}

	public double distance(Location o) {
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}

	public Location copy() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	/**
	 * Prints only x y z to one decimal, where Bukkit's Location text names the world and all
	 * fields; Server keys blocks by it.
	 */
	public String toString() {
		return String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
	}
}
