/*
 * Alerts when a player drinks an ominous bottle near villagers. The handler reads a radius and a
 * minimum villager count from the plugin config, then counts villagers in a box around the player.
 * If the count reaches the minimum, it passes the player's name, world name, count and location to
 * the plugin's Discord webhook on an async scheduler task. The entity search runs in the event
 * handler, and only the alert call is deferred.
 */
package com.lorroto.plugin;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Detects Ominous Bottle consumption and, if enough villagers are nearby,
 * sends a Discord alert.
 */
public class OminousBottleListener implements Listener {

    private final LorroToPlugin plugin;

    public OminousBottleListener(LorroToPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onOminousBottleConsume(PlayerItemConsumeEvent event) {
        if (plugin.isTampered()) return;

        ItemStack item = event.getItem();
        if (item.getType() != Material.OMINOUS_BOTTLE) return;

        Player player = event.getPlayer();
        int radius    = plugin.getConfig().getInt("ominous-webhook.radius", 32);
        int minVillagers = plugin.getConfig().getInt("ominous-webhook.min-villagers", 2);

        // The three radius values are half-extents, so a radius of 32 searches a 64-block cube
        // centred on the player, not a sphere.
        Collection<Entity> nearby = player.getWorld().getNearbyEntities(
            player.getLocation(), radius, radius, radius,
            e -> e instanceof Villager
        );

        // With the default minimum of 2, a single villager in range sends no alert.
        if (nearby.size() < minVillagers) return;

        // Capture data before the async task runs
        Location loc     = player.getLocation();
        int      count   = nearby.size();

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () ->
            plugin.getDiscordWebhook().sendOminousBottleAlert(
                player.getName(),
                player.getWorld().getName(),
                count,
                loc
            )
        );
    }
}
