/*
 * Reports level 1 as both its start and its maximum level, accepts every item and conflicts with
 * no other enchantment, so adding it never runs into those checks. GalviDor makes the single
 * instance, keyed "glow" in the plugin's namespace, and keeps it in GalviDor.glowEnch.
 */
package galvidor.galvidor;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

//An enchantment without any effect: it only makes the menu items shine
public class GlowEnchantment extends Enchantment {

    public GlowEnchantment(NamespacedKey key) {
        super(key);
    }

    @Override
    public String getName() {
        return "Glow";
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.ALL;
    }

    @Override
    public boolean isTreasure() {
        return false;
    }

    @Override
    public boolean isCursed() {
        return false;
    }

    @Override
    public boolean conflictsWith(Enchantment other) {
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return true;
    }
}
