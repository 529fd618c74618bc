package org.bukkit.enchantments;

// Stand-in for the Bukkit API, which no registry here serves.
public enum EnchantmentTarget {
    ALL
}
