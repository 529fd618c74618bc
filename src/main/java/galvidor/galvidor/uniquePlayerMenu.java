/*
 * Builds paged 54-slot history inventories from each YAML file in plugins/GalviDor/Data, keyed by
 * the file name without ".yml". createUsersMenus replaces the whole map on every call, so callers
 * run it again after the data changes. For each file, createUserMenus loads it and turns each
 * top-level section into a totem item through getIdentifierItem. It then splits those items into
 * pages of 36 that createInventory lays out, numbering pages from 1. getUsersMenus hands out the
 * map itself, which is null until createUsersMenus has run once.
 */
package galvidor.galvidor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.simpleyaml.configuration.file.YamlFile;

public class uniquePlayerMenu {

    //All the menus saved in a hashmap
    //The string is the user and the HashMap contains all the pages
    private HashMap<String, HashMap<Integer, Inventory>> usersMenus;

    /**
     * Create all the players menus
     */
    public void createUsersMenus() {
        // A fresh map is made on each call, so players whose files were removed drop out. A
        // missing or empty folder leaves it empty rather than null.
        usersMenus = new HashMap<>();

        File[] playerFiles = new File("plugins/GalviDor/Data").listFiles();
        if (playerFiles == null || playerFiles.length == 0) {
            return;
        }

        for (File file : playerFiles) {
            String name = file.getName();
            // For example, "Steve.yml" becomes "Steve", which is the key the main menu looks up
            // from a cookie's display name.
            name = name.replace(".yml", "");
            HashMap<Integer, Inventory> playerMenus = createUserMenus(file);
            usersMenus.put(name, playerMenus);
        }
    }

    /**
     * Create each menu one by one
     */
    private HashMap<Integer, Inventory> createUserMenus(File file) {
        String name = file.getName();
        name = name.replace(".yml", "");
        int pageNumber = 1;

        //Get the information of the player on each item
        YamlFile playerFile = new YamlFile("plugins/GalviDor/Data/" + file.getName());
        try {
            // A load failure is only printed, and building goes on with the file as it stands.
            playerFile.load();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ItemStack> generalItems = new ArrayList<>(); //Stores all the items created

        //Create all the itemstack for each object a player has
        for (String section : playerFile.getKeys(false)) {
            // Each section is read as one entry with Date, Reason and Location values under it.
            String date = playerFile.getString(section + ".Date");
            String reason = playerFile.getString(section + ".Reason");
            String location = playerFile.getString(section + ".Location");

            generalItems.add(getIdentifierItem(section, date, reason, location, name));
        }

        //Create a hashmap to insert all the pages
        HashMap<Integer, Inventory> userMenus = new HashMap<>();
        boolean moreLeft = true;
        //Create a new page each 36 items
        while (moreLeft) {
            List<ItemStack> toAdd = new ArrayList<>();
            // With 80 items, page 1 takes 36 (44 left), page 2 takes 36 (8 left), and page 3 takes
            // the last 8 and ends the loop. With exactly 72 items, the third pass finds none and
            // returns after two pages. A file with no sections returns an empty map.
            if (generalItems.size() >= 36) {
                for (int i = 0; i < 36; i++) {
                    // Items are always taken from the front, so the page order follows the order
                    // of the sections in the file.
                    toAdd.add(generalItems.get(0));
                    generalItems.remove(0);
                }
            } else {
                if (generalItems.size() == 0) {
                    return userMenus;
                } else {
                    toAdd.addAll(generalItems);
                    moreLeft = false;
                }
            }

            Inventory inventory = createInventory(pageNumber, toAdd, name);
            userMenus.put(pageNumber, inventory);

            pageNumber = pageNumber + 1;
        }
        // Reached only after a partial last page has been stored.
        return userMenus;
    }

    /**
     * Create each individual inventory
     */
    private Inventory createInventory(int pageNumber, List<ItemStack> toAdd, String name) {
        //Create the title of the GUI
        String title = Tools.getColorMSG("&4History &c-> &9" + name + " &d-> &0" + pageNumber);

        // Six rows of nine give slots 0 to 53; the inventory has no holder.
        Inventory inventory = Bukkit.createInventory(null, 9 * 6, title);

        //Setting up the background item
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, getDisplayItem());
        }
        // Filling the top row (0 to 8) and the bottom row (45 to 53) leaves slots 9 to 44 free.
        // That is exactly 36 slots, which is the page size used by createUserMenus.
        for (int i = 45; i < 54; i++) {
            inventory.setItem(i, getDisplayItem());
        }
        //Setting the arrows of the GUI menu
        inventory.setItem(45, getBackArrow()); //Back button
        // The arrows replace bottom-row panes and are placed on every page, including the first
        // and the last.
        inventory.setItem(53, getNextArrow()); //Next button
        //Setting up the other items of the GUI menu
        inventory.setItem(48, getBackToMainItem()); //Back to main menu button
        inventory.setItem(50, getDeleteAllitem()); //Deleting all history button

