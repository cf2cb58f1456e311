// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
