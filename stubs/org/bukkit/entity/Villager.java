// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.MerchantRecipe;

public class Villager extends Ageable {
    public enum Profession {
        NONE, ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FARMER, FISHERMAN, FLETCHER,
        LEATHERWORKER, LIBRARIAN, MASON, NITWIT, SHEPHERD, TOOLSMITH, WEAPONSMITH
    }

    public enum Type {
        DESERT, JUNGLE, PLAINS, SAVANNA, SNOW, SWAMP, TAIGA
    }

    private Profession profession = Profession.NONE;
    private Type villagerType = Type.PLAINS;
    private int villagerLevel = 1;
    private int villagerExperience;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Villager() { super(EntityType.VILLAGER); }

    public Profession getProfession() { return profession; }
    public void setProfession(Profession profession) { this.profession = profession; }
    public Type getVillagerType() { return villagerType; }
    public void setVillagerType(Type villagerType) { this.villagerType = villagerType; }
    public int getVillagerLevel() { return villagerLevel; }
    /**
     * Bukkit refuses a level outside 1 to 5 and a negative experience with
     * IllegalArgumentException; this stub stores any value.
     */
    public void setVillagerLevel(int level) { villagerLevel = level; }
    public int getVillagerExperience() { return villagerExperience; }
    public void setVillagerExperience(int experience) { villagerExperience = experience; }
    /**
     * Bukkit returns a list that cannot be changed; here, edits to it change the trades.
     */
    public List<MerchantRecipe> getRecipes() { return recipes; }
    public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = new ArrayList<>(recipes); }
}