        //Inserting the items for the object of the player
        for(ItemStack stack : toAdd){
            // addItem fills the first empty slot, and only slots 9 to 44 are empty, so a full page
            // of 36 fits with none left over.
            inventory.addItem(stack);
        }

        return inventory;
    }

    private ItemStack getDeleteAllitem() {
        ItemStack stack = new ItemStack(Material.HOPPER);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");

        List<String> lore = new ArrayList<>();
        // Each line of the DeleteAllButton list is colored and shown as lore under a blank display
        // name.
        for(String component : GalviDor.getLanguageFile().getStringList("DeleteAllButton")) {
            lore.add(Tools.getColorMSG(component));
        }
        meta.setLore(lore);

        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack getBackToMainItem() {
        ItemStack stack = new ItemStack(Material.CHEST_MINECART);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");

        List<String> lore = new ArrayList<>();
        for(String component : GalviDor.getLanguageFile().getStringList("BackToMainMenu")) {
            lore.add(Tools.getColorMSG(component));
        }
        meta.setLore(lore);

        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack getNextArrow() {
        ItemStack stack = new ItemStack(Material.ARROW);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(Tools.getColorMSG("&6&lNEXT"));

        //Language loader
        if(GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
            meta.setDisplayName(Tools.getColorMSG("&6&lNEXT"));
        }

        if(GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
            meta.setDisplayName(Tools.getColorMSG("&6&lNEXT"));
        }

        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack getBackArrow() {
        ItemStack stack = new ItemStack(Material.ARROW);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(Tools.getColorMSG("&6&lPREVIOUS"));

        //Language loader
        if(GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
            meta.setDisplayName(Tools.getColorMSG("&6&lPREVIOUS"));
        }

        if(GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
            // ES_MX shows ANTERIOR; any other Local value keeps PREVIOUS.
            meta.setDisplayName(Tools.getColorMSG("&6&lANTERIOR"));
        }

        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * The items used as background of the menu
     */
    private ItemStack getDisplayItem() {
        ItemStack stack = new ItemStack(Material.MAGENTA_STAINED_GLASS_PANE);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");

        stack.setItemMeta(meta);
        // addUnsafeEnchantment skips Bukkit's normal enchantment limits, so the glow can go on a
        // glass pane.
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;
    }

    /**
     * Creates the item describing one saved entry of the player
     */
    private ItemStack getIdentifierItem(String section, String date, String reason, String location, String name) {
        ItemStack stack = new ItemStack(Material.TOTEM_OF_UNDYING);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");

        // Location is read as "world x y z". For example, "world 10.7 64.0 -3.9" gives world, 10,
        // 64 and -3, because the int cast truncates toward zero.
        String[] locationBuilder = location.split(" ");

        String world = locationBuilder[0];
        double xinDouble = Double.parseDouble(locationBuilder[1]);
        double yinDouble = Double.parseDouble(locationBuilder[2]);
        double zinDouble = Double.parseDouble(locationBuilder[3]);
        int x = (int) xinDouble;
        int y = (int) yinDouble;
        int z = (int) zinDouble;

        List<String> lore = new ArrayList<>();
        lore.add(Tools.getColorMSG("&4&lHOLDER&d: &e" + name));
        lore.add(" ");
        lore.add(Tools.getColorMSG("&4&lID&d: &e" + section));
        lore.add(" ");
        lore.add(Tools.getColorMSG("&4&lDATE&d: &e" + date));
        lore.add(" ");
        lore.add(Tools.getColorMSG("&4&lREASON&d: &e" + reason));
        lore.add(" ");

        String finalLocation = world + " " + x + " " + y + " " + z;
        lore.add(Tools.getColorMSG("&4&lLOCATION&d: &e" + finalLocation));
        lore.add(" ");
        meta.setLore(lore);
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, HashMap<Integer, Inventory>> getUsersMenus() {
        return usersMenus;
    }
}
