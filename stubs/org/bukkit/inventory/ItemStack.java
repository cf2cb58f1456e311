// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    /**
     * Bukkit's getItemMeta gives a copy, and null for air.
     */
    private final ItemMeta meta;

    public ItemStack(Material type) { this(type, new ItemMeta()); }

    private ItemStack(Material type, ItemMeta meta) {
        this.type = type;
        this.meta = meta;
    }

    public Material getType() { return type; }

    /** The stack's own meta, so the example and the tests can name and enchant it. */
    public ItemMeta getItemMeta() { return meta; }

    @Override
    public ItemStack clone() { return new ItemStack(type, meta.copy()); }
}
