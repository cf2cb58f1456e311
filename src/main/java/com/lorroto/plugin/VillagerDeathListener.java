/*
 * Records villager and wandering trader deaths in a kill log. On each such death it works out who
 * or what did the killing, drops the death unless that killer type is switched on in config, and
 * builds a KillLogEntry. That entry also gets the raid trigger, nearby suspect players and the
 * merchant state needed to restore the villager later. The entry is then stored, sent to a webhook
 * off the main thread and, for player kills, announced in chat. Raid trigger and stop events keep
 * the plugin's raid tracker mapping raid ids to the triggering player's name, which the death
 * handler reads when a raider lands the fatal hit.
 */
package com.lorroto.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Raid;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Raider;
import org.bukkit.entity.Villager;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.raid.RaidStopEvent;
import org.bukkit.event.raid.RaidTriggerEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.projectiles.ProjectileSource;

public class VillagerDeathListener implements Listener {

    /**
     * Source of config, logger, scheduler, kill log manager, raid tracker and webhook sender for
     * every handler here.
     */
    private final LorroToPlugin plugin;

    public VillagerDeathListener(LorroToPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (plugin.isTampered()) return;
        LivingEntity entity = event.getEntity();
        // Any other kind of entity leaves without a log entry.
        if (!(entity instanceof Villager) && !(entity instanceof WanderingTrader)) return;

        // Wandering traders keep profession "None" because only Villager exposes one.
        String entityType = (entity instanceof WanderingTrader) ? "Wandering Trader" : "Villager";
        String profession = "None";
        if (entity instanceof Villager villager) {
            profession = toTitleCase(villager.getProfession().name());
        }

        double x = entity.getLocation().getX();
        double y = entity.getLocation().getY();
        double z = entity.getLocation().getZ();
        // A location without a world is logged as "unknown" rather than failing.
        String world = entity.getLocation().getWorld() != null
                ? entity.getLocation().getWorld().getName() : "unknown";

        // The player the server credits with the kill, possibly null; resolveKiller only consults
        // it for non-entity damage.
        Player killer = event.getEntity().getKiller();
        EntityDamageEvent lastDamage = entity.getLastDamageCause();

        KillerInfo info = resolveKiller(entity, killer, lastDamage);

        // Untracked killer types skip logging, webhook and broadcast alike, since the config
        // lookup defaults to false.
        if (!isKillerTracked(info.killerEntityType)) return;

        // Check if death was caused by a raid mob — get trigger info if so
        String raidTrigger = resolveRaidTrigger(entity, lastDamage);
        // Suspects are gathered only when no player was identified as the killer.
        String suspectPlayers = findSuspectPlayers(entity, info);

        KillLogEntry entry = new KillLogEntry(
                entityType, profession, x, y, z, world,
                info.killerName, info.killerUUID, info.weapon, info.cause,
                info.killerX, info.killerY, info.killerZ, raidTrigger,
                suspectPlayers);

        // Capture full state so the villager can be restored later.
        captureVillagerState(entity, entry);

        plugin.getKillLogManager().addEntry(entry);

        // Fire webhook on a background thread so it cannot block the server tick.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () ->
                plugin.getDiscordWebhook().sendVillagerDeathAlert(entry));

