// Stand-in for the Bukkit API's JavaPlugin; getDescription() is folded in.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private Server server;
	private File dataFolder;
	private String version;
	private FileConfiguration config;

	/**
	 * getServer and getConfig depend on this being called first, where Bukkit's plugin loader sets
	 * these fields itself.
	 */
	public void init(Server server, File dataFolder, String version) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.version = version;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public JavaPlugin getDescription() {
		return this;
	}

	public String getVersion() {
		return version;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}
}
