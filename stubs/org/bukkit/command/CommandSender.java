package org.bukkit.command;

// Stand-in for the Bukkit API, which no registry here serves.
public interface CommandSender {
    void sendMessage(String message);
}
