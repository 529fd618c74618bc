package org.bukkit;

import org.bukkit.inventory.ItemStack;

// Stand-in for the Bukkit API, which no registry here serves: a world is its name; what drops in it
// is printed by the stand-in server.
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only prints; Bukkit spawns an item entity and returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print("drops " + item.getType() + " x" + item.getAmount() + " at " + location);
    }
}
