/*
 * Dispatches /vg by its first argument. No argument, help or info prints the banner and a help
 * list, and author, credits or about prints only the banner. Every later branch needs op or
 * lorroto.admin plus a per-action permission. The replace path asks the kill log manager for the
 * newest restorable entry near the given coordinates and spawns a new Villager or WanderingTrader
 * with the logged name, age, profession, type, level, experience and trades. It then marks that
 * entry replaced so later lookups skip it. Inspect only flips a per-player toggle held by the
 * inspect manager.
 */
package com.lorroto.plugin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.WanderingTrader;

/**
 * Handles the /vg command.
 *
 * NOTE — permission split:
 *   /vg help, info, author, credits and about are open to ALL players (no perm needed).
 *   Every other sub-command requires op or lorroto.admin.
 */
public class VgCommand implements CommandExecutor {

    private final LorroToPlugin plugin;

    public VgCommand(LorroToPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This check runs before any argument is read, so while the plugin reports itself
        // tampered, every sub-command, help included, gets only this message. Returning true stops
        // Bukkit from printing the usage text from the plugin description.
        if (plugin.isTampered()) {
            sender.sendMessage("\u00A7cLorroTo is non-functional (integrity check failed).");
            return true;
        }

        // Default: treat no-args as help
        if (args.length == 0
                || args[0].equalsIgnoreCase("help")
                || args[0].equalsIgnoreCase("info")) {
            sendBanner(sender);
            sendHelp(sender);
            return true;
        }

        // Credits — open to everyone
        if (args[0].equalsIgnoreCase("author")
                || args[0].equalsIgnoreCase("credits")
                || args[0].equalsIgnoreCase("about")) {
            sendBanner(sender);
            return true;
        }

        // All other sub-commands require op or lorroto.admin
        if (!sender.isOp() && !sender.hasPermission("lorroto.admin")) {
            // The op check sits after the open sub-commands and before reload, inspect and
            // villager, so moving it earlier would lock ordinary players out of help and credits.
            sender.sendMessage("\u00A7c[LorroTo] \u00A77You need operator status to use that.");
            sender.sendMessage("\u00A77Try \u00A7f/vg author \u00A77or \u00A7f/plugins \u00A77to see plugin info.");
            return true;
        }

        // Reload
        if (args[0].equalsIgnoreCase("reload")) {
            // Passing the op/admin gate is not enough, because the sender must also hold
            // lorroto.reload.
            if (!sender.hasPermission("lorroto.reload")) {
                sender.sendMessage("\u00A7cYou do not have permission to reload LorroTo.");
                return true;
            }
            // Any exception from the reload is reported to the sender by its message instead of
            // reaching the server's command handler.
            try {
                plugin.reloadLorroTo();
                sender.sendMessage("\u00A7a[LorroTo] \u00A7fConfiguration reloaded successfully.");
                sender.sendMessage("\u00A77Author: \u00A7eTeamOakfield \u00A77| Version: \u00A7e"
                    + plugin.getDescription().getVersion());
            } catch (Exception e) {
                sender.sendMessage("\u00A7cReload failed: " + e.getMessage());
            }
            return true;
        }

        // Inspect mode (CoreProtect-style right-click / left-click log)
        if (args[0].equalsIgnoreCase("inspect")) {
            return handleInspect(sender);
        }

        // /vg villager replace <x> <y> <z>
        if (args[0].equalsIgnoreCase("villager")) {
            return handleVillager(sender, args);
        }

        // Only admins reach this line, when their first argument matches none of the branches
        // above.
        sender.sendMessage("\u00A7cUnknown sub-command. Usage: /vg [reload|help|inspect|villager replace <x> <y> <z>]");
        return true;
    }

    // -------------------------------------------------------------------------
    // Inspect mode
    // -------------------------------------------------------------------------

