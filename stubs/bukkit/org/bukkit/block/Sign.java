// Stand-in for the Bukkit API's Sign: a sign post with four lines.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Sign extends Block {

	private final String[] lines = {"", "", "", ""};

	public Sign(Location location, String... text) {
		super(Material.SIGN_POST, location);
		for (int i = 0; i < text.length && i < 4; i++) {
			lines[i] = text[i];
		}
	}

	public String[] getLines() {
		return lines.clone();
	}

	public String getLine(int i) {
		return lines[i];
	}

	public void setLine(int i, String line) {
		lines[i] = line;
	}

	/**
	 * Only prints; Bukkit's update writes the state to the world and returns a boolean.
	 */
	public void update() {
		System.out.println("Sign at " + getLocation() + " now reads " + String.join(" | ", lines));
	}
}
