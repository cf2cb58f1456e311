// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {}

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    /** Loads the plugin in a folder or jar holding plugin.yml: its main class, made and handed its setting. */
    public JavaPlugin loadPlugin(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) throw new IllegalArgumentException(source + " holds no plugin.yml");
        PluginDescriptionFile description;
        try (InputStream in = pluginYml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(server.getPluginsFolder(), description.getName()), loader);
        plugins.add(plugin);
        return plugin;
    }

    /**
     * An exception from onEnable reaches the caller here; Bukkit logs it and disables the plugin.
     */
    public void enablePlugin(JavaPlugin plugin) { plugin.onEnable(); }

    public List<JavaPlugin> getPlugins() { return plugins; }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Bukkit also finds non-public handler methods declared in the listener class; this stub
        // sees public ones only.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Runs every registered handler whose parameter takes this event; a failing one is logged. */
    public void callEvent(Event event) {
        // Handlers run in the order they were registered, with no priorities and no skipping of
        // cancelled events, unlike Bukkit.
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
