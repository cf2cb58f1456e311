// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit;

public class Raid {
    private final int id;

    public Raid(int id) { this.id = id; }

    public int getId() { return id; }
}
