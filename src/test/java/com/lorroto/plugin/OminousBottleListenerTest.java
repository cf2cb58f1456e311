/*
 * Checks that drinking an ominous bottle posts one Discord alert naming the drinker, world, block
 * position and count of nearby villagers. Drinking another item, or having a single villager in
 * range, posts nothing.
 */
package com.lorroto.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class OminousBottleListenerTest extends PluginTestBase {

    private void drink(Material item) {
        server.getPluginManager().callEvent(new PlayerItemConsumeEvent(op, new ItemStack(item)));
    }

    @Test
    void drinkingNearEnoughVillagersAlertsDiscord() throws Exception {
        useDiscord();
        farmer(20, 64, -30);
        farmer(40, 64, 0); // beyond radius 32
        drink(Material.OMINOUS_BOTTLE);
        assertTrue(payloads().isEmpty());

        // -32 70 32 is about 46 blocks away in a straight line yet still counts. So the 32 limit
        // applies to each axis on its own, and an offset of exactly 32 is included.
        farmer(-32, 70, 32);
        drink(Material.WHEAT);
        assertTrue(payloads().isEmpty());

        drink(Material.OMINOUS_BOTTLE);
        assertEquals(1, payloads().size());
        Map<String, String> fields = fields(payloads().get(0));
        assertEquals(Map.of("Player", "Alex", "World", "world", "Villagers Nearby", "2", "Location", "0, 64, 0"), fields);
    }
}
