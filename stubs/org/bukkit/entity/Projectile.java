// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private final ProjectileSource shooter;

    public Projectile(EntityType type, ProjectileSource shooter) {
        super(type);
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() { return shooter; }
}
