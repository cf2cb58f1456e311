/*
 * Tracks which players have inspect mode on as a set of UUIDs: toggle flips a player's membership,
 * isInspecting reads it, and clear removes the player without toggling.
 */
package com.lorroto.plugin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class InspectManager {
    private final Set<UUID> inspecting = new HashSet<>();

    // Toggles inspect mode. Returns true if it is now ON.
    public boolean toggle(UUID playerId) {
        if (inspecting.contains(playerId)) {
            inspecting.remove(playerId);
            return false;
        }
        inspecting.add(playerId);
        return true;
    }

    public boolean isInspecting(UUID playerId) {
        return inspecting.contains(playerId);
    }

    /**
     * Unlike toggle, this does nothing for a player who is absent.
     */
    public void clear(UUID playerId) {
        inspecting.remove(playerId);
    }
}
