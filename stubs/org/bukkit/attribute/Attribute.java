// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
