// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = new HashSet<>();
    private final List<Component> messages = new ArrayList<>();
    private boolean op;

    public Player(String name) {
        super(EntityType.PLAYER);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }

    @Override public void sendMessage(String message) { messages.add(Component.text(message)); }
    @Override public void sendMessage(Component message) { messages.add(message); }
    @Override public boolean isOp() { return op; }
    /**
     * Op grants every node here; on the server, nodes defaulting to false stay unset for ops.
     */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    // Host side: what the player was given, and all that it was sent.
    public void setOp(boolean op) { this.op = op; }
    public void addPermission(String permission) { permissions.add(permission); }
    public List<Component> getMessages() { return messages; }
}
