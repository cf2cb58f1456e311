/*
 * Checks what a villager's death produces: one kill log entry holding the killer, weapon, cause,
 * coordinates and the villager's full state. It also checks which deaths are logged or broadcast,
 * and the fields of the Discord alert. Those fields include players near a mob kill and the player
 * who started a running raid. Deaths come from damage(20, source), or from damage(20) with no
 * source for an environment kill.
 */
package com.lorroto.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import discord.DiscordStandIn;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Raid;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Raider;
import org.bukkit.entity.Villager;
import org.bukkit.event.raid.RaidStopEvent;
import org.bukkit.event.raid.RaidTriggerEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class VillagerDeathListenerTest extends PluginTestBase {

    private void holdSharpSword(Player player) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // Sharpness at level 5 on a diamond sword is what the weapon text renders as Diamond Sword
        // Sharpness V.
        sword.getItemMeta().addEnchant(Enchantment.SHARPNESS, 5);
        player.getInventory().setItemInMainHand(sword);
    }

    @Test
    void logsAVillagerKilledByATrackedKillerWithItsState() {
        Villager villager = veteran(3, 64, 4);
        // A baby has a negative age, which the entry keeps; the asserts below check that sign.
        villager.setBaby();
        holdSharpSword(op);
        villager.damage(20, op);

        List<KillLogEntry> log = plugin.getKillLogManager().getAllEntries();
        assertEquals(1, log.size());
        KillLogEntry entry = log.get(0);
        assertEquals("Alex", entry.getKillerName());
        assertEquals("Diamond Sword Sharpness V", entry.getWeapon());
        assertEquals("Melee Attack", entry.getCause());
        // Killer x is 0.0 because Alex stands at 0 64 0.
        assertEquals(List.of(3.0, 64.0, 4.0, 0.0), List.of(entry.getX(), entry.getY(), entry.getZ(), entry.getKillerX()));
        assertEquals("Farmer", entry.getProfession());
        assertEquals("FARMER", entry.getVillagerProfession());
        assertEquals("TAIGA", entry.getVillagerType());
        assertEquals(List.of(3, 70), List.of(entry.getVillagerLevel(), entry.getVillagerExperience()));
        assertTrue(entry.getVillagerAge() < 0);
        assertEquals("Bob", entry.getCustomName());
        assertEquals(Material.EMERALD, entry.getRecipes().get(0).getResult().getType());
        assertEquals(Material.WHEAT, entry.getRecipes().get(0).getIngredients().get(0).getType());
        assertTrue(entry.isRestorable());

        // A fall is an environment kill, untracked in the default config, unless a player struck it.
        farmer(20, 64, 20).damage(20);
        // log is not fetched again, so these checks rely on getAllEntries returning the live list.
        assertEquals(1, log.size());
        Villager knocked = farmer(20, 64, 24);
        // 5 damage leaves the villager alive, and Alex is then named when the sourceless 20 kills
        // it, with a fall as the cause.
        knocked.damage(5, op);
        knocked.damage(20);
        assertEquals(List.of("Alex", "Environment: Fall Damage"), List.of(log.get(1).getKillerName(), log.get(1).getCause()));
    }

    @Test
    void deathAlertIsPostedOnlyToARealWebhookUrl() throws Exception {
        discord = new DiscordStandIn();
        // A URL that still holds the placeholder text counts as unset, so this kill posts nothing.
        editConfig("YOUR_WEBHOOK_HERE", discord.url() + "/YOUR_WEBHOOK_HERE");
        holdSharpSword(op);
        farmer(3, 64, 4).damage(20, op);
        assertTrue(payloads().isEmpty());

        editConfig(discord.url() + "/YOUR_WEBHOOK_HERE", discord.url());
        farmer(-3, 70, 4).damage(20, op);
        List<JsonObject> payloads = payloads();
        assertEquals(1, payloads.size());
        Map<String, String> fields = fields(payloads.get(0));
        assertEquals("Alex", fields.get("Killer"));
        assertEquals("Diamond Sword Sharpness V", fields.get("Weapon Used"));
        assertEquals("Melee Attack", fields.get("Cause of Death"));
        assertEquals("0, 64, 0", fields.get("Killer Coordinates"));
        // Killer coordinates use Alex's block position; villager coordinates add the world name in
        // brackets.
        assertEquals("-3, 70, 4 [world]", fields.get("Villager Coordinates"));
    }

    @Test
    void onlyPlayerKillsAreBroadcastWhileEnabled() throws Exception {
        Player sam = player("Sam", 50, 64, 50);
        farmer(3, 64, 4).damage(20, op);
        // Sam at 50 64 50 is far from the kill yet still receives the broadcast.
        assertEquals("[VG] Alex killed Villager", text(sam.getMessages()));

        LivingEntity zombie = world.addEntity(new LivingEntity(EntityType.ZOMBIE), new Location(world, 9, 64, 9));
        farmer(10, 64, 10).damage(20, zombie);
        // A zombie kill is logged but not broadcast, so Sam still has one message.
        assertEquals(1, sam.getMessages().size());

        editConfig("broadcast-player-kills: true", "broadcast-player-kills: false");
        farmer(3, 64, 8).damage(20, op);
        assertEquals(1, sam.getMessages().size());
        // The three entries are Alex's two kills and the zombie's, so turning broadcast off leaves
        // logging on.
        assertEquals(3, plugin.getKillLogManager().getAllEntries().size());
    }

    @Test
    void playersNearAMobKillAreSuspects() throws Exception {
        useDiscord();
        // Sam at 2 64 10 is 2 blocks from the villager at 0 64 10, within suspect-radius 5, and is
        // listed with block coordinates.
        player("Sam", 2, 64, 10);
        LivingEntity zombie = world.addEntity(new LivingEntity(EntityType.ZOMBIE), new Location(world, 1, 64, 10));
        farmer(0, 64, 10).damage(20, zombie);

        Map<String, String> fields = fields(payloads().get(0));
        assertEquals("Zombie", fields.get("Killer"));
        // Alex at 0 64 0 stands 10 blocks away, beyond suspect-radius 5.
        assertEquals("Sam (2,64,10)", fields.get("Suspicious Players Nearby"));
    }

    @Test
    void raidTriggerIsNamedUntilTheRaidStops() throws Exception {
        useDiscord();
        Raid raid = new Raid(7);
        // The trigger event links raid 7 to Alex until a RaidStopEvent for it arrives.
        server.getPluginManager().callEvent(new RaidTriggerEvent(raid, op));
        Raider pillager = world.addEntity(new Raider(EntityType.PILLAGER, raid), new Location(world, 20, 64, 20));
        // The pillager belongs to raid 7, so its kill is tied to the raid and names Alex.
        farmer(21, 64, 20).damage(20, pillager);
        assertEquals("Alex", fields(payloads().get(0)).get("Raid Triggered By"));

        server.getPluginManager().callEvent(new RaidStopEvent(raid));
        farmer(22, 64, 20).damage(20, pillager);
        // After the stop, the second alert has no Raid Triggered By field at all.
        assertFalse(fields(payloads().get(1)).containsKey("Raid Triggered By"));
    }
}
