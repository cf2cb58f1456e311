// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

public class Ageable extends LivingEntity {
    private int age;

    public Ageable(EntityType type) { super(type); }

    /** Negative for a baby. */
    public int getAge() { return age; }
    public void setBaby() { age = -24000; }
    public void setAdult() { age = 0; }
}
