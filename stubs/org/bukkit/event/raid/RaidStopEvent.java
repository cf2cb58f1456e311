// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.event.raid;

import org.bukkit.Raid;
import org.bukkit.event.Event;

public class RaidStopEvent extends Event {
    private final Raid raid;

    public RaidStopEvent(Raid raid) { this.raid = raid; }

    public Raid getRaid() { return raid; }
}
