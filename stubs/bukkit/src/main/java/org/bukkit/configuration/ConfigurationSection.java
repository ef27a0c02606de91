// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.configuration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Values and sections under plain keys, read from and written to YAML as nested maps.
public class ConfigurationSection {
	private final String name;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new HashMap<>();

	public ConfigurationSection(String name, Map<?, ?> map) {
		this.name = name;
		if (map != null)
			map.forEach((k, v) -> values.put("" + k, v instanceof Map ? new ConfigurationSection("" + k, (Map<?, ?>) v) : v));
	}

	public String getName() { return name; }
	/**
	 * Ignores defaults, while Bukkit's contains is true for a path that only has a default.
	 */
	public boolean contains(String path) { return values.containsKey(path); }
	/**
	 * Ignores deep: nested keys never appear, as they do in Bukkit with deep set to true.
	 */
	public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(values.keySet()); }
	public void addDefault(String path, Object value) { defaults.put(path, value); }

	public ConfigurationSection getConfigurationSection(String path) {
		Object v = values.get(path);
		return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection s = new ConfigurationSection(path, null);
		values.put(path, s);
		return s;
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object v = get(path);
		return v == null ? null : v.toString();
	}

	public int getInt(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void set(String path, Object value) {
		if (value == null)
			values.remove(path);
		else
			values.put(path, value);
	}

	public Map<String, Object> toMap() {
		Map<String, Object> m = new LinkedHashMap<>();
		values.forEach((k, v) -> m.put(k, v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v));
		return m;
	}
}
