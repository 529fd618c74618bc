package org.bukkit.command;

// Stand-in for the Bukkit API, which no registry here serves.
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
