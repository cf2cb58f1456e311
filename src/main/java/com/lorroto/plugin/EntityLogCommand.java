/*
 * Handles a player command taking x y z. It looks up kill log entries within the configured radius
 * of that point in the player's current world and prints a header followed by one line per entry.
 * Lines for restorable villagers that are not yet replaced run a replace command at the entry's
 * truncated coordinates when clicked. Replaced entries get a marker instead.
 */
package com.lorroto.plugin;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EntityLogCommand implements CommandExecutor {
    private final LorroToPlugin plugin;

    public EntityLogCommand(LorroToPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // When the plugin reports tampering, the command only replies, before any argument checks.
        if (plugin.isTampered()) {
            sender.sendMessage("\u00A7cLorroTo is non-functional.");
            return true;
        }

        // Non-player senders are refused because the search uses the sender's world and the
        // replies are clickable components.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        // Arguments after the third are ignored.
        if (args.length < 3) {
            player.sendMessage("Usage: /entitylog <x> <y> <z>");
            return true;
        }

        double x, y, z;
        try {
            // Decimals and signs are accepted, e.g. -10.5; the world always comes from the player.
            x = Double.parseDouble(args[0]);
            y = Double.parseDouble(args[1]);
            z = Double.parseDouble(args[2]);
        } catch (NumberFormatException e) {
            player.sendMessage("Invalid coordinates. Please provide valid numbers.");
            return true;
        }

        World world = player.getWorld();
        Location searchLocation = new Location(world, x, y, z);
        // Falls back to 3 blocks when settings.location-radius is absent; the inspect click lookup
        // reads the same key.
        int radius = plugin.getConfig().getInt("settings.location-radius", 3);

        List<KillLogEntry> nearby = plugin.getKillLogManager().getEntriesNear(searchLocation, radius);

        if (nearby.isEmpty()) {
            player.sendMessage("\u00A77[LorroTo] No kill logs found within " + radius +
                    " blocks of (" + (int) x + ", " + (int) y + ", " + (int) z + ").");
            return true;
        }

        player.sendMessage(Component.text("[LorroTo] ", NamedTextColor.RED)
                .append(Component.text("Kill logs within " + radius + " blocks (click a line to replace):",
                        NamedTextColor.WHITE)));

        for (KillLogEntry entry : nearby) {
            String coords = (int) entry.getX() + " " + (int) entry.getY() + " " + (int) entry.getZ();
            // Coordinates are truncated toward zero, so an entry at -4.6, 70.2, 9.9 produces /vg
            // villager replace -4 70 9.
            String cmd = "/vg villager replace " + coords;

            Component line = Component.text("- ", NamedTextColor.GRAY)
                    .append(Component.text(entry.getEntityType(), NamedTextColor.WHITE))
                    .append(Component.text(" (" + entry.getProfession() + ")", NamedTextColor.GRAY))
                    .append(Component.text(" killed by ", NamedTextColor.GRAY))
                    .append(Component.text(entry.getKillerName(), NamedTextColor.RED))
                    .append(Component.text(" [" + entry.getCause() + "]", NamedTextColor.GRAY))
                    .append(Component.text(" at ", NamedTextColor.GRAY))
                    .append(Component.text((int) entry.getX() + ", " + (int) entry.getY() + ", " + (int) entry.getZ(),
                            NamedTextColor.WHITE));

            // Entries that are neither restorable nor already replaced get a plain line with no
            // click or hover.
            if (entry.isRestorable() && !entry.isAlreadyReplaced()) {
                Component hover = Component.text("Click to replace this villager", NamedTextColor.GREEN)
                        .append(Component.newline())
                        .append(Component.text("Profession: " + entry.getVillagerProfession(), NamedTextColor.GRAY))
                        .append(Component.newline())
                        .append(Component.text("Level " + entry.getVillagerLevel() + " \u00B7 XP "
                                + entry.getVillagerExperience() + " \u00B7 " + entry.getRecipes().size() + " trades",
                                NamedTextColor.GRAY));
                line = line.clickEvent(ClickEvent.runCommand(cmd))
                        .hoverEvent(HoverEvent.showText(hover));
            } else if (entry.isAlreadyReplaced()) {
                line = line.append(Component.text(" [already replaced]", NamedTextColor.DARK_GRAY))
                        .hoverEvent(HoverEvent.showText(
                                Component.text("This villager was already replaced.", NamedTextColor.YELLOW)));
            }

            player.sendMessage(line);
        }

        return true;
    }
}
