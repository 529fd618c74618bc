package org.bukkit.event;

// Stand-in for the Bukkit API, which no registry here serves.
public interface Listener {
}
