/*
 * Bukkit plugin that serves the kit commands and reacts to player events for kit abilities and map
 * gadgets. Kits live in the plugin config under "classes.<lower-case name>" as an item list, four
 * armor pieces, a potion list and a soups flag, while "list" holds the names shown to players.
 * onEnable builds the default kits, binds the static cfg and plugin fields, writes defaults, reads
 * the display names, registers the listener and starts a once-a-second countdown task. Players
 * pick a kit through /class, a sign or the "Kit Selector" menu, which re-issues /class. Handlers
 * then test the chosen name through checkKit.
 */
package kit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Plugin entry point and the single listener for every kit ability. Two separate cooldowns exist:
 * the per-kit switch cooldown lives in the in-memory cooldown map, and the ability cooldown lives
 * in the config under "ability-cooldown.<player name>".
 */
public class PvP extends JavaPlugin implements Listener {

	/**
	 * Keyed by the Player object, not the name. A missing entry or a value of 0 or less means the
	 * player may switch kits. Entries are never removed here, only counted down by manage.
	 */
	HashMap<Player, Integer> cooldown = new HashMap<Player, Integer>();
	
	/**
	 * Null until onEnable assigns it. The static registerClass, unregisterClass and
	 * setClass(String, Player) read it, so they must not run before the plugin is enabled.
	 */
	public static FileConfiguration cfg = null;
	
	/**
	 * Starting item lists for the two built-in kits. addDefaultClasses fills them, then addConfig
	 * stores them as config defaults.
	 */
	public static List<ItemStack> pvp = new ArrayList<ItemStack>();
	public static List<ItemStack> archer = new ArrayList<ItemStack>();
	
	/**
	 * The PvP kit gets no effects. The Archer kit gets Jump and Speed, added in addDefaultClasses.
	 */
	public static List<PotionEffect> pvpPotions = new ArrayList<PotionEffect>();
	public static List<PotionEffect> archerPotions = new ArrayList<PotionEffect>();
	
	public static ItemStack pvpHelmet = new ItemStack(Material.IRON_HELMET);
	public static ItemStack pvpChestplate = new ItemStack(Material.IRON_CHESTPLATE);
	public static ItemStack pvpLeggings = new ItemStack(Material.IRON_LEGGINGS);
	public static ItemStack pvpBoots = new ItemStack(Material.IRON_BOOTS);
	
	/**
	 * These get Protection II in addDefaultClasses before being written as defaults.
	 */
	public static ItemStack archerHelmet = new ItemStack(Material.LEATHER_HELMET);
	public static ItemStack archerChestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
	public static ItemStack archerLeggings = new ItemStack(Material.LEATHER_LEGGINGS);
	public static ItemStack archerBoots = new ItemStack(Material.LEATHER_BOOTS);
	
	public static String permFail = ChatColor.RED + "You are not allowed to do this.";
	public static String kitFail = ChatColor.RED + "You don't have access to this class.";
	public static String cmdFail = ChatColor.RED + "You don't have access to this command.";
	public static String fail = ChatColor.RED + "[KitPvP] Something wrong happend.";
	public static String error = "[KitPvP] Something went wrong!";
	
	/**
	 * Set in onEnable so the static helpers can call saveConfig and reach the server.
	 */
	public static PvP plugin;
	/**
	 * Holds the kit name exactly as the player typed it, or Kit.RESET. It is not lower-cased, so
	 * readers compare case-insensitively through getKit and checkKit.
	 */
	public HashMap<Player, String> playerKits = new HashMap<Player, String>();
	/**
	 * Filled by registerClasses, mapping each ability kit constant to the display name configured
	 * under settings.classes.
	 */
	public HashMap<String, String> kits = new HashMap<String, String>();
	
	public static final int stompRadius = 5; // radius of stomp
	public static final int switchRadius = 1; // switch target radius
	public static final boolean sponges = true;
	public static final int jumpHight = 30; // height gained on a jump sponge
	public static final int soup = 7; // soup power
	public static final int decrase = 3; // decrase stomp damage to target over distance to target
	
