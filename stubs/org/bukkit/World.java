package org.bukkit;

// Stand-in for the Bukkit API, which no registry here serves: a world is its name.
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