    private boolean handleInspect(CommandSender sender) {
        // Console and command-block senders are refused, because the toggle is keyed by a player's
        // UUID.
        if (!(sender instanceof Player)) {
            sender.sendMessage("\u00A7cOnly players can toggle inspect mode.");
            return true;
        }
        if (!sender.hasPermission("lorroto.inspect")) {
            sender.sendMessage("\u00A7cYou do not have permission to use inspect mode.");
            return true;
        }
        Player player = (Player) sender;
        // toggle returns the new state, where true means inspect mode is now on, and the messages
        // below choose on that value.
        boolean now = plugin.getInspectManager().toggle(player.getUniqueId());
        if (now) {
            player.sendMessage("\u00A7a[LorroTo] \u00A7fInspect mode \u00A7aENABLED\u00A7f.");
            player.sendMessage("\u00A77Right-click or left-click any block to view villager death history at that spot.");
            player.sendMessage("\u00A77Click any log line to replace that villager (job, level, trades restored).");
            player.sendMessage("\u00A78Run \u00A7f/vg inspect \u00A78again to disable.");
        } else {
            player.sendMessage("\u00A7c[LorroTo] \u00A7fInspect mode \u00A7cDISABLED\u00A7f.");
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // villager replace sub-command
    // -------------------------------------------------------------------------

    private boolean handleVillager(CommandSender sender, String[] args) {
        // The checks run in this order: sub-word, permission, player sender, then argument count.
        // A console sender with complete arguments therefore still gets the player-only message.
        if (args.length < 2 || !args[1].equalsIgnoreCase("replace")) {
            sender.sendMessage("\u00A7cUsage: /vg villager replace <x> <y> <z>");
            return true;
        }
        if (!sender.hasPermission("lorroto.replace")) {
            sender.sendMessage("\u00A7cYou do not have permission to replace villagers.");
            return true;
        }
        if (!(sender instanceof Player)) {
            sender.sendMessage("\u00A7cThis command must be run by a player (world context required).");
            return true;
        }
        // args[2] to args[4] must exist, so /vg villager replace 10 64 has only four elements and
        // stops here.
        if (args.length < 5) {
            sender.sendMessage("\u00A7cUsage: /vg villager replace <x> <y> <z>");
            return true;
        }

        Player player = (Player) sender;
        double x, y, z;
        // Coordinates may be fractional, and one non-numeric value aborts the command before any
        // lookup.
        try {
            x = Double.parseDouble(args[2]);
            y = Double.parseDouble(args[3]);
            z = Double.parseDouble(args[4]);
        } catch (NumberFormatException e) {
            sender.sendMessage("\u00A7cInvalid coordinates. Use numbers for x y z.");
            return true;
        }

        // The lookup uses the sender's current world, and entries are matched by world name, so
        // coordinates typed in one world never match deaths logged in another.
        World world = player.getWorld();
        Location target = new Location(world, x, y, z);
        // getEntriesNear measures straight-line distance in three dimensions. With the default
        // radius of 3, an entry at (10, 64, 10) matches a target of (12, 64, 11), which is about
        // 2.24 blocks away.
        int radius = plugin.getConfig().getInt("settings.location-radius", 3);

        // The result is the entry with the latest timestamp among those that are restorable and
        // not yet replaced. Repeated calls at one spot therefore restore older deaths one at a
        // time.
        KillLogEntry entry = plugin.getKillLogManager().findRestorableNear(target, radius);
        if (entry == null) {
            // Check if there are any entries (even non-restorable) nearby
            List<KillLogEntry> any = plugin.getKillLogManager().getEntriesNear(target, radius);
            // This branch tells an empty spot apart from one whose logs are all non-restorable or
            // already replaced.
            if (any.isEmpty()) {
                sender.sendMessage("\u00A7c[LorroTo] No death log found within " + radius + " blocks of those coordinates.");
            } else {
                sender.sendMessage("\u00A7c[LorroTo] Found logs nearby, but none restorable (already replaced, or not a villager/wandering trader).");
            }
            return true;
        }

        // Spawn a fresh villager with all recorded state restored.
        Location spawnAt = new Location(world, entry.getX(), entry.getY(), entry.getZ());
        // The entity spawns at the logged death position, not at the typed coordinates, which only
        // need to fall within the radius.
        try {
            // The entity type is compared as a display string, and any other value takes the
            // Villager branch.
            if ("Wandering Trader".equalsIgnoreCase(entry.getEntityType())) {
                // world.spawn runs the consumer before the entity is added to the world, so the
                // restored state is in place when it appears.
                world.spawn(spawnAt,
                    WanderingTrader.class, t -> {
                        applyCommonState(t, entry);
                        // An empty recipe list is skipped, so the entity keeps the trades it
                        // spawned with instead of losing them.
                        if (!entry.getRecipes().isEmpty()) {
                            t.setRecipes(entry.getRecipes());
                        }
                    });
                sender.sendMessage("\u00A7a[LorroTo] \u00A7fReplaced Wandering Trader at \u00A7e"
                    + (int) entry.getX() + ", " + (int) entry.getY() + ", " + (int) entry.getZ()
                    + " \u00A77(trades: " + entry.getRecipes().size() + ")");
            } else {
                world.spawn(spawnAt,
                    Villager.class, v -> {
                        applyCommonState(v, entry);
                        try {
                            // Profession and type are stored as enum constant names. A null or
                            // unmatched name leaves the spawn default instead of failing the whole
                            // replace.
                            if (entry.getVillagerProfession() != null)
                                v.setProfession(Villager.Profession.valueOf(entry.getVillagerProfession()));
                        } catch (IllegalArgumentException ignored) {}
                        try {
                            if (entry.getVillagerType() != null)
                                v.setVillagerType(Villager.Type.valueOf(entry.getVillagerType()));
                        } catch (IllegalArgumentException ignored) {}
                        // The level is clamped to 1 through 5, so a logged 7 becomes 5, while zero
                        // or a negative value leaves the default level.
                        if (entry.getVillagerLevel() > 0)
                            v.setVillagerLevel(Math.max(1, Math.min(5, entry.getVillagerLevel())));
                        if (entry.getVillagerExperience() > 0)
                            v.setVillagerExperience(entry.getVillagerExperience());
                        if (!entry.getRecipes().isEmpty()) {
                            v.setRecipes(entry.getRecipes());
                        }
                    });
                sender.sendMessage("\u00A7a[LorroTo] \u00A7fReplaced \u00A7b" + entry.getEntityType()
                    + " \u00A7f(\u00A7e" + entry.getProfession() + " \u00A77level " + entry.getVillagerLevel()
                    + ", " + entry.getRecipes().size() + " trades\u00A7f)"
                    + " at \u00A7e" + (int) entry.getX() + ", " + (int) entry.getY() + ", " + (int) entry.getZ());
            }
            // This line is reached only when the spawn returns without throwing, so a failed spawn
            // leaves the entry restorable for another attempt.
            entry.setAlreadyReplaced(true);
        } catch (Exception ex) {
            sender.sendMessage("\u00A7cFailed to spawn villager: " + ex.getMessage());
            plugin.getLogger().warning("LorroTo replace failed: " + ex.getMessage());
        }
        return true;
    }

    /** Apply state common to both Villager and WanderingTrader. */
    private void applyCommonState(LivingEntity v, KillLogEntry entry) {
        // A custom name is set and made visible only when it is non-empty, and unnamed entries
        // keep the default.
        if (entry.getCustomName() != null && !entry.getCustomName().isEmpty()) {
            v.setCustomName(entry.getCustomName());
            v.setCustomNameVisible(true);
        }
        // A negative logged age gives a baby, and zero or a positive age gives an adult.
        if (v instanceof Ageable a) {
            if (entry.getVillagerAge() < 0) a.setBaby(); else a.setAdult();
        }
        // Health is filled to the max-health attribute value, and any Throwable here is swallowed
        // so it never aborts the spawn.
        try {
            if (v.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null)
                v.setHealth(v.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        } catch (Throwable ignored) {}
    }

    // -------------------------------------------------------------------------
    // UI helpers
    // -------------------------------------------------------------------------

    private void sendBanner(CommandSender sender) {
        // The version comes from the plugin description, so it follows the packaged plugin
        // metadata.
        String version = plugin.getDescription().getVersion();
        sender.sendMessage("\u00A78\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588");
        sender.sendMessage("\u00A78\u2551                                            \u2551");
        sender.sendMessage("\u00A78\u2551   \u00A7c\u00A7l V I L L A G E R \u00A76\u00A7l G U A R D       \u00A78\u2551");
        sender.sendMessage("\u00A78\u2551                                            \u2551");
        sender.sendMessage("\u00A78\u2551   \u00A77Made with \u00A7c\u2764 \u00A77by \u00A7e\u00A7lTeam Oakfield\u00A7r       \u00A78\u2551");
        sender.sendMessage("\u00A78\u2551   \u00A77Version: \u00A7a" + version + "                          \u00A78\u2551");
        sender.sendMessage("\u00A78\u2551                                            \u2551");
        sender.sendMessage("\u00A78\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588");
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("\u00A76\u00A7l Commands:");
        sender.sendMessage("\u00A7e   /vg author \u00A78\u2014 \u00A77Show plugin info & author");
        sender.sendMessage("\u00A7e   /vg help \u00A78\u2014 \u00A77Show this help screen");
        // The help list mirrors the op/admin gate in onCommand so ordinary players see only the
        // commands they can run. Per-action permissions such as lorroto.reload are not checked
        // here.
        if (sender.isOp() || sender.hasPermission("lorroto.admin")) {
            sender.sendMessage("\u00A7e   /vg reload \u00A78\u2014 \u00A77Reload configuration \u00A78(op)");
            sender.sendMessage("\u00A7e   /vg inspect \u00A78\u2014 \u00A77Toggle CoreProtect-style inspect mode \u00A78(op)");
            sender.sendMessage("\u00A7e   /vg villager replace <x> <y> <z> \u00A78\u2014 \u00A77Restore a dead villager \u00A78(op)");
            sender.sendMessage("\u00A7e   /entitylog <x> <y> <z> \u00A78\u2014 \u00A77Clickable kill log \u00A78(op)");
        } else {
            sender.sendMessage("\u00A78   (Operator-only commands hidden. Use \u00A7f/plugins\u00A78 for plugin info.)");
        }
    }
}
