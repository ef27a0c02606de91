// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	// Set by load() for the constructor, so that the plug-in's field initializers can use the config.
	private static Server loadingServer;
	private static Map<String, Object> loadingDescription;

	private final Server server = loadingServer;
	private final Map<String, Object> description = loadingDescription;
	private final Logger logger = Logger.getAnonymousLogger();
	private ConfigurationSection config;

	public JavaPlugin() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) { server.log(r.getLevel() + " [" + getName() + "] " + r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	// Reads plugin.yml from the loader and creates the main class it names.
	public static JavaPlugin load(Server server, ClassLoader loader) throws Exception {
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			loadingDescription = new Yaml().load(in);
		}
		loadingServer = server;
		return (JavaPlugin) loader.loadClass((String) loadingDescription.get("main")).getDeclaredConstructor().newInstance();
	}

	public String getName() { return (String) description.get("name"); }
	public Map<String, Object> getDescription() { return description; }
	public Server getServer() { return server; }
	public Logger getLogger() { return logger; }
	public void onEnable() {}
	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	private File configFile() {
		return new File(server.getWorldContainer(), "plugins/" + getName() + "/config.yml");
	}

	public ConfigurationSection getConfig() {
		// Reads only the file in the plug-in's folder; Bukkit also sets defaults from the
		// config.yml inside the plug-in jar.
		if (config == null) {
			try (Reader r = new FileReader(configFile())) {
				config = new ConfigurationSection("", new Yaml().load(r));
			} catch (IOException e) {
				config = new ConfigurationSection("", null);
			}
		}
		return config;
	}

	public void saveConfig() {
		configFile().getParentFile().mkdirs();
		try (Writer w = new FileWriter(configFile())) {
			new Yaml().dump(getConfig().toMap(), w);
		} catch (IOException e) {
			logger.severe("Could not save config: " + e);
		}
	}
}
