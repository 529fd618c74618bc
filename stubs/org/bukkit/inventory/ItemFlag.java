package org.bukkit.inventory;

// Stand-in for the Bukkit API, which no registry here serves.
public enum ItemFlag {
    HIDE_ATTRIBUTES
}
