/*
 * Drives the plug-in end to end through the console Server: each test feeds it lines such as
 * "join", "hold" or "/class" via run(), then checks the printed text, players' inventories, health
 * and potion effects, and the saved config.yml. A fresh temporary folder and a newly built Server
 * give every test its own config and a freshly loaded plug-in. restart() stops and rebuilds the
 * Server on the same folder to test what persists. Output is captured by swapping System.out for a
 * buffer before each test and restoring it after, and run() and restart() clear that buffer first
 * so each result covers only its own lines.
 */
package kit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PvPTest {

	/**
	 * JUnit makes a new empty folder for each test, so config.yml starts from the plug-in's
	 * defaults every time, while restarts within a test reuse the same folder.
	 */
	@TempDir
	Path dir;
	Server server;
	/**
	 * The real System.out, kept so restore() can put it back once the test has redirected printing
	 * into the buffer.
	 */
	PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	public void start() throws Exception {
		// Redirected before the Server is built, so what the plug-in prints while enabling lands
		// in the buffer too.
		System.setOut(new PrintStream(out, true));
		server = new Server(dir.toFile());
	}

	@AfterEach
	public void restore() {
		System.setOut(stdout);
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString();
	}

	/**
	 * Runs onDisable before building a new Server on the same folder; the buffer is cleared in
	 * between, so the returned text is only the new enable log.
	 */
	String restart() throws Exception {
		server.stop();
		out.reset();
		server = new Server(dir.toFile());
		return out.toString();
	}

	String config() throws Exception {
		return Files.readString(dir.resolve("plugins/KitPvP/config.yml"));
	}

	Player player(String name) {
		return server.getPlayer(name);
	}

	boolean has(Player p, PotionEffectType type) {
		return p.getActivePotionEffects().stream().anyMatch(e -> e.getType() == type);
	}

	@Test
	public void enableWritesDefaultsKeepsEditedValuesAndDisables() throws Exception {
		String config = config();
		// Each entry must appear in the config written on first enable: the kit-switch cooldown,
		// the class list, class sections and the renameable entries such as stomper: stomper.
		for (String key : new String[] {"cooldown: 0", "- PvP", "- Archer", "pvp:", "archer:", "stomper: stomper", "viper: viper", "cannibal: cannibal", "thor: thor"}) {
			assertTrue(config.contains(key), key);
		}
		// Raising cooldown to 9 and restarting checks that enabling fills in only missing defaults
		// and keeps an edited value.
		Files.writeString(dir.resolve("plugins/KitPvP/config.yml"), config.replace("cooldown: 0", "cooldown: 9"));
		String log = restart();
		assertTrue(log.contains("Enabling KitPvP...\nPlugin made for http://kitpvp-server.example/\nKitPvP v1.0 by Jordan enabled."));
		assertTrue(config().contains("cooldown: 9"));
		out.reset();
		server.stop();
		assertTrue(out.toString().contains("KitPvP disabled."));
	}

	@Test
	public void classesShowsPermissionColours() {
		// With only kitpvp.class.pvp, Reset and PvP are listed green and Archer red; a player's
		// messages are printed with the player's name in brackets in front.
		assertTrue(run("join Alex kitpvp.class.pvp", "Alex /classes").contains("[Alex] " + ChatColor.GREEN + "Reset\n[Alex] " + ChatColor.GREEN + "PvP\n[Alex] " + ChatColor.RED + "Archer"));
		// From the console the lines carry no name prefix and both classes come back red.
		assertTrue(run("/classes").contains(ChatColor.RED + "PvP\n" + ChatColor.RED + "Archer"));
	}

	@Test
	public void classEquipsArmourItemsEffectsAndSoups() {
		// Alex holds 5 fireballs in slot 0 first, so slot 0 turning into a stone sword shows the
		// class overwrites the held items, and slot 35 gets soup.
		run("join Alex kitpvp.class", "Alex hold FIREBALL 5", "Alex /class archer");
		Player p = player("Alex");
		assertEquals(Material.STONE_SWORD, p.getInventory().getItem(0).getType());
		assertEquals(Material.BOW, p.getInventory().getItem(1).getType());
		assertEquals(Material.MUSHROOM_SOUP, p.getInventory().getItem(35).getType());
		assertEquals(Material.LEATHER_HELMET, p.getInventory().getHelmet().getType());
		assertTrue(has(p, PotionEffectType.JUMP) && has(p, PotionEffectType.SPEED));
		// Switching to pvp must drop archer's jump effect and swap the leather helmet for an iron
		// one.
		run("Alex /class pvp");
		assertFalse(has(p, PotionEffectType.JUMP));
		assertEquals(Material.IRON_HELMET, p.getInventory().getHelmet().getType());
	}

	@Test
	public void classRefusals() {
		run("join Alex kitpvp.class.pvp");
		assertTrue(run("Alex /class ninja").contains(ChatColor.RED + "Could not find class ninja"));
		assertTrue(run("Alex /class archer").contains(PvP.kitFail));
		// Without kitpvp.class.archer the refusal must leave the armour untouched, so the helmet
		// is still null.
		assertNull(player("Alex").getInventory().getHelmet());
		assertTrue(run("Alex /class pvp archer").contains("[Alex] Usage:\n[Alex] /class [class-name]"));
		assertTrue(run("/class pvp").contains("You must be a player."));
	}

	@Test
	public void kitSwitchCooldownFromConfigTicksDown() throws Exception {
		Files.writeString(dir.resolve("plugins/KitPvP/config.yml"), config().replace("cooldown: 0", "cooldown: 3"));
		restart();
		run("join Alex kitpvp.class", "Alex /class pvp");
		assertTrue(run("Alex /class archer").contains("You are currently in cooldown for 3 seconds"));
		// Cooldown is 3 seconds; at 20 ticks a second, tick(20) leaves 2, and 40 more ticks (60 in
		// all) end it so archer equips.
		server.tick(20);
		assertTrue(run("Alex /class archer").contains("cooldown for 2 seconds"));
		server.tick(40);
		run("Alex /class archer");
		assertEquals(Material.STONE_SWORD, player("Alex").getInventory().getItem(0).getType());
	}

	@Test
	public void resetClearsWithoutCooldownOrPermission() throws Exception {
		Files.writeString(dir.resolve("plugins/KitPvP/config.yml"), config().replace("cooldown: 0", "cooldown: 30"));
		restart();
		// Reset works straight after equipping archer despite the 30-second cooldown and with no
		// reset permission, emptying slot 0, the armour and all effects.
		run("join Alex kitpvp.class.archer", "Alex /class archer", "Alex /class reset");
		Player p = player("Alex");
		assertNull(p.getInventory().getItem(0));
		assertNull(p.getInventory().getHelmet());
		assertTrue(p.getActivePotionEffects().isEmpty());
	}

	@Test
	public void selectorShowsIconsAndClickPicksThor() {
		// Every kit is created while Alex holds a wooden axe, so each saved class has the axe in
		// slot 0.
		run("join Alex kitpvp.admin kitpvp.class", "Alex hold WOOD_AXE");
		for (String kit : new String[] {"stomper", "viper", "cannibal", "thor"}) {
			run("Alex /kitpvp create " + kit);
		}
		run("Alex /class");
		Inventory selector = player("Alex").getOpenInventory();
		assertEquals("Kit Selector", selector.getName());
		assertEquals(9, selector.getContents().length);
		// Of the 9 slots, the checks cover a book named PvP at 0, then boots, grass, rotten flesh
		// and the axe named thor at slots 2 to 5.
		assertEquals(Material.BOOK, selector.getItem(0).getType());
		assertEquals("PvP", selector.getItem(0).getItemMeta().getDisplayName());
		assertEquals(Material.LEATHER_BOOTS, selector.getItem(2).getType());
		assertEquals(Material.GRASS, selector.getItem(3).getType());
		assertEquals(Material.ROTTEN_FLESH, selector.getItem(4).getType());
		assertEquals(Material.WOOD_AXE, selector.getItem(5).getType());
		assertEquals("thor", selector.getItem(5).getItemMeta().getDisplayName());
		run("Alex click 5");
		// The console's click takes the item out of the slot unless a handler cancels the event,
		// so the axe still being in slot 5 shows the plug-in cancelled the click while equipping
		// thor.
		assertNotNull(selector.getItem(5));
		assertEquals(Material.WOOD_AXE, player("Alex").getInventory().getItem(0).getType());
		assertTrue(run("Alex right").contains("Lightning strikes"));
	}

	@Test
	public void kitpvpCreateSurvivesRestartAndRemove() throws Exception {
		run("join Alex kitpvp.admin kitpvp.class.pvp", "Alex /class pvp", "Alex hold BOW");
		// Alex's pvp loadout with a bow held in slot 0 is saved as tank; after restart Bo gets the
		// bow in slot 0, soup in slot 1 and pvp's iron chestplate.
		assertTrue(run("Alex /kitpvp create tank").contains("[Alex] " + ChatColor.GREEN + "Class tank saved."));
		assertTrue(config().contains("tank:"));
		restart();
		run("join Bo kitpvp.class.tank", "Bo /class tank");
		Player p = player("Bo");
		assertEquals(Material.BOW, p.getInventory().getItem(0).getType());
		assertEquals(Material.MUSHROOM_SOUP, p.getInventory().getItem(1).getType());
		assertEquals(Material.IRON_CHESTPLATE, p.getInventory().getChestplate().getType());
		assertTrue(run("Bo /classes").contains("tank"));
		// Bo lacks kitpvp.admin, so his removal is refused; Alex's removal then drops tank from
		// /classes.
		assertTrue(run("Bo /kitpvp remove tank").contains(PvP.cmdFail));
		run("join Alex kitpvp.admin", "Alex /kitpvp remove tank");
		assertFalse(run("Bo /classes").contains("tank"));
		assertTrue(run("Alex /kitpvp").contains("[Alex] Usage:\n[Alex] /kitpvp create [class-name]\n[Alex] /kitpvp remove [class-name]"));
		assertTrue(run("/kitpvp create x").contains("You must be a player."));
	}

	@Test
	public void leftClickedSignPicksClassRightClickRefused() {
		// A sign post at 3 64 3 whose first line is [KitPvP] and second archer.
		run("join Alex kitpvp.class", "block 3 64 3 SIGN_POST [KitPvP] archer");
		assertTrue(run("Alex right 3 64 3").contains("Right click to select class is no longer supported!"));
		assertNull(player("Alex").getInventory().getItem(0));
		// A left click rewrites the first line in red and equips archer, whose bow lands in slot
		// 1.
		assertTrue(run("Alex left 3 64 3").contains("now reads " + ChatColor.RED + "[KitPvP] | archer"));
		assertEquals(Material.BOW, player("Alex").getInventory().getItem(1).getType());
	}

	@Test
	public void soupHealsSevenCappedAtMax() {
		// Alex's first right click at full health leaves the soup unused.
		run("join Alex kitpvp.settings.soup", "join Bo", "Alex hold MUSHROOM_SOUP", "Bo hold MUSHROOM_SOUP", "Alex right");
		assertEquals(Material.MUSHROOM_SOUP, player("Alex").getItemInHand().getType());
		player("Alex").setHealth(10);
		player("Bo").setHealth(10);
		// From 10, Alex heals 7 to 17 and the soup becomes a bowl; Bo, lacking
		// kitpvp.settings.soup, stays at 10. A second soup from 17 stops at 20, not 24.
		run("Alex right", "Bo right");
		assertEquals(17, player("Alex").getHealth());
		assertEquals(Material.BOWL, player("Alex").getItemInHand().getType());
		assertEquals(10, player("Bo").getHealth());
		run("Alex hold MUSHROOM_SOUP", "Alex right");
		assertEquals(20, player("Alex").getHealth());
	}

	@Test
	public void fireballSpawnsAndIsReplacedByPowerThree() {
		String log = run("join Alex kitpvp.settings.fireball", "Alex hold FIREBALL 3", "Alex right");
		// Alex stands at 0 64 0 facing +z (yaw and pitch 0) and the fireball appears at 0 64 10;
		// one of the 3 held fireballs is used up.
		assertTrue(log.contains("A fireball appears at 0.0 64.0 10.0") && log.contains("Alex hears FIRE"));
		assertEquals(2, player("Alex").getItemInHand().getAmount());
		out.reset();
		// On the next tick the Server explodes the fireball with power 1; the plug-in's handler
		// cancels that and makes its own power 3 blast, which prints first because the cancelled
		// one is printed only after handlers return.
		server.tick(1);
		assertTrue(out.toString().contains("Explosion of power 3.0 at 0.0 64.0 10.0"));
		assertTrue(out.toString().contains("Explosion of power 1.0 at 0.0 64.0 10.0 from a FIREBALL, cancelled"));
	}

	@Test
	public void thorStrikesAndAbilityCooldownIsKept() throws Exception {
		// The stone at 0 64 5 lies straight ahead of Alex, who faces +z, and the lightning strikes
		// there.
		run("join Alex kitpvp.admin kitpvp.class", "Alex hold WOOD_AXE", "Alex /kitpvp create thor", "Alex /class thor", "block 0 64 5 STONE");
		assertTrue(run("Alex right").contains("Lightning strikes 0.0 64.0 5.0"));
		// The 30-second ability cooldown reads 29 after 20 ticks, and restart saves it per player
		// as Alex: 29 while the kit cooldown stays 0.
		assertTrue(run("Alex right").contains("Cooldown is off in 30"));
		server.tick(20);
		assertTrue(run("Alex right").contains("Cooldown is off in 29"));
		restart();
		assertTrue(config().contains("Alex: 29") && config().contains("cooldown: 0"));
	}

	@Test
	public void plateExplodesCancelledAndSpongeLaunches() {
		run("join Alex kitpvp.settings.plate kitpvp.settings.sponge", "join Bo", "block 10 64 10 STONE_PLATE", "block 20 63 20 SPONGE");
		// Stepping on the plate gives a power 4 explosion that is then cancelled; Bo, without
		// kitpvp.settings.plate, sets off nothing.
		assertTrue(run("Alex move 10 64 10").contains("Explosion of power 4.0 at 10.0 64.0 10.0, cancelled"));
		assertFalse(run("Bo move 10 64 10").contains("Explosion"));
		// Standing at 20 64 20 puts the sponge just below; Alex is launched 30 up to 94, while Bo
		// stays at 64.
		run("Alex move 20 64 20");
		assertEquals(94, player("Alex").getLocation().getY());
		run("Bo move 20 64 20");
		assertEquals(64, player("Bo").getLocation().getY());
	}

	@Test
	public void viperPoisonsAndCannibalStarvesOneHitInThree() {
		run("join Alex kitpvp.admin kitpvp.class", "join Bo", "join Cy", "Alex /kitpvp create viper", "Alex /kitpvp create cannibal", "Alex /class viper");
		int poisoned = 0;
		for (int i = 0; i < 300; i++) {
			poisoned += run("Alex hit Bo").contains("Bo got POISON") ? 1 : 0;
		}
		// Over 300 hits about one in three should poison, near 100; the bounds 61 to 139 leave
		// room for chance.
		assertTrue(poisoned > 60 && poisoned < 140, "" + poisoned);
		run("Alex /class cannibal");
		int starved = 0;
		for (int i = 0; i < 300; i++) {
			starved += run("Alex hit Cy").contains("Cy got HUNGER") ? 1 : 0;
		}
		assertTrue(starved > 60 && starved < 140, "" + starved);
		// Cy must not be poisoned: after the switch to cannibal only hunger may apply.
		assertFalse(has(player("Cy"), PotionEffectType.POISON));
		// Classless Bo hitting and falling must not make any handler throw, which the Server would
		// report as Could not pass.
		assertFalse(run("Bo hit Cy", "Bo fall 10").contains("Could not pass"));
	}

	@Test
	public void stompPassesDamageByDistanceAndSneaking() {
		// Alex stays at 0 64 0; Bo is 2.7 away, Cy 0.5 away and sneaking, Dan 1 away and Eve 4
		// away.
		run("join Alex kitpvp.settings.stomp", "join Bo", "join Cy", "join Dan", "Bo move 0 64 2.7", "Cy move 0.5 64 0", "Cy sneak", "Dan move 0 64 -1", "join Eve", "Eve move 4 64 0");
		player("Dan").setHealth(5);
		// From 14 fall damage Alex takes 4, Bo 4 and sneaking Cy 5, while Dan, at 5 health, is
		// killed with a broadcast. Eve, 4 blocks away, is untouched.
		String log = run("Alex fall 14");
		assertEquals(16, player("Alex").getHealth());
		assertEquals(16, player("Bo").getHealth());
		assertEquals(15, player("Cy").getHealth());
		assertEquals(0, player("Dan").getHealth());
		assertEquals(20, player("Eve").getHealth());
		assertTrue(log.contains("[Broadcast] Alex stomped Dan") && log.contains("Alex sees SMOKE"));
		assertFalse(log.contains("stomped Bo"));
	}

	@Test
	public void switcherSwapsWithPlayersNearTheSnowball() {
		// The snowball lands at 5 64 6, 1 block from Bo at 5 64 5 and 5 from Cy at 9 64 9, so only
		// Bo trades places with Alex.
		String log = run("join Alex kitpvp.settings.switch", "join Bo", "join Cy", "Bo move 5 64 5", "Cy move 9 64 9", "Alex throw 5 64 6");
		assertEquals(5, player("Alex").getLocation().getX());
		assertEquals(0, player("Bo").getLocation().getX());
		assertEquals(9, player("Cy").getLocation().getX());
		assertTrue(log.contains("[Alex] " + ChatColor.GREEN + "You switched with Bo") && log.contains("[Bo] " + ChatColor.RED + "Alex switched the place with you!"));
	}

	@Test
	public void renamedStomperCountsAfterRestart() throws Exception {
		// Renaming the stomper entry to jumper makes class jumper take the stomp part: a fall of
		// 10 leaves Alex at 16, and its selector icon is the boots.
		Files.writeString(dir.resolve("plugins/KitPvP/config.yml"), config().replace("stomper: stomper", "stomper: jumper"));
		restart();
		run("join Alex kitpvp.admin kitpvp.class", "Alex /kitpvp create jumper", "Alex /class jumper", "Alex fall 10");
		assertEquals(16, player("Alex").getHealth());
		run("Alex /class");
		assertEquals(Material.LEATHER_BOOTS, player("Alex").getOpenInventory().getItem(2).getType());
	}
}
