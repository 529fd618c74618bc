package org.bukkit.inventory;

// Stand-in for the Bukkit API, which no registry here serves: 36 slots and the armour worn.
public class PlayerInventory extends Inventory {
    private final Inventory armor = new Inventory(4, "armor");

    public PlayerInventory() {
        // Bukkit's player inventory has 41 slots, armour and off-hand among them; this stub has
        // 36, with the armour held apart.
        super(36, "inventory");
    }

    public ItemStack getHelmet() {
        return armor.getItem(0);
    }

    public void setHelmet(ItemStack helmet) {
        armor.setItem(0, helmet);
    }

    public ItemStack getChestplate() {
        return armor.getItem(1);
    }

    public void setChestplate(ItemStack chestplate) {
        armor.setItem(1, chestplate);
    }

    public ItemStack getLeggings() {
        return armor.getItem(2);
    }

    public void setLeggings(ItemStack leggings) {
        armor.setItem(2, leggings);
    }

    public ItemStack getBoots() {
        return armor.getItem(3);
    }

    public void setBoots(ItemStack boots) {
        armor.setItem(3, boots);
    }

    /** Stand-in: the armour worn, helmet first. */
    public Inventory getArmor() {
        return armor;
    }

    @Override
    public void clear() {
        super.clear();
        armor.clear();
    }
}
