// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.command;

/** A command that a plugin declares in its plugin.yml. */
public class Command {
    private final String name;
    private final String permission;
    private CommandExecutor executor;

    public Command(String name, String permission) {
        this.name = name;
        this.permission = permission;
    }

    public String getName() { return name; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    // Host side: runs the command as typed by the sender, behind its plugin.yml permission.
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("§cYou do not have permission to perform this command.");
            return true;
        }
        // A false return gets no usage message here, unlike Bukkit's PluginCommand.
        return executor.onCommand(sender, this, label, args);
    }
}
