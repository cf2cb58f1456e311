package com.lorroto.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

/**
 * Keeps an in-memory log of villager deaths, searchable by proximity.
 */
public class KillLogManager {

    /**
     * Entries are only appended, never removed, so the log grows for the lifetime of this manager;
     * insertion order is kept.
     */
    private final List<KillLogEntry> entries = new ArrayList<>();
    private final LorroToPlugin plugin;

    public KillLogManager(LorroToPlugin plugin) {
        this.plugin = plugin;
    }

    public void addEntry(KillLogEntry entry) {
        entries.add(entry);
    }

    /**
     * Returns the live backing list, not a copy, so callers that modify it change the log itself.
     */
    public List<KillLogEntry> getAllEntries() {
        return entries;
    }

    /**
     * Returns all entries within {@code radius} blocks of {@code location}.
     */
    public List<KillLogEntry> getEntriesNear(Location location, int radius) {
        List<KillLogEntry> result = new ArrayList<>();
        // A location without a world is matched against the name "unknown", so only entries stored
        // under that world name can be returned.
        String worldName = location.getWorld() != null ? location.getWorld().getName() : "unknown";
        for (KillLogEntry entry : entries) {
            if (!entry.getWorld().equals(worldName)) continue;
            double dx = entry.getX() - location.getX();
            double dy = entry.getY() - location.getY();
            double dz = entry.getZ() - location.getZ();
            // Euclidean distance with an inclusive bound: radius 3 accepts an entry at offset (2,
            // 2, 1), since sqrt(9) is exactly 3.
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) <= radius) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Returns the most recent restorable, not yet replaced entry near
     * {@code location}, or null if there is none.
     */
    public KillLogEntry findRestorableNear(Location location, int radius) {
        List<KillLogEntry> nearby = getEntriesNear(location, radius);
        KillLogEntry best = null;
        for (KillLogEntry e : nearby) {
            if (!e.isRestorable() || e.isAlreadyReplaced()) continue;
            // Strictly greater, so with equal timestamps the entry found first in log order is
            // kept.
            if (best == null || e.getTimestamp() > best.getTimestamp()) {
                best = e;
            }
        }
        return best;
    }
}
