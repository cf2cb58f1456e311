// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(String message);

    /** Paper's senders are Adventure audiences. */
    void sendMessage(Component message);

    boolean isOp();

    boolean hasPermission(String permission);
}
