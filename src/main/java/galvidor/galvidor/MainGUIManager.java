/*
 * Builds the paged all-players menu: one cookie named after each file in plugins/GalviDor/Data, 36
 * to a 54-slot page, between a top and a bottom row of glowing red panes. createMainGUI and
 * updateMenu both reset the state and rebuild every page. Pages are stored by number starting at 1
 * and are read through getGUIPage or getRawMap. Because pages come from a folder scan, they must
 * be rebuilt after data files change, as the death listener does.
 */
package galvidor.galvidor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainGUIManager {

    // One item per player data file, 36 per page
    private HashMap<Integer, Inventory> mainGUIPage;
    private List<ItemStack> stacks;
    /**
     * Holds the item count from the last scan, captured before createPages drains stacks, and
     * createInventory uses it to decide whether to add a next arrow.
     */
    int stackSize;

    public void createMainGUI() {

        // Fresh collections discard every page from the previous build, so if the folder is then
        // empty or missing, the map stays empty and getGUIPage(1) returns null.
        stacks = new ArrayList<>();
        mainGUIPage = new HashMap<>();

        createPages();

    }


    private void createPages() {

        File[] files = new File("plugins/GalviDor/Data").listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Only the ".yml" text is stripped, so a file named Steve.yml becomes an item named
            // Steve.
            name = name.replace(".yml", "");
            stacks.add(getSectionItem(name));
        }
        stackSize = stacks.size();
        boolean done = false;
        int pageNumer = 1;
        // Pages are cut by removing items from the front of stacks. Example with 80 items: page 1
        // takes 36 and leaves 44, page 2 takes 36 and leaves 8, and page 3 gets the last 8 and
        // ends the loop. Exactly 36 items fit on one page because the test is strictly greater
        // than 36.
        while (!done) {
            List<ItemStack> toAdd = new ArrayList<>();
            if (stacks.size() > 36) {
                for (int i = 0; i < 36; i++) {
                    toAdd.add(stacks.get(0));
                    stacks.remove(0);
                }
                Inventory inventory = createInventory(toAdd, pageNumer);

                mainGUIPage.put(pageNumer, inventory);
                pageNumer++;

            } else {
                toAdd.addAll(stacks);
                Inventory inventory = createInventory(toAdd, pageNumer);

                mainGUIPage.put(pageNumer, inventory);
                pageNumer++;
                done = true;
            }
        }
    }

    private Inventory createInventory(List<ItemStack> toAdd, int pageNumer) {
        String title = GalviDor.getLanguageFile().getString("Main_Menu_Name");
        title = title + " " + pageNumer;
        title = Tools.getColorMSG(title);
        Inventory inventory = Bukkit.createInventory(null, 54, title);

        // These are the top and bottom rows, and filling them first leaves slots 9 to 44, exactly
        // 36, for addItem to fill in order.
        List<Integer> slots = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 45, 46, 47, 48, 49, 50, 51, 52, 53);
        for (int i : slots) {
            inventory.setItem(i, getDisplayPane());
        }

        if (pageNumer > 1) {
            inventory.setItem(45, previousArrow());

        }
        // With 80 items, page 1 gives 80 - 36 = 44 and page 2 gives 8, so both show a next arrow,
        // while page 3 gives -28 and shows none. With exactly 36 items the result is 0, so a
        // single page has no next arrow.
        if (stackSize - (pageNumer * 36) > 0) {
            inventory.setItem(53, nextArrow());
        }
        inventory.setItem(49, getDeleteItem());

        for (ItemStack stack : toAdd) {
            inventory.addItem(stack);
        }
        return inventory;
    }

    private ItemStack getSectionItem(String name) {

        ItemStack stack = new ItemStack(Material.COOKIE);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        String nameToSet = Tools.getColorMSG("&f&l" + name);
        meta.setDisplayName(nameToSet);
        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack getSearchItem() {
        ItemStack stack = new ItemStack(Material.COMPASS);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(Tools.getColorMSG("&e&lSEARCH"));
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
            meta.setDisplayName(Tools.getColorMSG("&e&lSEARCH"));
        }
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
            meta.setDisplayName(Tools.getColorMSG("&e&lBUSCAR"));
        }
        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack getDeleteItem() {
        ItemStack stack = new ItemStack(Material.BARRIER);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(Tools.getColorMSG("&c&lDELETE ALL"));
        // The English name set just above stays in place whenever Local is neither EN_US nor
        // ES_MX, and the other named items follow the same pattern.
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
            meta.setDisplayName(Tools.getColorMSG("&c&lDELETE ALL"));
        }
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
            meta.setDisplayName(Tools.getColorMSG("&c&lBORRAR TODO"));
        }
        stack.setItemMeta(meta);
        return stack;

    }

    private ItemStack previousArrow() {
        ItemStack stack = new ItemStack(Material.ARROW);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(Tools.getColorMSG("&d&lPREVIOUS"));
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
            meta.setDisplayName(Tools.getColorMSG("&d&lPREVIOUS"));
        }
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
            meta.setDisplayName(Tools.getColorMSG("&d&lANTERIOR"));
        }
        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack nextArrow() {
        ItemStack stack = new ItemStack(Material.ARROW);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(Tools.getColorMSG("&d&lNEXT"));
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
            meta.setDisplayName(Tools.getColorMSG("&d&lNEXT"));
        }
        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
            meta.setDisplayName(Tools.getColorMSG("&d&lSIGUIENTE"));
        }
        stack.setItemMeta(meta);
        return stack;
    }

    private ItemStack getDisplayPane() {
        ItemStack stack = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName(" ");
        stack.setItemMeta(meta);
        // addUnsafeEnchantment skips item-type restrictions, which lets glowEnch go on a glass
        // pane.
        stack.addUnsafeEnchantment(GalviDor.glowEnch, 1);
        return stack;
    }

    /**
     * Returns null for any page number that was not built, including 0 and any number past the
     * last page.
     */
    public Inventory getGUIPage(int pageNumer) {
        return mainGUIPage.get(pageNumer);
    }

    public void updateMenu() {
        createMainGUI();
    }

    public HashMap<Integer, Inventory> getRawMap() {
        return mainGUIPage;
    }
}
