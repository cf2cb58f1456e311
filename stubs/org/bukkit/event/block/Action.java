// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR, PHYSICAL
}
