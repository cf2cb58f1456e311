// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.event.raid;

import org.bukkit.Raid;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class RaidTriggerEvent extends Event {
    private final Raid raid;
    private final Player player;

    public RaidTriggerEvent(Raid raid, Player player) {
        this.raid = raid;
        this.player = player;
    }

    public Raid getRaid() { return raid; }
    public Player getPlayer() { return player; }
}
