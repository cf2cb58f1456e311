// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    public enum DamageCause {
        ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, BLOCK_EXPLOSION, ENTITY_EXPLOSION, FIRE, FIRE_TICK, LAVA,
        DROWNING, FALL, SUFFOCATION, MAGIC, POISON, WITHER, LIGHTNING, STARVATION, VOID, CUSTOM,
        THORNS, CRAMMING, FREEZE
    }

    private final DamageCause cause;

    public EntityDamageEvent(DamageCause cause) { this.cause = cause; }

    public DamageCause getCause() { return cause; }
}
