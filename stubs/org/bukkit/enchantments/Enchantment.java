/*
 * An enchantment known by its key; equality and hash use that key alone.
 */
package org.bukkit.enchantments;

import java.io.Serializable;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

// Stand-in for the Bukkit API, which no registry here serves: an enchantment is known by its key.
public abstract class Enchantment implements Serializable {
    private final NamespacedKey key;

    public Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean isTreasure();

    public abstract boolean isCursed();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    @Override
    public boolean equals(Object other) {
        return other instanceof Enchantment enchantment && key.equals(enchantment.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
