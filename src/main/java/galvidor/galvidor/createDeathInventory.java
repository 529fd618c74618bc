/*
 * Builds the 54-slot manager view for one recorded death. The bottom row holds seven glowing
 * action items and two light blue panes, and the rows above show the items decoded from the
 * entry's Base64 string. The caller passes the player's YamlFile and the section key, and the file
 * is reloaded here so the view matches what is on disk. Action-item text comes from string lists
 * in the language file, with each line colour-translated, while each display name is a single
 * space.
 */
package galvidor.galvidor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.simpleyaml.configuration.file.YamlFile;

public class createDeathInventory {

    public Inventory getDeathInventory(String playerName, YamlFile playerFile, String identifierKey) throws IOException {
        // Colour codes are translated after the parts are joined: for player Steve and key
        // aB3dE9xQ2k, the raw text is "&dSteve &4aB3dE9xQ2k &0(MANAGER)".
        String title = Tools.getColorMSG("&d" + playerName + " &4" + identifierKey + " &0(MANAGER)");

        Inventory inventory = Bukkit.createInventory(null, 54, title);
        // A failed load is only printed, and the method carries on with whatever data the file
        // object already held.
        try {
            playerFile.load();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The controls are placed before the items are copied, so slots 45 to 53 are already taken
        // and addItem puts the death items into slots 0 to 44.
        inventory.setItem(45, getDeleteInventoryItem());
        inventory.setItem(46, getBackToMainItem());
        inventory.setItem(47, giveCertainItemsItem());
        inventory.setItem(49, letOwnerChooseItem());
        inventory.setItem(51, getDislayInventoryItem());
        inventory.setItem(52, getGoToLocationItem());
        inventory.setItem(53, returnEverythingItem());
        inventory.setItem(48, getDisplayPane());
        inventory.setItem(50, getDisplayPane());

        //Obtain inventory

        String encodedInventoryString = playerFile.getString(identifierKey + ".encodedInventory");

        Inventory decodedInventory = Tools.fromBase64(encodedInventoryString, playerName, 1);


        // Iterating a Bukkit inventory yields null for empty slots, which is why null stacks are
        // skipped here.
        for (ItemStack stack : decodedInventory) {
            if (stack != null)
                inventory.addItem(stack);
        }
        // firstEmpty returns -1 only when every slot is taken, and otherwise each remaining null
        // slot gets a pane. Example: 12 stacks that do not merge fill slots 0 to 11, and slots 12
        // to 44 become panes.
        if (inventory.firstEmpty() != -1) {
            for (int i = 0; i < 54; i++) {
                if (inventory.getItem(i) == null) {
                    inventory.setItem(i, getDisplayPane());
                }
            }
        }

        return inventory;

    }

    /**
     * Unlike the main menu's pane, this one carries no glow enchantment.
     */
    private ItemStack getDisplayPane() {
        ItemStack stack = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack returnEverythingItem() {
        ItemStack stack = new ItemStack(Material.EMERALD);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        // The name is a single space so only the lore shows, and the lore lines come from the
        // GiveItemsBack list.
        meta.setDisplayName(" ");
        List<String> lore = new ArrayList<>();
        for (String component : GalviDor.getLanguageFile().getStringList("GiveItemsBack"))
            lore.add(Tools.getColorMSG(component));

        meta.setLore(lore);

        stack.setItemMeta(meta);
        // Every action item gets glowEnch at level 1 through addUnsafeEnchantment, which skips
        // item-type checks, so it works even on an emerald.
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;
    }

    private ItemStack getGoToLocationItem() {
        ItemStack stack = new ItemStack(Material.COMPASS);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        List<String> lore = new ArrayList<>();
        for (String component : GalviDor.getLanguageFile().getStringList("GotoLocation"))
            lore.add(Tools.getColorMSG(component));

        meta.setLore(lore);

        stack.setItemMeta(meta);
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);

        return stack;
    }

    private ItemStack getDislayInventoryItem() {
        ItemStack stack = new ItemStack(Material.ENDER_EYE);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        List<String> lore = new ArrayList<>();
        for (String component : GalviDor.getLanguageFile().getStringList("OpenDemoCopy"))
            lore.add(Tools.getColorMSG(component));

        meta.setLore(lore);

        stack.setItemMeta(meta);
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;
    }

    private ItemStack letOwnerChooseItem() {
        ItemStack stack = new ItemStack(Material.DIAMOND_CHESTPLATE);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        List<String> lore = new ArrayList<>();
        for (String component : GalviDor.getLanguageFile().getStringList("LetOwnerChoose"))
            lore.add(Tools.getColorMSG(component));

        meta.setLore(lore);
        // HIDE_ATTRIBUTES hides the armor stat lines a chestplate would otherwise show beneath the
        // lore, and the pickaxe item does the same for tool stats.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        stack.setItemMeta(meta);
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;
    }

    private ItemStack giveCertainItemsItem() {
        ItemStack stack = new ItemStack(Material.GOLDEN_PICKAXE);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        List<String> lore = new ArrayList<>();
        for (String component : GalviDor.getLanguageFile().getStringList("GiveCertainItems"))
            lore.add(Tools.getColorMSG(component));

        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        stack.setItemMeta(meta);
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;
    }

    private ItemStack getBackToMainItem() {
        ItemStack stack = new ItemStack(Material.CHEST_MINECART);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        List<String> lore = new ArrayList<>();
        for (String component : GalviDor.getLanguageFile().getStringList("BackToMainMenu"))
            lore.add(Tools.getColorMSG(component));

        meta.setLore(lore);

        stack.setItemMeta(meta);
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;
    }

    private ItemStack getDeleteInventoryItem() {
        ItemStack stack = new ItemStack(Material.BARRIER);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        List<String> lore = new ArrayList<>();
        for (String component : GalviDor.getLanguageFile().getStringList("DeleteInventory"))
            lore.add(Tools.getColorMSG(component));
        meta.setLore(lore);

        stack.setItemMeta(meta);
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;

    }
}
