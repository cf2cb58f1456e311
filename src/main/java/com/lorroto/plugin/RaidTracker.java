package com.lorroto.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks which player triggered each Raid.
 */
public class RaidTracker {

    /** raidId → name of the player who triggered this raid */
    private final Map<Integer, String> raidTriggers = new HashMap<>();

    public void setRaidTrigger(int raidId, String playerName) {
        // A later trigger for the same raid id overwrites the earlier player name.
        raidTriggers.put(raidId, playerName);
    }

    /** Returns the triggering player's name, or null if unknown. */
    public String getRaidTrigger(int raidId) {
        // Entries stay until removeRaid is called for that id.
        return raidTriggers.get(raidId);
    }

    public void removeRaid(int raidId) {
        raidTriggers.remove(raidId);
    }
}
