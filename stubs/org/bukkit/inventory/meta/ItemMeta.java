// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.inventory.meta;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
    private String displayName;
    private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public boolean hasEnchant(Enchantment enchant) { return enchants.containsKey(enchant); }
    public int getEnchantLevel(Enchantment enchant) { return enchants.getOrDefault(enchant, 0); }

    // Host side: naming and enchanting an item, and the copy that ItemStack.clone takes.
    public void setDisplayName(String name) { displayName = name; }
    public void addEnchant(Enchantment enchant, int level) { enchants.put(enchant, level); }

    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.enchants.putAll(enchants);
        return copy;
    }
}
