// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class World {
    private final Server server;
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }

    // Host side: the server this world belongs to, and the entities in it.
    public Server getServer() { return server; }
    /**
     * The live list, unlike Bukkit, which returns a new list on each call.
     */
    public List<Entity> getEntities() { return entities; }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    public Collection<Entity> getNearbyEntities(Location at, double dx, double dy, double dz, Predicate<Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - at.getX()) <= dx && Math.abs(l.getY() - at.getY()) <= dy
                    && Math.abs(l.getZ() - at.getZ()) <= dz && filter.test(e)) found.add(e);
        }
        return found;
    }

    public <T extends Entity> T spawn(Location at, Class<T> type, Consumer<T> function) {
        T entity;
        try {
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        entity.teleport(at);
        function.accept(entity);
        entities.add(entity);
        return entity;
    }

    // Host side: puts an entity made by the example or a test into this world.
    public <T extends Entity> T addEntity(T entity, Location at) {
        entity.teleport(at);
        entities.add(entity);
        return entity;
    }
}
