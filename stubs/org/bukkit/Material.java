// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit;

public enum Material {
    AIR, OMINOUS_BOTTLE, BOW, CROSSBOW, DIAMOND_SWORD, EMERALD, WHEAT
}
