// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.MerchantRecipe;

public class WanderingTrader extends Ageable {
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public WanderingTrader() { super(EntityType.WANDERING_TRADER); }

    /**
     * This list is live and mutable here; Bukkit returns an immutable list.
     */
    public List<MerchantRecipe> getRecipes() { return recipes; }
    public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = new ArrayList<>(recipes); }
}
