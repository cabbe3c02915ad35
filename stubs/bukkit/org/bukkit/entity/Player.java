// Stand-in for the Bukkit API's Player: a player on the stand-in server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity implements CommandSender {

	private final Set<String> permissions;
	private int health = 20;
	private boolean sneaking;
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<PotionEffect> effects = new ArrayList<PotionEffect>();
	private Inventory open = inventory;

	public Player(String name, Location location, String... permissions) {
		super(name, location);
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	public String getDisplayName() {
		return getName();
	}

	public void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}

	public boolean hasPermission(String permission) {
		// A "*" grant matches every permission here, which Bukkit itself does not do.
		return permissions.contains("*") || permissions.contains(permission);
	}

	public boolean performCommand(String command) {
		return getWorld().command(this, command);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		// Always slot 0, where Bukkit reads the hotbar slot the player has selected.
		ItemStack hand = inventory.getItem(0);
		return hand == null ? new ItemStack(Material.AIR) : hand;
	}

	public int getHealth() {
		return health;
	}

	public int getMaxHealth() {
		// Always 20 here, where Bukkit lets the maximum be changed.
		return 20;
	}

	public void setHealth(int health) {
		this.health = health;
		System.out.println(getName() + "'s health is " + health);
	}

	public void damage(int amount) {
		setHealth(Math.max(0, health - amount));
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public void teleport(Location to) {
		location = to.copy();
		System.out.println(getName() + " teleported to " + to);
	}

	public void move(Location to) {
		Location from = location;
		getWorld().fire(new PlayerMoveEvent(this, to));
		// A handler that teleports the player replaces location, which drops this walk; the stub
		// event cannot be cancelled.
		if (location == from) {
			location = to;
			System.out.println(getName() + " walked to " + to);
		}
	}

	/**
	 * Ignores the transparent set, unlike Bukkit, and stops at the first block that is not AIR.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int distance) {
		Location eye = getLocation();
		Block block = eye.getBlock();
		for (int i = 1; i <= distance * 10 && block.getType() == Material.AIR; i++) {
			block = eye.copy().add(eye.getDirection().multiply(i / 10.0)).getBlock();
		}
		return block;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects);
	}

	public void addPotionEffect(PotionEffect effect) {
		removePotionEffect(effect.getType());
		effects.add(effect);
		System.out.println(getName() + " got " + effect);
	}

	public void addPotionEffects(Collection<PotionEffect> add) {
		for (PotionEffect effect : add) {
			addPotionEffect(effect);
		}
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.removeIf(effect -> effect.getType() == type);
	}

	public void playSound(Location at, Sound sound, float volume, float pitch) {
		System.out.println(getName() + " hears " + sound + " at " + at);
	}

	public void playEffect(Location at, Effect effect, int data) {
		System.out.println(getName() + " sees " + effect + " at " + at);
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		System.out.println(getName() + " opened " + inventory);
	}

	public Inventory getOpenInventory() {
		return open;
	}

	public String toString() {
		return getName() + ": health " + health + ", at " + location + " yaw " + location.getYaw() + " pitch "
				+ location.getPitch() + ", sneaking " + sneaking + ", hand " + getItemInHand() + ", " + inventory
				+ ", effects " + effects;
	}
}
