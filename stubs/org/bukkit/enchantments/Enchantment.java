// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.enchantments;

public enum Enchantment {
    FIRE_ASPECT, SHARPNESS, SMITE, BANE_OF_ARTHROPODS, KNOCKBACK, SWEEPING_EDGE
}
