// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
