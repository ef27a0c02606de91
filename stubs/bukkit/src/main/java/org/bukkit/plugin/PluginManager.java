// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
				handlers.put(m, listener);
	}

	// Calls each handler whose parameter takes the event, and gives the event back.
	public <T> T callEvent(T event) throws Exception {
		// Runs handlers in registration order and passes on their exceptions; Bukkit orders them
		// by priority and logs those exceptions.
		for (Map.Entry<Method, Listener> h : handlers.entrySet())
			if (h.getKey().getParameterTypes()[0].isInstance(event))
				h.getKey().invoke(h.getValue(), event);
		return event;
	}
}
