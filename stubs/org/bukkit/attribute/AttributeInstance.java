// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.attribute;

public class AttributeInstance {
    private final double value;

    public AttributeInstance(double value) { this.value = value; }

    public double getValue() { return value; }
}
