// Stand-in for a Minecraft server running the Bukkit API: its one world, plugin manager and scheduler folded in; main() is the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final JavaPlugin plugin;
	private final Map<String, Object> commands;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Entity> entities = new ArrayList<Entity>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long ticks;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	@SuppressWarnings("unchecked")
	public Server(File folder) throws Exception {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		String main = (String) description.get("main");
		String pack = main.substring(0, main.lastIndexOf('.') + 1);
		ClassLoader parent = Server.class.getClassLoader();
		// Each start loads the plug-in in a class loader of its own, as a server does, so its statics start anew.
		ClassLoader loader = new ClassLoader(parent) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null && name.startsWith(pack)) {
						try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
							byte[] code = in.readAllBytes();
							loaded = defineClass(name, code, 0, code.length);
						}catch (IOException e) {
							throw new ClassNotFoundException(name, e);
						}
					}
					return loaded != null ? loaded : super.loadClass(name, resolve);
				}
			}
		};
		plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")), String.valueOf(description.get("version")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				server.tick(1);
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.run(line);
		}
		synchronized (server) {
			server.stop();
			System.exit(0);
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public synchronized void run(String line) {
		String[] w = line.trim().split(" +");
		Player p = players.get(w[0]);
		String act = p != null && w.length > 1 ? w[1] : w[0];
		try {
			if (act.startsWith("/")) {
				command(p != null ? p : console, line.substring(line.indexOf('/') + 1));
			}else if (act.equals("join")) {
				Player joined = new Player(w[1], new Location(this, 0, 64, 0, 0, 0), Arrays.copyOfRange(w, 2, w.length));
				players.put(w[1], joined);
				entities.add(joined);
				System.out.println(w[1] + " joined the game");
			}else if (act.equals("block")) {
				Location at = new Location(this, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), 0, 0);
				Material type = Material.valueOf(w[4]);
				blocks.put(at.toString(), type == Material.SIGN_POST ? new Sign(at, Arrays.copyOfRange(w, 5, w.length)) : new Block(type, at));
			}else if (p == null) {
				System.out.println("Unknown line: " + line);
			}else if (act.equals("hold")) {
				p.getInventory().setItem(0, new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
			}else if (act.equals("left") || act.equals("right")) {
				Block block = w.length > 4 ? at(w, 2).getBlock() : null;
				fire(new PlayerInteractEvent(p, Action.valueOf(act.toUpperCase() + (block == null ? "_CLICK_AIR" : "_CLICK_BLOCK")), block));
			}else if (act.equals("move")) {
				Location from = p.getLocation();
				p.move(new Location(this, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
						w.length > 6 ? Float.parseFloat(w[5]) : from.getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch()));
			}else if (act.equals("hit")) {
				hurt(players.get(w[2]), new EntityDamageByEntityEvent(p, players.get(w[2]), 1));
			}else if (act.equals("fall")) {
				hurt(p, new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, Integer.parseInt(w[2])));
			}else if (act.equals("sneak")) {
				p.setSneaking(!p.isSneaking());
				System.out.println(p.getName() + (p.isSneaking() ? " sneaks" : " stands up"));
			}else if (act.equals("throw")) {
				Entity ball = new Entity(EntityType.SNOWBALL, at(w, 2));
				ball.setShooter(p);
				System.out.println("Snowball from " + p.getName() + " lands at " + ball.getLocation());
				fire(new ProjectileHitEvent(ball));
			}else if (act.equals("click")) {
				InventoryClickEvent click = new InventoryClickEvent(p, p.getOpenInventory(), Integer.parseInt(w[2]));
				fire(click);
				if (!click.isCancelled() && click.getCurrentItem() != null) {
					System.out.println(p.getName() + " takes " + click.getCurrentItem());
					p.getInventory().addItem(click.getCurrentItem());
					click.getInventory().setItem(Integer.parseInt(w[2]), null);
				}
			}else if (act.equals("info")) {
				System.out.println(p);
			}else {
				System.out.println("Unknown line: " + line);
			}
		}catch (RuntimeException e) {
			System.out.println("Could not run " + line + ": " + e);
		}
	}

	private Location at(String[] w, int i) {
		return new Location(this, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]), 0, 0);
	}

	/**
	 * Applies the event's damage even when a listener cancelled it, unlike Bukkit, where cancelled
	 * damage is not dealt.
	 */
	private void hurt(Player victim, EntityDamageEvent event) {
		fire(event);
		victim.damage(event.getDamage());
	}

	public boolean command(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String name = words[0].toLowerCase();
		if (!commands.containsKey(name)) {
			sender.sendMessage("Unknown command: " + name);
			return false;
		}
		return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Calls each matching handler in registration order, ignoring EventPriority and
	 * ignoreCancelled, which Bukkit honours.
	 */
	public void fire(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				}catch (ReflectiveOperationException e) {
					System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey().getName()
							+ ": " + (e.getCause() != null ? e.getCause() : e));
				}
			}
		}
	}

	/**
	 * Every fireball explodes with power 1 on the next tick where it spawned, unlike Bukkit, where
	 * fireballs fly until they hit something.
	 */
	public synchronized void tick(int count) {
		for (int i = 0; i < count; i++) {
			ticks++;
			for (Entity e : new ArrayList<Entity>(entities)) {
				if (e instanceof Fireball) {
					e.remove();
					explode(e, e.getLocation(), 1);
				}
			}
			for (Runnable task : new ArrayList<Runnable>(tasks)) {
				task.run();
			}
		}
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * Keys handlers by Method, so a second listener of the same class replaces the first, where
	 * Bukkit registers both.
	 */
	public void registerEvents(Listener listener, JavaPlugin owner) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
				handlers.put(m, listener);
			}
		}
	}

	public Server getScheduler() {
		return this;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin owner, Runnable task, long delay, long period) {
		long first = ticks + delay;
		tasks.add(() -> {
			if (ticks >= first && (ticks - first) % period == 0) {
				task.run();
			}
		});
		return tasks.size();
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public List<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players.values());
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public Block getBlockAt(int x, int y, int z) {
		Location at = new Location(this, x, y, z, 0, 0);
		Block block = blocks.get(at.toString());
		return block != null ? block : new Block(Material.AIR, at);
	}

	/**
	 * Only prints, where Bukkit spawns a lightning strike and returns it.
	 */
	public void strikeLightning(Location at) {
		System.out.println("Lightning strikes " + at);
	}

	/**
	 * Fires an explode event with no source and prints, but breaks no blocks and hurts nothing,
	 * unlike Bukkit's createExplosion.
	 */
	public void createExplosion(Location at, float power) {
		explode(null, at, power);
	}

	private void explode(Entity source, Location at, float power) {
		EntityExplodeEvent event = new EntityExplodeEvent(source, at);
		fire(event);
		System.out.println("Explosion of power " + power + " at " + at + (source != null ? " from a " + source.getType() : "")
				+ (event.isCancelled() ? ", cancelled" : ""));
	}

	/**
	 * Always makes a Fireball whatever type is asked, where Bukkit spawns the requested class;
	 * other types fail the cast.
	 */
	public <T extends Entity> T spawn(Location at, Class<T> type) {
		Fireball ball = new Fireball(at);
		entities.add(ball);
		System.out.println("A fireball appears at " + at);
		return type.cast(ball);
	}
}
