// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, VILLAGER, WANDERING_TRADER, ZOMBIE, PILLAGER
}
