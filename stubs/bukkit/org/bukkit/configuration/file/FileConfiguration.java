// Stand-in for the Bukkit API's FileConfiguration: a YAML file read and written with snakeyaml, options() folded in.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {

	private final File file;
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	public FileConfiguration(File file) {
		this.file = file;
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath())) {
				Object data = read(new Yaml().load(in));
				if (data instanceof Map) {
					root = (Map<String, Object>) data;
				}
			}catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Takes no file and wraps failures in UncheckedIOException, unlike Bukkit's save(File), which
	 * throws IOException.
	 */
	public void save() {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(write(root), out);
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Object find(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
		}
		return node;
	}

	/**
	 * Nested sections come back as plain Maps rather than Bukkit's ConfigurationSection, and
	 * defaults are found only by the exact path.
	 */
	public Object get(String path) {
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(node.get(keys[i]) instanceof Map)) {
				node.put(keys[i], new LinkedHashMap<String, Object>());
			}
			node = (Map<String, Object>) node.get(keys[i]);
		}
		if (value == null) {
			node.remove(keys[keys.length - 1]);
		}else {
			node.put(keys[keys.length - 1], value);
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	/**
	 * Copies the defaults present at the call, once, where Bukkit's copyDefaults(true) only sets
	 * an option and returns the options object.
	 */
	public void copyDefaults(boolean copy) {
		for (Map.Entry<String, Object> entry : defaults.entrySet()) {
			if (copy && find(entry.getKey()) == null) {
				set(entry.getKey(), entry.getValue());
			}
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		if (!(value instanceof Number)) {
			value = defaults.get(path);
		}
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	public ItemStack getItemStack(String path) {
		Object value = get(path);
		return value instanceof ItemStack ? (ItemStack) value : null;
	}

	private static Object write(Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (value instanceof ItemStack) {
			map.put("==", "ItemStack");
			map.putAll(((ItemStack) value).serialize());
		}else if (value instanceof PotionEffect) {
			PotionEffect potion = (PotionEffect) value;
			map.put("==", "PotionEffect");
			map.put("effect", potion.getType().name());
			map.put("duration", potion.getDuration());
			map.put("amplifier", potion.getAmplifier());
		}else if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), write(entry.getValue()));
			}
		}else if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				list.add(write(item));
			}
			return list;
		}else {
			return value;
		}
		return map;
	}

	private static Object read(Object value) {
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				list.add(read(item));
			}
			return list;
		}
		if (!(value instanceof Map)) {
			return value;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			map.put(String.valueOf(entry.getKey()), read(entry.getValue()));
		}
		if ("ItemStack".equals(map.get("=="))) {
			return ItemStack.deserialize(map);
		}
		if ("PotionEffect".equals(map.get("=="))) {
			return new PotionEffect(PotionEffectType.valueOf((String) map.get("effect")), (Integer) map.get("duration"),
					(Integer) map.get("amplifier"));
		}
		return map;
	}
}
