// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
    private static final double MAX_HEALTH = 20;
    private double health = MAX_HEALTH;
    private boolean customNameVisible;
    private EntityDamageEvent lastDamageCause;
    private Player killer;

    public LivingEntity(EntityType type) { super(type); }

    public Player getKiller() { return killer; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    /**
     * This never kills and never checks range; the server throws outside zero to max health.
     */
    public void setHealth(double health) { this.health = health; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public AttributeInstance getAttribute(Attribute attribute) {
        // The attribute is ignored and the value is always 20, where the server gives the entity's
        // own.
        return new AttributeInstance(MAX_HEALTH);
    }

    // Host side: damage as the server deals it, by an attacker or (no attacker) by a fall.
    public void damage(double amount, Entity source) {
        hurt(amount, new EntityDamageByEntityEvent(source, EntityDamageEvent.DamageCause.ENTITY_ATTACK));
    }

    public void damage(double amount) {
        hurt(amount, new EntityDamageEvent(EntityDamageEvent.DamageCause.FALL));
    }

    // A player who struck it, or shot it, is its killer whenever it dies, as by a later fall.
    private void hurt(double amount, EntityDamageEvent cause) {
        lastDamageCause = cause;
        if (cause instanceof EntityDamageByEntityEvent byEntity) {
            Entity damager = byEntity.getDamager();
            if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Entity shooter) damager = shooter;
            if (damager instanceof Player player) killer = player;
        }
        health -= amount;
        if (health > 0) return;
        getWorld().getServer().getPluginManager().callEvent(new EntityDeathEvent(this));
        remove();
    }
}
