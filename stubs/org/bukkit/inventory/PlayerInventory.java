// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack mainHand = new ItemStack(Material.AIR);
    private ItemStack offHand = new ItemStack(Material.AIR);

    public ItemStack getItemInMainHand() { return mainHand; }
    public ItemStack getItemInOffHand() { return offHand; }

    // Host side: what the player holds.
    public void setItemInMainHand(ItemStack item) { mainHand = item; }
}
