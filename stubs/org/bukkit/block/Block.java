// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {
    private final Location location;

    public Block(Location location) { this.location = location; }

    /** A copy, as on the server: callers may move it. */
    public Location getLocation() { return location.clone(); }
}
