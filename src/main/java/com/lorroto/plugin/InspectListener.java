/*
 * While a player has inspect mode on, turns their left or right clicks into kill log lookups
 * around the clicked block, or around the player's own position for air clicks. The click is
 * cancelled and matching entries within the configured radius are printed. Each line carries hover
 * details and a click action that runs the replace command for that entry. Inspect state lives in
 * the plugin's InspectManager and is cleared when the player quits.
 */
package com.lorroto.plugin;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

public class InspectListener implements Listener {
    private final LorroToPlugin plugin;

    public InspectListener(LorroToPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // This check comes before the inspect lookup, so a tampered plugin leaves every
        // interaction untouched.
        if (plugin.isTampered()) return;
        Player player = event.getPlayer();
        // Players who are not inspecting return here, so their normal clicks are unaffected.
        if (!plugin.getInspectManager().isInspecting(player.getUniqueId())) return;

        Action action = event.getAction();
        boolean isLeft = action == Action.LEFT_CLICK_BLOCK || action == Action.LEFT_CLICK_AIR;
        boolean isRight = action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR;
        // Physical actions, such as stepping on a pressure plate, return here and are not
        // cancelled.
        if (!isLeft && !isRight) return;

        // Resolve target location: clicked block center, else player feet location.
        Location loc;
        Block block = event.getClickedBlock();
        if (block != null) {
            // The 0.5 offset moves the point to the block's centre, so the radius is measured from
            // the middle of the block, not its corner.
            loc = block.getLocation().add(0.5, 0.5, 0.5);
        } else {
            loc = player.getLocation();
        }

        // Cancel the interaction while inspecting. The off-hand copy of a click is cancelled too,
        // but only the main hand runs the lookup.
        event.setCancelled(true);
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;

        // Uses the same key and default as the command lookup, so both tools search the same area.
        int radius = plugin.getConfig().getInt("settings.location-radius", 3);
        List<KillLogEntry> entries = plugin.getKillLogManager().getEntriesNear(loc, radius);

        player.sendMessage(Component.text("──── LorroTo Inspect ────", NamedTextColor.DARK_GRAY));
        // Block coordinates here are floored, e.g. -3.2 shows as -4.
        player.sendMessage(Component.text(
                "Target: " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ()
                        + "  (radius " + radius + ")", NamedTextColor.GRAY));

        if (entries.isEmpty()) {
            player.sendMessage(Component.text("No villager death logs found near this spot.", NamedTextColor.YELLOW));
            return;
        }

        for (KillLogEntry e : entries) {
            sendLogLine(player, e);
        }
        player.sendMessage(Component.text("Click any line above to replace that villager.", NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.ITALIC, true));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Removing the player on quit keeps departed players out of the set, so they come back
        // with inspect mode off.
        plugin.getInspectManager().clear(event.getPlayer().getUniqueId());
    }

    /**
     * Every line is clickable whatever its restore state; the hover's Restorable row shows yes
     * only for entries that are restorable and not yet replaced.
     */
    private void sendLogLine(Player player, KillLogEntry e) {
        String coords = (int) e.getX() + " " + (int) e.getY() + " " + (int) e.getZ();
        String cmd = "/vg villager replace " + coords;
        // Integer division drops the remainder, e.g. 90,500 ms gives 90s ago.
        long ago = (System.currentTimeMillis() - e.getTimestamp()) / 1000L;

        Component summary = Component.text("• ", NamedTextColor.DARK_GRAY)
                .append(Component.text(e.getEntityType(), NamedTextColor.AQUA))
                .append(Component.text(" (" + (e.getProfession() == null ? "?" : e.getProfession()) + ")",
                        NamedTextColor.GRAY))
                .append(Component.text(" killed by ", NamedTextColor.WHITE))
                .append(Component.text(e.getKillerName() == null ? "?" : e.getKillerName(), NamedTextColor.RED))
                .append(Component.text("  [" + e.getCause() + "]", NamedTextColor.GRAY))
                .append(Component.text("  @ " + coords, NamedTextColor.WHITE))
                .append(Component.text("  " + ago + "s ago", NamedTextColor.DARK_GRAY));

        Component hover = Component.text()
                .append(Component.text("Click to replace this villager", NamedTextColor.GREEN)).append(Component.newline())
                .append(Component.text("Profession: ", NamedTextColor.GRAY))
                .append(Component.text(e.getVillagerProfession() == null ? "n/a" : e.getVillagerProfession(), NamedTextColor.WHITE))
                .append(Component.newline())
                .append(Component.text("Level: ", NamedTextColor.GRAY))
                .append(Component.text(String.valueOf(e.getVillagerLevel()), NamedTextColor.WHITE))
                .append(Component.text("   XP: ", NamedTextColor.GRAY))
                .append(Component.text(String.valueOf(e.getVillagerExperience()), NamedTextColor.WHITE))
                .append(Component.newline())
                .append(Component.text("Trades preserved: ", NamedTextColor.GRAY))
                .append(Component.text(String.valueOf(e.getRecipes() == null ? 0 : e.getRecipes().size()), NamedTextColor.WHITE))
                .append(Component.newline())
                .append(Component.text("Restorable: ", NamedTextColor.GRAY))
                .append(Component.text(e.isRestorable() && !e.isAlreadyReplaced() ? "yes" : "no",
                        (e.isRestorable() && !e.isAlreadyReplaced()) ? NamedTextColor.GREEN : NamedTextColor.RED))
                .append(Component.newline())
                .append(Component.text("Runs: " + cmd, NamedTextColor.DARK_GRAY))
                .build();

        Component clickable = summary.clickEvent(ClickEvent.runCommand(cmd))
                .hoverEvent(HoverEvent.showText(hover));
        player.sendMessage(clickable);
    }
}
