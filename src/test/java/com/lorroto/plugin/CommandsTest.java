/*
 * Exercises /entitylog and /vg through PluginTestBase.type, which returns the plain text the
 * typing player received. Op Alex, at 0 64 0, kills villagers by dealing 20 damage. The cases
 * cover a nearby listing whose last line is clickable, permission gates for a player without op,
 * and a radius change applied by reload. They also cover respawning a logged villager or wandering
 * trader with its saved state.
 */
package com.lorroto.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

/** /entitylog and /vg as players type them. */
class CommandsTest extends PluginTestBase {

    @Test
    void entityLogListsNearbyLogsClickableToReplace() {
        farmer(10, 64, 10).damage(20, op);

        // 11 64 11 is one block off the death in both x and z, well inside the default 3-block
        // radius.
        String listing = type(op, "/entitylog 11 64 11");
        assertTrue(listing.contains("Villager (Farmer) killed by Alex [Melee Attack] at 10, 64, 10"), listing);
        List<Component> sent = op.getMessages();
        // The last line sent carries a click event that runs replace at the logged block
        // coordinates.
        assertEquals("/vg villager replace 10 64 10", sent.get(sent.size() - 1).clickEvent().value());

        assertEquals("Usage: /entitylog <x> <y> <z>", type(op, "/entitylog 10 64"));
        assertTrue(type(op, "/entitylog 10 sixty 10").startsWith("Invalid coordinates"));
        // 100 64 100 is 90 blocks off the only log in both x and z, so nothing is listed.
        assertTrue(type(op, "/entitylog 100 64 100").contains("No kill logs found within 3 blocks"));
    }

    @Test
    void playersWithoutOpSeeHelpButNotTheOperatorCommands() {
        Player sam = player("Sam", 5, 64, 5);
        String help = type(sam, "/vg");
        assertTrue(help.contains("V I L L A G E R") && help.contains("/vg author"), help);
        assertTrue(help.contains("Operator-only commands hidden"), help);
        assertFalse(help.contains("/vg reload"), help);
        assertTrue(type(sam, "/vg credits").contains("Made with ❤ by Team Oakfield"));
        for (String refused : List.of("/vg reload", "/vg inspect", "/vg villager replace 0 64 0")) {
            assertTrue(type(sam, refused).contains("You need operator status"), refused);
        }
        // /entitylog refuses with its own wording, not the operator-status reply that /vg gives.
        assertTrue(type(sam, "/entitylog 0 64 0").contains("do not have permission"));

        // lorroto.admin opens the operator commands, each behind its own permission.
        sam.addPermission("lorroto.admin");
        assertTrue(type(sam, "/vg help").contains("/vg reload"));
        assertEquals("You do not have permission to reload LorroTo.", type(sam, "/vg reload"));
    }

    @Test
    void reloadAppliesAChangedConfig() throws Exception {
        farmer(0, 64, 10).damage(20, op);
        // The death at 0 64 10 is 5 blocks from 0 64 15, so it is outside radius 3 now and inside
        // radius 6 once the config is edited and reloaded.
        assertTrue(type(op, "/entitylog 0 64 15").contains("No kill logs found"));
        editConfig("location-radius: 3", "location-radius: 6");
        assertTrue(type(op, "/entitylog 0 64 15").contains("Kill logs within 6 blocks"));
    }

    @Test
    void replaceRespawnsTheLoggedVillagerOnce() {
        veteran(10, 64, 10).damage(20, op);

        // Asked one block off the death, at 11 64 10, replace still finds the log at 10 64 10 and
        // rebuilds the veteran.
        assertTrue(type(op, "/vg villager replace 11 64 10").contains("Replaced Villager (Farmer level 3, 1 trades) at 10, 64, 10"));
        Villager back = null;
        // Keeps the last Villager in the entity list. World.spawn appends new entities, so this is
        // the respawned one.
        for (Entity e : world.getEntities()) if (e instanceof Villager v) back = v;
        assertEquals(List.of(10.0, 64.0, 10.0), List.of(back.getLocation().getX(), back.getLocation().getY(), back.getLocation().getZ()));
        assertEquals(Villager.Profession.FARMER, back.getProfession());
        assertEquals(Villager.Type.TAIGA, back.getVillagerType());
        assertEquals(List.of(3, 70), List.of(back.getVillagerLevel(), back.getVillagerExperience()));
        assertEquals("Bob", back.getCustomName());
        assertEquals(Material.EMERALD, back.getRecipes().get(0).getResult().getType());
        // The entry is kept but flagged, so a second replace at the same spot finds the log yet
        // reports none restorable.
        assertTrue(plugin.getKillLogManager().getAllEntries().get(0).isAlreadyReplaced());

        assertTrue(type(op, "/vg villager replace 10 64 10").contains("none restorable"));
        // 50 64 10 is 40 blocks from the log, so no death log is found there.
        assertTrue(type(op, "/vg villager replace 50 64 10").contains("No death log found"));
        assertTrue(type(op, "/vg villager replace 10 up 10").contains("Invalid coordinates"));
    }

    @Test
    void replaceRespawnsAWanderingTraderWithItsTrades() {
        WanderingTrader trader = world.spawn(new Location(world, -5, 64, 5), WanderingTrader.class,
                t -> t.setRecipes(List.of(new MerchantRecipe(new ItemStack(Material.EMERALD), 0, 8, false, 0, 0f))));
        trader.damage(20, op);
        // A wandering trader has no profession, so the entry records the word None.
        assertEquals("None", plugin.getKillLogManager().getAllEntries().get(0).getProfession());

        assertTrue(type(op, "/vg villager replace -5 64 5").contains("Replaced Wandering Trader at -5, 64, 5 (trades: 1)"));
        WanderingTrader back = (WanderingTrader) world.getEntities().get(1);
        assertEquals(Material.EMERALD, back.getRecipes().get(0).getResult().getType());
    }
}
