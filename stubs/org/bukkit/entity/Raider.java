// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

import org.bukkit.Raid;

public class Raider extends LivingEntity {
    private final Raid raid;

    /** raid is null for a raider outside any raid. */
    public Raider(EntityType type, Raid raid) {
        super(type);
        this.raid = raid;
    }

    public Raid getRaid() { return raid; }
}
