/*
 * Checks inspect mode. Once /vg inspect is on, the op's left and right block clicks are cancelled
 * and answered with kill logs near the clicked block, while physical actions pass through. A
 * second /vg inspect turns it off, and quitting clears it. click fires a hand-slot
 * PlayerInteractEvent at one block and returns it, so the test can see whether a listener
 * cancelled it.
 */
package com.lorroto.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.Test;

class InspectListenerTest extends PluginTestBase {

    private PlayerInteractEvent click(Action action, double x, double y, double z) {
        PlayerInteractEvent event = new PlayerInteractEvent(op, action, new Block(new Location(world, x, y, z)), EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void inspectModeTurnsClicksIntoLookupsUntilToggledOff() {
        farmer(10, 64, 10).damage(20, op);
        assertTrue(type(op, "/vg inspect").contains("Inspect mode ENABLED"));

        int before = op.getMessages().size();
        // 10 63 10 is the block under the death at 10 64 10, inside radius 3. Only the messages
        // after before make up the lookup.
        assertTrue(click(Action.RIGHT_CLICK_BLOCK, 10, 63, 10).isCancelled());
        String lookup = text(op.getMessages().subList(before, op.getMessages().size()));
        assertTrue(lookup.contains("Target: 10, 63, 10  (radius 3)"), lookup);
        assertTrue(lookup.contains("Villager (Farmer) killed by Alex  [Melee Attack]  @ 10 64 10"), lookup);
        assertTrue(click(Action.LEFT_CLICK_BLOCK, 30, 64, 30).isCancelled());
        assertTrue(text(op.getMessages()).endsWith("No villager death logs found near this spot."));
        // A PHYSICAL action, such as treading on a pressure plate, is left alone even in inspect
        // mode.
        assertFalse(click(Action.PHYSICAL, 10, 64, 10).isCancelled());

        assertTrue(type(op, "/vg inspect").contains("Inspect mode DISABLED"));
        before = op.getMessages().size();
        assertFalse(click(Action.LEFT_CLICK_BLOCK, 10, 64, 10).isCancelled());
        assertEquals(before, op.getMessages().size());
    }

    @Test
    void quittingEndsInspectMode() {
        type(op, "/vg inspect");
        server.getPluginManager().callEvent(new PlayerQuitEvent(op));
        assertFalse(plugin.getInspectManager().isInspecting(op.getUniqueId()));
    }
}
