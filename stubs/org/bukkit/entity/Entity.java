// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private final UUID uniqueId = UUID.randomUUID();
    /**
     * This is null until teleport, so getWorld throws, unlike a server entity.
     */
    private Location location;
    private String customName;

    public Entity(EntityType type) { this.type = type; }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uniqueId; }
    public World getWorld() { return location.getWorld(); }
    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }

    /** A copy, as on the server: callers may move it. */
    public Location getLocation() { return location.clone(); }

    // Host side: moves the entity, and takes it out of its world.
    public void teleport(Location to) { location = to; }
    public void remove() { getWorld().getEntities().remove(this); }
}