        broadcastKill(entry, info);
    }

    @EventHandler
    public void onRaidTrigger(RaidTriggerEvent event) {
        if (plugin.isTampered()) return;
        plugin.getRaidTracker().setRaidTrigger(event.getRaid().getId(), event.getPlayer().getName());
    }

    @EventHandler
    public void onRaidStop(RaidStopEvent event) {
        plugin.getRaidTracker().removeRaid(event.getRaid().getId());
    }

    /**
     * Copies profession, type, level, experience, age, custom name and cloned trades onto the
     * entry. setRestorable(true) comes last in each branch, so an exception partway skips it and
     * only a warning is logged.
     */
    private void captureVillagerState(LivingEntity entity, KillLogEntry entry) {
        try {
            if (entity instanceof Villager v) {
                entry.setVillagerProfession(v.getProfession().name());
                // Wrapped separately so a failure reading the villager type does not stop the
                // remaining fields from being captured.
                try { entry.setVillagerType(v.getVillagerType().name()); } catch (Throwable ignored) {}
                entry.setVillagerLevel(v.getVillagerLevel());
                entry.setVillagerExperience(v.getVillagerExperience());
                entry.setVillagerAge(v.getAge());
                if (v.getCustomName() != null) entry.setCustomName(v.getCustomName());
                List<MerchantRecipe> copies = new ArrayList<>();
                // Each trade is rebuilt through cloneRecipe, so later changes to the live recipe
                // objects do not alter the logged ones.
                for (MerchantRecipe r : v.getRecipes()) copies.add(cloneRecipe(r));
                entry.setRecipes(copies);
                entry.setRestorable(true);
            } else if (entity instanceof WanderingTrader t) {
                if (t.getCustomName() != null) entry.setCustomName(t.getCustomName());
                List<MerchantRecipe> copies = new ArrayList<>();
                for (MerchantRecipe r : t.getRecipes()) copies.add(cloneRecipe(r));
                entry.setRecipes(copies);
                entry.setRestorable(true);
            }
        } catch (Throwable t) {
            plugin.getLogger().warning("LorroTo: failed to capture villager state: " + t.getMessage());
        }
    }

    /**
     * Builds a new recipe from a cloned result item and the uses, max uses, experience flag,
     * villager experience and price multiplier, then adds cloned ingredients, skipping null slots.
     */
    private MerchantRecipe cloneRecipe(MerchantRecipe r) {
        MerchantRecipe copy = new MerchantRecipe(
                r.getResult().clone(),
                r.getUses(), r.getMaxUses(), r.hasExperienceReward(),
                r.getVillagerExperience(), r.getPriceMultiplier());
        for (ItemStack ing : r.getIngredients()) {
            if (ing != null) copy.addIngredient(ing.clone());
        }
        return copy;
    }

    private void broadcastKill(KillLogEntry entry, KillerInfo info) {
        // Only kills attributed to a player are announced; the config flag defaults to on when
        // absent.
        if (!"player".equalsIgnoreCase(info.killerEntityType)) return;
        // Only broadcast when enabled in config.
        if (!plugin.getConfig().getBoolean("settings.broadcast-player-kills", true)) return;
        // Produces a coloured line of the form "Steve killed Villager".
        String msg = "§c[VG] §e" + entry.getKillerName() + " §7killed §b" + entry.getEntityType();
        plugin.getServer().broadcastMessage(msg);
    }

    private boolean isKillerTracked(String killerEntityType) {
        // The killer type becomes the last key segment, e.g. "player", "environment" or a mob type
        // such as "zombie" gives death-webhook.tracked-killers.zombie.
        String key = "death-webhook.tracked-killers." + killerEntityType.toLowerCase();
        return plugin.getConfig().getBoolean(key, false);
    }

    /**
     * Picks a branch from the last damage event: direct player, projectile (by shooter), living
     * mob, other entity, or non-entity damage. Each branch overwrites only the KillerInfo fields
     * it knows.
     */
    private KillerInfo resolveKiller(LivingEntity victim, Player playerKiller, EntityDamageEvent lastDamage) {
        KillerInfo info = new KillerInfo();
        // The killer coordinates start at the victim's position. Branches that have no located
        // killer (no damage record, shooter-less projectiles, non-living damagers, environmental
        // causes with no credited player) leave them there.
        info.killerX = victim.getLocation().getX();
        info.killerY = victim.getLocation().getY();
        info.killerZ = victim.getLocation().getZ();

        // With no damage record, name, UUID and weapon keep the KillerInfo defaults.
        if (lastDamage == null) {
            info.killerEntityType = "environment";
            info.cause = "Unknown";
            return info;
        }

        if (lastDamage instanceof EntityDamageByEntityEvent byEntity) {
            Entity damager = byEntity.getDamager();

            // Direct player hit: the main-hand item is both the described weapon and the input to
            // the cause text.
            if (damager instanceof Player player) {
                ItemStack mainHand = player.getInventory().getItemInMainHand();
                info.killerEntityType = "player";
                info.killerName = player.getName();
                info.killerUUID = player.getUniqueId().toString();
                info.weapon = describeItem(mainHand);
                info.cause = buildMeleeCause(byEntity, mainHand);
                info.killerX = player.getLocation().getX();
                info.killerY = player.getLocation().getY();
                info.killerZ = player.getLocation().getZ();

            } else if (damager instanceof Projectile projectile) {
                ProjectileSource shooter = projectile.getShooter();

                if (shooter instanceof Player shooterPlayer) {
                    // Prefers whichever hand holds a bow or crossbow, since the main hand may hold
                    // something else.
                    ItemStack bow = getBowUsed(shooterPlayer);
                    info.killerEntityType = "player";
                    info.killerName = shooterPlayer.getName();
                    info.killerUUID = shooterPlayer.getUniqueId().toString();
                    info.weapon = describeBow(projectile, bow);
                    info.cause = buildProjectileCause(projectile, bow);
                    info.killerX = shooterPlayer.getLocation().getX();
                    info.killerY = shooterPlayer.getLocation().getY();
                    info.killerZ = shooterPlayer.getLocation().getZ();

                } else if (shooter instanceof LivingEntity shooterEntity) {
                    // Mob shooter such as a skeleton: type "skeleton", name "Skeleton" unless
                    // custom-named, weapon just "Projectile".
                    info.killerEntityType = shooterEntity.getType().name().toLowerCase();
                    info.killerName = formatEntityName(shooterEntity);
                    info.killerUUID = shooterEntity.getUniqueId().toString();
                    info.weapon = "Projectile";
                    String projType = projectile.getType().name().toLowerCase().replace("_", " ");
                    info.cause = "Projectile (" + projType + ")";
                    info.killerX = shooterEntity.getLocation().getX();
                    info.killerY = shooterEntity.getLocation().getY();
                    info.killerZ = shooterEntity.getLocation().getZ();

                } else {
                    // A projectile with no living shooter counts as environment; UUID stays "none"
                    // and coordinates stay at the victim.
                    info.killerEntityType = "environment";
                    info.killerName = "Projectile";
                    info.weapon = "N/A";
                    String projType = projectile.getType().name().toLowerCase().replace("_", " ");
                    info.cause = "Projectile (" + projType + ")";
                }

            } else if (damager instanceof LivingEntity mob) {
                // Killer type is the lowercase enum name, e.g. "zombie_villager"; the weapon keeps
                // upper case with spaces ("ZOMBIE VILLAGER") while the name is title-cased.
                info.killerEntityType = mob.getType().name().toLowerCase();
                info.killerName = formatEntityName(mob);
                info.killerUUID = mob.getUniqueId().toString();
                info.weapon = mob.getType().name().replace("_", " ");
                info.cause = "Melee Attack";
                info.killerX = mob.getLocation().getX();
                info.killerY = mob.getLocation().getY();
                info.killerZ = mob.getLocation().getZ();

            } else {
                // Non-living damagers such as primed TNT; explosion causes come out as "Explosion"
                // through buildMeleeCause.
                info.killerEntityType = "environment";
                info.killerName = formatEntityType(damager.getType().name(), "");
                info.weapon = "N/A";
                info.cause = buildMeleeCause(byEntity, null);
            }

        } else {
            // Environmental damage (fire, lava, drowning, etc.)
            info.killerEntityType = "environment";
            info.killerName = "None";
            info.killerUUID = "none";
            info.weapon = "N/A";
            info.cause = "Environment: " + formatDamageCause(lastDamage.getCause());
            // A player the server credits, say one who set it alight or knocked it off a ledge, is
            // the killer.
            if (playerKiller != null) {
                info.killerEntityType = "player";
                info.killerName = playerKiller.getName();
                info.killerUUID = playerKiller.getUniqueId().toString();
                info.killerX = playerKiller.getLocation().getX();
                info.killerY = playerKiller.getLocation().getY();
                info.killerZ = playerKiller.getLocation().getZ();
            }
        }

        return info;
    }

    /**
     * If the killing entity is a raid mob, look up the stored trigger info
     * using the raid's id. Returns an empty string if no trigger is recorded.
     */
    private String resolveRaidTrigger(LivingEntity victim, EntityDamageEvent lastDamage) {
        // Only a raider that is the direct damager counts; a raider's arrow has the projectile as
        // damager, so it yields "".
        if (!(lastDamage instanceof EntityDamageByEntityEvent byEntity)) return "";
        Entity damager = byEntity.getDamager();
        if (!(damager instanceof Raider raider)) return "";

        Raid raid = raider.getRaid();
        // A raider not currently part of a raid has no trigger to report.
        if (raid == null) return "";

        String trigger = plugin.getRaidTracker().getRaidTrigger(raid.getId());
        return (trigger != null) ? trigger : "";
    }

    // ------------------------------------------------------------------
    // Cause / weapon description helpers
    // ------------------------------------------------------------------

    private String buildMeleeCause(EntityDamageEvent event, ItemStack weapon) {
        // Folds both explosion causes into "Explosion"; everything else except the two attack
        // causes goes through formatDamageCause.
        EntityDamageEvent.DamageCause cause = event.getCause();
        switch (cause) {
            case ENTITY_ATTACK:       return "Melee Attack";
            case ENTITY_SWEEP_ATTACK: return "Sweep Attack";
            case BLOCK_EXPLOSION:
            case ENTITY_EXPLOSION:    return "Explosion";
            default:                  return formatDamageCause(cause);
        }
    }

    private String buildProjectileCause(Projectile projectile, ItemStack bow) {
        String projType = projectile.getType().name();
        // Compared by enum name; e.g. SMALL_FIREBALL gives "Ranged Attack (small fireball)".
        switch (projType) {
            case "ARROW":
            case "SPECTRAL_ARROW": return "Arrow Shot";
            case "TRIDENT":        return "Trident";
            default:               return "Ranged Attack (" + projType.toLowerCase().replace("_", " ") + ")";
        }
    }

    private ItemStack getBowUsed(Player player) {
        PlayerInventory inv = player.getInventory();
        ItemStack main = inv.getItemInMainHand();
        ItemStack off  = inv.getItemInOffHand();
        Material mainType = main.getType();
        Material offType  = off.getType();
        // Main hand wins if both hands hold a launcher; with none, the main-hand item is returned
        // and may describe as a fist.
        if (mainType == Material.BOW || mainType == Material.CROSSBOW) return main;
        if (offType  == Material.BOW || offType  == Material.CROSSBOW) return off;
        return main;
    }

    private String describeBow(Projectile projectile, ItemStack bow) {
        // A null item falls back to the generic label "Bow".
        if (bow == null) return "Bow";
        return describeItem(bow);
    }

    private String describeItem(ItemStack item) {
        // An empty hand is reported as a bare fist.
        if (item == null || item.getType() == Material.AIR) return "Fist (bare hand)";
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            // A custom display name is used alone, with formatting codes stripped and no
            // enchantments appended.
            return meta.getDisplayName().replaceAll("§[0-9a-fk-or]", "");
        }
        // Example: a DIAMOND_SWORD with Sharpness 5 and Fire Aspect 2 becomes "Diamond Sword Fire
        // Aspect II Sharpness V", since enchants are appended in the fixed call order below.
        StringBuilder sb = new StringBuilder(formatItemName(item.getType().name()));
        if (meta != null) {
            appendEnchant(sb, meta, Enchantment.FIRE_ASPECT, "Fire Aspect");
            appendEnchant(sb, meta, Enchantment.SHARPNESS,   "Sharpness");
            appendEnchant(sb, meta, Enchantment.SMITE,       "Smite");
            appendEnchant(sb, meta, Enchantment.BANE_OF_ARTHROPODS, "Bane of Arthropods");
            appendEnchant(sb, meta, Enchantment.KNOCKBACK,   "Knockback");
            appendEnchant(sb, meta, Enchantment.SWEEPING_EDGE, "Sweeping Edge");
        }
        return sb.toString().trim();
    }

    private void appendEnchant(StringBuilder sb, ItemMeta meta, Enchantment enchant, String label) {
        if (meta.hasEnchant(enchant)) {
            // Only the six enchantments passed from describeItem are ever listed; others on the
            // item are ignored.
            sb.append(" ").append(label).append(" ").append(toRoman(meta.getEnchantLevel(enchant)));
        }
    }

    // ------------------------------------------------------------------
    // Formatting helpers
    // ------------------------------------------------------------------

    private String formatItemName(String materialName) {
        StringBuilder sb = new StringBuilder();
        // Splits the enum name on underscores, e.g. NETHERITE_AXE gives "Netherite Axe".
        for (String part : materialName.split("_")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0)));
                if (part.length() > 1) sb.append(part.substring(1).toLowerCase());
                sb.append(" ");
            }
        }
        return sb.toString().trim();
    }

    private String formatEntityName(Entity entity) {
        String customName = entity.getCustomName();
        // An empty custom name falls through to the title-cased type name.
        if (customName != null && !customName.isEmpty()) {
            return customName.replaceAll("§[0-9a-fk-or]", "");
        }
        return toTitleCase(entity.getType().name().replace("_", " "));
    }

    private String formatEntityType(String typeName, String suffix) {
        // The only shown caller passes an empty suffix.
        return toTitleCase(typeName.replace("_", " ")) + suffix;
    }

    private String formatDamageCause(EntityDamageEvent.DamageCause cause) {
        // Causes without an explicit label are title-cased from the enum name, e.g. HOT_FLOOR
        // gives "Hot Floor".
        switch (cause) {
            case ENTITY_ATTACK:       return "Melee Attack";
            case ENTITY_SWEEP_ATTACK: return "Sweep Attack";
            case BLOCK_EXPLOSION:     return "Block Explosion";
            case ENTITY_EXPLOSION:    return "Entity Explosion";
            case FIRE:                return "Fire";
            case FIRE_TICK:           return "Burning (Fire)";
            case LAVA:                return "Lava";
            case DROWNING:            return "Drowning";
            case FALL:                return "Fall Damage";
            case SUFFOCATION:         return "Suffocation";
            case MAGIC:               return "Magic";
            case POISON:              return "Poison";
            case WITHER:              return "Wither Effect";
            case LIGHTNING:           return "Lightning Strike";
            case STARVATION:          return "Starvation";
            case VOID:                return "Void";
            case CUSTOM:              return "Custom Damage";
            case THORNS:              return "Thorns";
            case CRAMMING:            return "Entity Cramming";
            case FREEZE:              return "Frozen";
            default:
                return toTitleCase(cause.name().replace("_", " "));
        }
    }

    private static String toTitleCase(String s) {
        // Splits only on spaces, so callers replace underscores first; null or empty input is
        // returned unchanged.
        if (s == null || s.isEmpty()) return s;
        StringBuilder sb = new StringBuilder();
        for (String word : s.split(" ")) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)));
                if (word.length() > 1) sb.append(word.substring(1).toLowerCase());
                sb.append(" ");
            }
        }
        return sb.toString().trim();
    }

    private static String toRoman(int num) {
        // Levels 1 to 5 become numerals; anything else prints as digits, e.g. 10 gives "10".
        switch (num) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            default: return String.valueOf(num);
        }
    }

    /** Return a comma-separated list of players within suspect-radius blocks, if enabled. */
    private String findSuspectPlayers(LivingEntity victim, KillerInfo info) {
        // A radius of zero or less turns the search off; the default is 5 blocks.
        if ("player".equalsIgnoreCase(info.killerEntityType)) return "";
        double radius = plugin.getConfig().getDouble("settings.suspect-radius", 5.0);
        if (radius <= 0) return "";
        Location loc = victim.getLocation();
        World world = loc.getWorld();
        if (world == null) return "";
        List<String> names = new ArrayList<>();
        // Only players in the victim's own world are checked, so the distance call never compares
        // across worlds.
        for (Player p : world.getPlayers()) {
            if (p.getLocation().distance(loc) <= radius) {
                // Coordinates are cast to int, truncating toward zero, e.g. "Alex (10,64,-3)" for
                // x 10.8, y 64.0, z -3.7.
                names.add(p.getName() + " (" + (int) p.getLocation().getX() + "," + (int) p.getLocation().getY() + "," + (int) p.getLocation().getZ() + ")");
            }
        }
        // No players in range yields an empty string.
        return String.join(", ", names);
    }

    // ------------------------------------------------------------------
    // Internal data holder
    // ------------------------------------------------------------------

    private static class KillerInfo {
        /**
         * These defaults describe an unidentified environmental killer and remain wherever
         * resolveKiller's branch does not overwrite them.
         */
        String killerEntityType = "environment";
        String killerName       = "None";
        String killerUUID       = "none";
        String weapon           = "N/A";
        String cause            = "Unknown";
        /**
         * resolveKiller always sets these to the victim's position first, then to the killer's
         * when one is located.
         */
        double killerX, killerY, killerZ;
    }
}
