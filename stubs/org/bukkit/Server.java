// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<World> worlds = new ArrayList<>();

    /** Host side: a server whose plugins/ folder lies in root. */
    public Server(File root) { pluginsFolder = new File(root, "plugins"); }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * Reaches players only, unlike Bukkit, which also sends it to the console.
     */
    public void broadcastMessage(String message) {
        for (World world : worlds) for (Player player : world.getPlayers()) player.sendMessage(message);
    }

    // Host side: the plugins/ folder, a new world, and a command line typed by a sender.
    public File getPluginsFolder() { return pluginsFolder; }

    public World createWorld(String name) {
        World world = new World(this, name);
        worlds.add(world);
        return world;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Command command = plugin.getCommand(words[0].toLowerCase());
            if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }
}
