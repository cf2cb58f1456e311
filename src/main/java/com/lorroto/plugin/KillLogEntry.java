/*
 * Holds one recorded kill. The victim, killer and cause details are fixed at construction. The
 * restore data, such as profession, level, XP, trades and the two flags, is mutable and is set
 * after construction, then read when a replacement is offered.
 */
package com.lorroto.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.MerchantRecipe;

public class KillLogEntry {
    // Kill details
    private final String entityType;
    private final String profession;
    private final double x, y, z;
    private final String world;
    private final String killerName;
    private final String killerUUID;
    private final String weapon;
    private final String cause;
    private final double killerX, killerY, killerZ;
    private final String raidTrigger;
    private final String suspectPlayers;
    /**
     * Taken from the clock when the entry is constructed; inspect output subtracts it from the
     * current time to show the entry's age in seconds.
     */
    private final long timestamp;

    // Villager-restore fields
    private String villagerProfession;
    /**
     * Restore fields stay null or 0 until their setters run; inspect output shows n/a for a null
     * profession.
     */
    private String villagerType;
    private int villagerLevel;
    private int villagerExperience;
    private int villagerAge;
    private String customName;
    /**
     * Starts empty, and the setter swaps a null for a new empty list, so size() can be called
     * without a null check.
     */
    private List<MerchantRecipe> recipes = new ArrayList<>();
    /**
     * Both flags start false, so a new entry is not clickable in the command output and is not
     * marked replaced until these are set.
     */
    private boolean restorable = false;
    private boolean alreadyReplaced = false;

    /**
     * Shorter form for kills without suspect data; it delegates with an empty suspect string.
     */
    public KillLogEntry(String entityType, String profession, double x, double y, double z, String world,
                        String killerName, String killerUUID, String weapon, String cause,
                        double killerX, double killerY, double killerZ, String raidTrigger) {
        this(entityType, profession, x, y, z, world, killerName, killerUUID, weapon, cause, killerX, killerY, killerZ, raidTrigger, "");
    }

    public KillLogEntry(String entityType, String profession, double x, double y, double z, String world,
                        String killerName, String killerUUID, String weapon, String cause,
                        double killerX, double killerY, double killerZ, String raidTrigger, String suspectPlayers) {
        this.entityType = entityType;
        this.profession = profession;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.killerName = killerName;
        this.killerUUID = killerUUID;
        this.weapon = weapon;
        this.cause = cause;
        this.killerX = killerX;
        this.killerY = killerY;
        this.killerZ = killerZ;
        this.raidTrigger = raidTrigger;
        // A null here becomes an empty string, so getSuspectPlayers never returns null.
        this.suspectPlayers = suspectPlayers == null ? "" : suspectPlayers;
        // The time is recorded here rather than passed in, so every entry carries its creation
        // time.
        this.timestamp = System.currentTimeMillis();
    }

    // Kill detail getters
    public String getEntityType() { return entityType; }
    public String getProfession() { return profession; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public String getWorld() { return world; }
    public String getKillerName() { return killerName; }
    public String getKillerUUID() { return killerUUID; }
    public String getWeapon() { return weapon; }
    public String getCause() { return cause; }
    public double getKillerX() { return killerX; }
    public double getKillerY() { return killerY; }
    public double getKillerZ() { return killerZ; }
    public String getRaidTrigger() { return raidTrigger; }
    public String getSuspectPlayers() { return suspectPlayers; }
    public long getTimestamp() { return timestamp; }

    // Villager-restore getters/setters
    public String getVillagerProfession() { return villagerProfession; }
    public void setVillagerProfession(String villagerProfession) { this.villagerProfession = villagerProfession; }

    public String getVillagerType() { return villagerType; }
    public void setVillagerType(String villagerType) { this.villagerType = villagerType; }

    public int getVillagerLevel() { return villagerLevel; }
    public void setVillagerLevel(int villagerLevel) { this.villagerLevel = villagerLevel; }

    public int getVillagerExperience() { return villagerExperience; }
    public void setVillagerExperience(int villagerExperience) { this.villagerExperience = villagerExperience; }

    public int getVillagerAge() { return villagerAge; }
    public void setVillagerAge(int villagerAge) { this.villagerAge = villagerAge; }

    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }

    /**
     * Returns the stored list itself, so changes made through it also change this entry.
     */
    public List<MerchantRecipe> getRecipes() { return recipes; }
    public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = recipes == null ? new ArrayList<>() : recipes; }

    public boolean isRestorable() { return restorable; }
    public void setRestorable(boolean restorable) { this.restorable = restorable; }

    public boolean isAlreadyReplaced() { return alreadyReplaced; }
    public void setAlreadyReplaced(boolean alreadyReplaced) { this.alreadyReplaced = alreadyReplaced; }
}
