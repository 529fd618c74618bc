package org.bukkit;

import java.io.Serializable;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the Bukkit API, which no registry here serves: a key in a plug-in's namespace.
public record NamespacedKey(String namespace, String key) implements Serializable {
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(), key);
    }
}
