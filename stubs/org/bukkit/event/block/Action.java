package org.bukkit.event.block;

// Stand-in for the Bukkit API, which no registry here serves.
public enum Action {
    LEFT_CLICK_AIR, LEFT_CLICK_BLOCK
}