	/**
	 * Order matters here: the default lists must be filled before addConfig stores them, and cfg
	 * and plugin must be bound before anything reads them. registerClasses runs after addConfig so
	 * the settings.classes keys already have their defaults.
	 */
	public void onEnable() {
		System.out.println("Enabling KitPvP...");
		addDefaultClasses();
		cfg = getConfig();
		plugin = this;
		addConfig();
		saveConfig();
		registerClasses();
		getServer().getPluginManager().registerEvents(this, this);
		manage();
		System.out.println("Plugin made for http://kitpvp-server.example/");
		System.out.println("KitPvP v" + getDescription().getVersion() + " by Jordan enabled.");
		
	}
	
	
	public void onDisable() {
		System.out.println("KitPvP disabled.");
	}
	
	/**
	 * Dispatches on the command name and always returns true, so Bukkit never prints the
	 * plugin.yml usage text. For /classes, "Reset" is always listed green. Each entry of "list" is
	 * green only if a player sender holds kitpvp.class.<lower-case name>; console senders see
	 * every entry red.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("classes")) {
			List<String> classes = (List<String>) cfg.get("list");
			sender.sendMessage(ChatColor.AQUA + "List of a few classes:");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.GREEN + "Reset");
			for (String s : classes) {
				if (sender instanceof Player) {
					if (sender.hasPermission("kitpvp.class." + s.toLowerCase())) {
						sender.sendMessage(ChatColor.GREEN + s);
					}else {
						sender.sendMessage(ChatColor.RED + s);
					}
				}else {
					sender.sendMessage(ChatColor.RED + s);
				}
			}
			sender.sendMessage(ChatColor.GREEN + "Access" + "    " + ChatColor.RED + "Access denied");
		}
		if (cmd.getName().equalsIgnoreCase("class")) {
			if (sender instanceof Player) {
				Player p = (Player) sender;
				// One argument selects that kit, no argument opens the menu, and two or more get
				// the usage reply.
				if (args.length == 1) {
					setClass(p, args[0]);
				}else if (args.length == 0) {
					showSelector(p);
				}else {
					sender.sendMessage("Usage:");
					sender.sendMessage("/class [class-name]");
				}
			}else {
				sender.sendMessage("You must be a player.");
			}
		}
		if (cmd.getName().equalsIgnoreCase("kitpvp")) {
			if (sender instanceof Player) {
				KitPvPcmd.perform(sender, args);
			}else {
				sender.sendMessage("You must be a player.");
			}
		}
		return true;
	}

	/**
	 * Runs on the main thread after 20 ticks and then every 20 ticks, which is once a second at
	 * the normal tick rate. Only online players count down, so an offline player's remaining time
	 * stays where it was. Each tick of the ability countdown goes through setCooldown, which
	 * rewrites the config file.
	 */
	public void manage() {
		
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

			public void run() {
				
				for (Player p : Bukkit.getOnlinePlayers()) {
					if (isInCooldown(p)) {
						setCooldown(p, getCooldown(p)-1);
					}
					if (inKitCooldown(p)) {
						setKitCooldown(p, getKitCooldown(p)-1);
					}
				}
				
			}}, 20, 20);
		
	}
	
	/**
	 * Calls addItem 36 times, once for each main inventory slot. Slots the kit already filled stay
	 * as they are, and whatever addItem cannot place is dropped without notice. Example: a kit
	 * using 3 slots receives 33 single soups when the amount is 1.
	 */
	public void fillInventory(Player p, Material material, int amountPerStack) {
		for (int i = 0; i < 36; i++) {
			p.getInventory().addItem(new ItemStack(material, amountPerStack));
		}
	}
	
	/**
	 * Checks run in this order: reset, kit cooldown, then config presence, then permission. Reset
	 * bypasses the cooldown and never starts one. A kit is found only if the class section and
	 * both its inventory and armor keys exist. Either the per-kit permission or the blanket
	 * kitpvp.class permission grants it.
	 */
	public void setClass(Player p, String kitName) {
		if (kitName.equalsIgnoreCase(Kit.RESET)) {
			resetClass(p);
			playerKits.put(p, Kit.RESET);
			return;
		}else if (inKitCooldown(p)) {
			p.sendMessage(ChatColor.RED + "You are currently in cooldown for " + getKitCooldown(p) + " seconds");
			return;
		}else if ((cfg.contains("classes." + kitName.toLowerCase()) && cfg.contains("classes." + kitName.toLowerCase() + ".inventory") && 
				cfg.contains("classes." + kitName.toLowerCase() + ".armor"))) {
			if (p.hasPermission("kitpvp.class." + kitName.toLowerCase()) || p.hasPermission("kitpvp.class")) {
				// Wipes items and all active effects before equipping, so nothing from the
				// previous kit carries over.
				p.getInventory().clear();
				for (PotionEffect potion : p.getActivePotionEffects()) {
					p.removePotionEffect(potion.getType());
				}
				for (ItemStack item : p.getInventory().getContents()){
					p.getInventory().remove(item);
				}
				
				p.getInventory().setBoots(cfg.getItemStack("classes." + kitName.toLowerCase() + ".armor.boots"));
				p.getInventory().setLeggings(cfg.getItemStack("classes." + kitName.toLowerCase() + ".armor.leggings"));
				p.getInventory().setChestplate(cfg.getItemStack("classes." + kitName.toLowerCase() + ".armor.chestplate"));
				p.getInventory().setHelmet(cfg.getItemStack("classes." + kitName.toLowerCase() + ".armor.helmet"));
				// Items go in before the soups so the soup fill only takes the slots that are
				// left.
				List<ItemStack> equipment = (List<ItemStack>) cfg.getList("classes." + kitName.toLowerCase() + ".inventory");
				for (ItemStack e : equipment) {
					p.getInventory().addItem(e);
				}
				addPotionEffects(p, "classes." + kitName.toLowerCase() + ".potions");
				if (cfg.getBoolean("classes." + kitName.toLowerCase() + ".soups")){
					fillInventory(p, Material.MUSHROOM_SOUP, 1);
				}
				// Example: typing "PVP" stores "PVP" while the config key read was "classes.pvp".
				// After that, the kit cooldown restarts from the "cooldown" setting, which
				// defaults to 0.
				playerKits.put(p, kitName);
				setKitCooldown(p, cfg.getInt("cooldown"));
			}else {
				p.sendMessage(kitFail);
			}
		}else {
			p.sendMessage(ChatColor.RED  + "Could not find class "+kitName);
		}
	}
	
	/**
	 * Clears items, effects and armor slots only. The caller records the kit, and the kit cooldown
	 * is left untouched.
	 */
	public void resetClass(Player p) {
		p.getInventory().clear();
		for (PotionEffect potion : p.getActivePotionEffects()) {
			p.removePotionEffect(potion.getType());
		}
		for (ItemStack item : p.getInventory().getContents()){
			p.getInventory().remove(item);
		}
		p.getInventory().setHelmet(null);
		p.getInventory().setChestplate(null);
		p.getInventory().setLeggings(null);
		p.getInventory().setBoots(null);
	}
	
	/**
	 * The path must point to a list of PotionEffect objects.
	 */
	public void addPotionEffects(Player p, String pathToPotionEffects) {
		List<PotionEffect> potions = (List<PotionEffect>) cfg.getList(pathToPotionEffects);
		p.addPotionEffects(potions);
	}
	
	/**
	 * Appends the name only if it is not already present, then saves. The match is case-sensitive,
	 * so "pvp" and the default "PvP" count as two entries.
	 */
	public static void registerClass(String kitName) {
		List<String> list = (List<String>) cfg.getList("list");
		if (!list.contains(kitName)) {
			list.add(kitName);
		}
		cfg.set("list", list);
		plugin.saveConfig();
		plugin.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Class " + kitName + " registered");
	}
	
	/**
	 * Removes the first exact match from "list" only. The "classes.<name>" data stays, so /class
	 * can still select that kit.
	 */
	public static void unregisterClass(String kitName) {
		List<String> list = (List<String>) cfg.getList("list");
		list.remove(kitName);
		cfg.set("list", list);
		plugin.saveConfig();
		plugin.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Class " + kitName + " unregistered");
	}
	
	public List<String> getRegisteredClasses() {
		return (List<String>) cfg.getList("list");
	}
	/**
	 * Chest-style inventories need a multiple of 9 slots, so the size is rounded up. For example,
	 * 10 classes give 18 slots. The title "Kit Selector" is what onInventoryClick matches. Each
	 * icon's display name becomes the /class argument when it is clicked.
	 */
	public void showSelector(Player p) {
		int size = getRegisteredClasses().size();
		while (size % 9 != 0) {
			size++;
		}
		Inventory selector = Bukkit.createInventory(p, size, "Kit Selector");
		selector.clear();
		for (ItemStack item : selector.getContents()) {
			if (item == null) break;
			selector.remove(item);
		}
		List<String> classes = getRegisteredClasses();
		for (String s : classes) {
			// Turns a configured display name into its kit constant, so the four special icons can
			// be matched against the constants below.
			String kitName = translateKit(s);
			boolean icon = false;
			if (kitName.equalsIgnoreCase(Kit.STOMPER)) {
				ItemStack stomperIcon = new ItemStack(Material.LEATHER_BOOTS);
				ItemMeta meta = stomperIcon.getItemMeta();
				meta.setDisplayName(cfg.getString("settings.classes.stomper"));
				stomperIcon.setItemMeta(meta);
				selector.addItem(stomperIcon);
				icon = true;
			}
			if (kitName.equalsIgnoreCase(Kit.VIPER)) {
				ItemStack viperIcon = new ItemStack(Material.GRASS);
				ItemMeta meta = viperIcon.getItemMeta();
				meta.setDisplayName(cfg.getString("settings.classes.viper"));
				viperIcon.setItemMeta(meta);
				selector.addItem(viperIcon);
				icon = true;
			}
			if (kitName.equalsIgnoreCase(Kit.CANNIBAL)) {
				ItemStack cannibalIcon = new ItemStack(Material.ROTTEN_FLESH);
				ItemMeta meta = cannibalIcon.getItemMeta();
				meta.setDisplayName(cfg.getString("settings.classes.cannibal"));
				cannibalIcon.setItemMeta(meta);
				selector.addItem(cannibalIcon);
				icon = true;
			}
			if (kitName.equalsIgnoreCase(Kit.THOR)) {
				ItemStack thorIcon = new ItemStack(Material.WOOD_AXE);
				ItemMeta meta = thorIcon.getItemMeta();
				meta.setDisplayName(cfg.getString("settings.classes.thor"));
				thorIcon.setItemMeta(meta);
				selector.addItem(thorIcon);
				icon = true;
			}
			// Any kit without a special icon shows as a book named after its registered entry.
			if (!icon) {
				ItemStack classIcon = new ItemStack(Material.BOOK);
				ItemMeta meta = classIcon.getItemMeta();
				meta.setDisplayName(kitName);
				classIcon.setItemMeta(meta);
				selector.addItem(classIcon);
			}
		}
		p.openInventory(selector);
	}
	
	/**
	 * Saves the player's current loadout as a kit under the lower-cased name, replacing any kit of
	 * that name. Active effects are copied with their amplifier but a 100000-tick duration. Soups
	 * are left out of the item list and the soups flag is forced on, so selecting the kit refills
	 * soup instead.
	 */
	@SuppressWarnings("deprecation")
	public static void setClass(String kit, Player p) {
		String kitName = kit.toLowerCase();
		PlayerInventory inventory = p.getInventory();
		List<ItemStack> inv = new ArrayList<ItemStack>();
		List<PotionEffect> potions = new ArrayList<PotionEffect>();
		for (PotionEffect pot : p.getActivePotionEffects()) {
			PotionEffect potion = new PotionEffect(pot.getType(), 100000, pot.getAmplifier());
			potions.add(potion);
		}
		
		for (ItemStack item : inventory.getContents()) {
			if (item != null) {
				if (item.getType() != Material.MUSHROOM_SOUP) {
					inv.add(item);
				}
			}
		}
		
		cfg.set("classes." + kitName + ".inventory", inv);
		cfg.set("classes." + kitName + ".armor.helmet", inventory.getHelmet());
		cfg.set("classes." + kitName + ".armor.chestplate", inventory.getChestplate());
		cfg.set("classes." + kitName + ".armor.leggings", inventory.getLeggings());
		cfg.set("classes." + kitName + ".armor.boots", inventory.getBoots());
		cfg.set("classes." + kitName + ".potions", potions);
		cfg.set("classes." + kitName + ".soups", true);
		plugin.saveConfig();
		
		registerClass(kitName);
	}
	
	public void addConfig() {
		

		// 0 means a kit switch starts no cooldown.
		cfg.addDefault("cooldown", 0);
		
		List<String> defaultClassesList = new ArrayList<String>();
		defaultClassesList.add("PvP");
		defaultClassesList.add("Archer");
		
		cfg.addDefault("list", defaultClassesList);
		
		cfg.addDefault("classes.pvp.inventory", pvp);
		cfg.addDefault("classes.pvp.armor.helmet", pvpHelmet);
		cfg.addDefault("classes.pvp.armor.chestplate", pvpChestplate);
		cfg.addDefault("classes.pvp.armor.leggings", pvpLeggings);
		cfg.addDefault("classes.pvp.armor.boots", pvpBoots);
		cfg.addDefault("classes.pvp.potions", pvpPotions);
		cfg.addDefault("classes.pvp.soups", true);
		
		cfg.addDefault("classes.archer.inventory", archer);
		cfg.addDefault("classes.archer.armor.helmet", archerHelmet);
		cfg.addDefault("classes.archer.armor.chestplate", archerChestplate);
		cfg.addDefault("classes.archer.armor.leggings", archerLeggings);
		cfg.addDefault("classes.archer.armor.boots", archerBoots);
		cfg.addDefault("classes.archer.potions", archerPotions);
		cfg.addDefault("classes.archer.soups", true);
		
		// Display names for the ability kits. Renaming one here also changes the name players must
		// type and the sign text that selects it.
		cfg.addDefault("settings.classes.stomper", "stomper");
		cfg.addDefault("settings.classes.viper", "viper");
		cfg.addDefault("settings.classes.cannibal", "cannibal");
		cfg.addDefault("settings.classes.thor", "thor");
		
		// Defaults fill only missing keys. copyDefaults makes them part of the saved file, so
		// values an admin edited are kept.
		cfg.options().copyDefaults(true);
		saveConfig();
	}
	
	public void registerClasses() {
		
		kits.put(Kit.STOMPER, cfg.getString("settings.classes.stomper"));
		kits.put(Kit.VIPER, cfg.getString("settings.classes.viper"));
		kits.put(Kit.CANNIBAL, cfg.getString("settings.classes.cannibal"));
		kits.put(Kit.THOR, cfg.getString("settings.classes.thor"));
		
	}
	
	/**
	 * Case-insensitive match against the four configured names. For example, with
	 * settings.classes.thor set to "Zeus", "zeus" returns Kit.THOR. Any other name is returned
	 * unchanged. A null argument throws NullPointerException.
	 */
	public String translateKit(String kitName) {
		if (kitName.equalsIgnoreCase(cfg.getString("settings.classes.stomper"))) {
			return Kit.STOMPER;
		}else if (kitName.equalsIgnoreCase(cfg.getString("settings.classes.viper"))) {
			return Kit.VIPER;
		}else if (kitName.equalsIgnoreCase(cfg.getString("settings.classes.cannibal"))) {
			return Kit.CANNIBAL;
		}else if (kitName.equalsIgnoreCase(cfg.getString("settings.classes.thor"))) {
			return Kit.THOR;
		}else {
			return kitName;
		}
	}
	
	/**
	 * A player with no entry in playerKits passes null to translateKit, which throws. Call
	 * checkKit first, or check containsKey.
	 */
	public String getKit(Player p) {
		return translateKit(playerKits.get(p));
	}
	
	public boolean checkKit(Player p, String kitName) {
		// containsKey runs first so getKit is never reached for a player with no kit.
		if (playerKits.containsKey(p) && getKit(p).equalsIgnoreCase(kitName)) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Stored in the config under the player name and saved on every call, so the value survives a
	 * restart.
	 */
	public void setCooldown(Player p, int cooldown) {
		cfg.set("ability-cooldown." + p.getName(), cooldown);
		saveConfig();
	}
	
	/**
	 * A missing key or a value of 0 or less both mean no cooldown.
	 */
	public boolean isInCooldown(Player p) {
		if (cfg.contains("ability-cooldown." + p.getName())) {
			if (cfg.getInt("ability-cooldown." + p.getName()) <= 0) {
				return false;
			}else {
				return true;
			}
		}else {
			return false;
		}
	}
	
	public int getCooldown(Player p) {
		if (isInCooldown(p)) {
			return cfg.getInt("ability-cooldown." + p.getName());
		}else {
			return 0;
		}
	}
	
	public void setKitCooldown(Player p, int secs){
		cooldown.put(p, secs);
	}
	
	public int getKitCooldown(Player p) {
		if (cooldown.containsKey(p)) {
			return cooldown.get(p);
		}else {
			return 0;
		}
	}
	public boolean inKitCooldown(Player p) {
		if (getKitCooldown(p) > 0) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Infinity keeps the single arrow from being used up, and that one arrow must be there for the
	 * bow to fire. Jump amplifier 1 is Jump II and Speed amplifier 0 is Speed I, each for 100000
	 * ticks.
	 */
	public void addDefaultClasses() {
		ItemStack pvpSword = new ItemStack(Material.IRON_SWORD);
		pvp.add(pvpSword);
		
		archerPotions.add(new PotionEffect(PotionEffectType.JUMP, 100000, 1));
		archerPotions.add(new PotionEffect(PotionEffectType.SPEED, 100000, 0));
		
		ItemStack archerSword = new ItemStack(Material.STONE_SWORD);
		ItemStack archerBow = new ItemStack(Material.BOW);
		archerBow.addEnchantment(Enchantment.ARROW_DAMAGE, 2);
		archerBow.addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
		archerBow.addEnchantment(Enchantment.ARROW_INFINITE, 1);
		archer.add(archerSword);
		archer.add(archerBow);
		archer.add(new ItemStack(Material.ARROW, 1));
		
		archerHelmet.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
		archerChestplate.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
		archerLeggings.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
		archerBoots.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
		saveConfig();
	}
	
	/**
	 * Both locations are captured before teleporting, so the second player lands on the first
	 * player's original spot.
	 */
	public void switchPlace(Player first, Player second) {
		Location firstLoc = first.getLocation();
		Location secondLoc = second.getLocation();
		first.teleport(secondLoc);
		second.teleport(firstLoc);
		first.sendMessage(ChatColor.GREEN + "You switched with "+ second.getName());
		second.sendMessage(ChatColor.RED + first.getName() + " switched the place with you!");
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		
		// soups
		if (p.hasPermission("kitpvp.settings.soup")) {
		if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// Heals by soup (7) capped at max health, then turns the held soup into a bowl in
			// place. Example: 16 health with a max of 20 gives 20, not 23. At exactly 20 health no
			// soup is used.
			if (p.getHealth() != 20) {
				if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
					if (p.getItemInHand().getType() == Material.MUSHROOM_SOUP) {
						p.setHealth((p.getHealth() + soup) > p.getMaxHealth() ? p.getMaxHealth() : p.getHealth() + soup);
						e.getPlayer().getItemInHand().setType(Material.BOWL);
					}
				}
			}
			}
		}
		
		// select class
		if ((e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_BLOCK)) {
			if (e.getClickedBlock().getState() instanceof Sign) {
				Sign s = (Sign) e.getClickedBlock().getState();
				// The first line must read "[KitPvP]", either plain or red, and the second line
				// names the kit. Only left-click selects. Afterwards the header is rewritten in
				// red, which the check also accepts.
				if (s.getLines().length >= 2) {
					if (s.getLine(0).equalsIgnoreCase("[KitPvP]") || s.getLine(0).equalsIgnoreCase(ChatColor.RED + "[KitPvP]")) {
						String kitName = s.getLine(1);
						if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
							p.sendMessage(ChatColor.RED + "[KitPvP] Right click to select class is no longer supported!");
							return;
						}
						setClass(p, kitName);
						s.setLine(0, ChatColor.RED + "[KitPvP]");
						s.update();
					}
				}else {
					p.sendMessage(fail);
					System.err.println(fail);
				}
			}
		}
		
		// fireball
		if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			if (p.hasPermission("kitpvp.settings.fireball")) {
			if (p.getItemInHand().getType().equals(Material.FIREBALL)) {
				// The fireball spawns 10 blocks ahead of the player's feet along the view
				// direction, and one fireball item is taken per use.
				Vector dir = p.getLocation().getDirection().multiply(10);
				Fireball fire = p.getWorld().spawn(p.getLocation().add(dir), Fireball.class);
				fire.setShooter(p);
				p.playSound(p.getLocation(), Sound.FIRE, 1, 1);
				p.getInventory().removeItem(new ItemStack(Material.FIREBALL, 1));
			}
			}
		}
		
		// thor lightning
		if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// Only a Thor player holding a wooden axe calls lightning. A strike starts a 30-second
			// ability cooldown that manage counts down.
			try {
				ItemStack hand = p.getItemInHand();
				if (hand.getType() == Material.WOOD_AXE) {
					if (checkKit(p, Kit.THOR)) {
						if (isInCooldown(p)) {
							p.sendMessage(ChatColor.RED + "Cooldown is off in " + getCooldown(p));
						}else {
							// A null transparent set means only air is looked through, up to 20
							// blocks. Exceptions are swallowed.
							Location loc = p.getTargetBlock(null, 20).getLocation();
							p.getWorld().strikeLightning(loc);
							setCooldown(p, 30);
						}
					}
				}
			}catch (Exception ex) {}
		}
		
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerDrop(PlayerDropItemEvent e) {
	}
	
	/**
	 * Move events also fire when only the head turns, so standing on a plate or above a sponge can
	 * trigger again without walking. The plate check uses the destination block. The sponge check
	 * uses the block under it and lifts the player jumpHight blocks while keeping the view
	 * direction.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		
		try {
		Block b = e.getTo().getBlock();
		Location temp = b.getLocation();
		temp.setY(temp.getY() - 1);
		Block below = temp.getBlock();
		if (b.getType() == Material.STONE_PLATE) {
			if (p.hasPermission("kitpvp.settings.plate")) {
				b.getWorld().createExplosion(b.getLocation(), 4);
			}
		}if (below.getType() == Material.SPONGE) {
			if (p.hasPermission("kitpvp.settings.sponge")) {
				Location loc = p.getLocation();
				Location jumpTo = new Location(loc.getWorld(), loc.getX(), loc.getY() + jumpHight, loc.getZ(),
						loc.getYaw(), loc.getPitch());
				p.teleport(jumpTo);
			}
		}
		}catch (Exception ex) {
			// ignore
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerViperCannibal(EntityDamageByEntityEvent e) {
		if (e.getDamager().getType() == EntityType.PLAYER && e.getEntity().getType() == EntityType.PLAYER) {
			Player p = (Player) e.getDamager();
			Player victim = (Player) e.getEntity();
			
			Random rnd = new Random();
			if (checkKit(p, Kit.VIPER)) {
				if (rnd.nextInt(3) == 1) {
					victim.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 600, 0));
				}
			}
			if (checkKit(p, Kit.CANNIBAL)) {
				if (rnd.nextInt(3) == 1) {
					victim.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 600, 0));
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerStomp(EntityDamageEvent e) {
		if (e.getEntity().getType() == EntityType.PLAYER) {
			Player p = (Player) e.getEntity();
			if (p.hasPermission("kitpvp.settings.stomp") || checkKit(p, Kit.STOMPER)) {
				if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
					int damage = e.getDamage() - 4;
					if (damage < 0) {
						damage = 0;
					}
					if (e.getDamage() > 4) {
						e.setDamage(4);
					}
					
					boolean success = false;
					
					for (Entity en : p.getNearbyEntities(stompRadius, stompRadius, stompRadius)) {
						if (en.getType() == EntityType.PLAYER) {
							Player victim = (Player) en;
							int dmg = damage;
							Location stompLoc = p.getLocation();
							Location deathLoc = victim.getLocation();
							int distance = (int) stompLoc.distance(deathLoc);
							int deduction = decrase * distance;
							dmg = dmg - deduction;
							if (victim.isSneaking()) {
								// Sneaking ignores distance and always takes half the base damage.
								dmg = damage / 2;
							}
							// Only a negative result is skipped, so a victim can still receive 0
							// damage.
							if (dmg < 0) {
								continue;
							}
							if (victim.getHealth() - dmg <= 0) {
								getServer().broadcastMessage(p.getDisplayName() + " stomped " + victim.getDisplayName());
							}
							victim.damage(dmg);
							victim.playSound(p.getLocation(), Sound.IRONGOLEM_THROW, 1f, 1f);
							success = true;
						}
					}
					
					if (success) {
						p.playEffect(p.getLocation(), Effect.SMOKE, 1);
					}
					
				}
			}
		}
	}
	
	/**
	 * Cancels any explosion event whose entity is null. A fireball shot by a player holding the
	 * fireball permission is removed and replaced by a power-3 explosion at the same spot, and its
	 * own explosion is cancelled.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerDemomanTrap(EntityExplodeEvent e) {
		if (!(e.getEntity() instanceof Entity)) {
			e.setCancelled(true);
		}else {
			if (e.getEntity().getType() == EntityType.FIREBALL) {
				Fireball ball = (Fireball) e.getEntity();
				if (ball.getShooter() instanceof Player) {
					Player p = (Player) ball.getShooter();
					if (p.hasPermission("kitpvp.settings.fireball")) {
						Location loc = e.getLocation();
						e.getEntity().remove();
						loc.getWorld().createExplosion(loc, 3);
						e.setCancelled(true);
					}
				}
			}
		}
	}
	
	/**
	 * A snowball from a player with the switch permission swaps the shooter, one after another,
	 * with every player within switchRadius of where it landed.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerSwitch(ProjectileHitEvent e) {
		if (e.getEntity().getShooter() instanceof Player) {
			Player p = (Player) e.getEntity().getShooter();
			Entity en = e.getEntity();
			if (p.hasPermission("kitpvp.settings.switch")) {
				if (en.getType() == EntityType.SNOWBALL) {
					for (Entity ent : en.getNearbyEntities(switchRadius, switchRadius, switchRadius)) {
						if (ent.getType() == EntityType.PLAYER) {
							Player victim = (Player) ent;
							switchPlace(p, victim);
						}
					}
				}
			}
		}
	}
	@EventHandler(priority = EventPriority.NORMAL)
	public void onInventoryClick(InventoryClickEvent e) {
		HumanEntity human = e.getWhoClicked();
		String name = human.getName();
		try {
			Player p = getServer().getPlayer(name);
			Inventory inv = e.getInventory();
			if (inv.getName().equalsIgnoreCase("Kit Selector")) {
				e.setCancelled(true);
				ItemStack item = e.getCurrentItem();
				String kitName = item.getItemMeta().getDisplayName();
				p.performCommand("class " + kitName);
			}
		}catch (Exception ex) {
			// ignore
		}
	}
}
