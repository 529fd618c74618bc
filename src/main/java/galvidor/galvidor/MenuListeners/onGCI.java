package galvidor.galvidor.MenuListeners;

import galvidor.galvidor.GalviDor;
import galvidor.galvidor.Tools;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.simpleyaml.configuration.file.YamlFile;

//GCI STANDS FOR GIVE CERTAIN ITEM.
public class onGCI implements Listener {
    /**
     * With colors stripped, the GCI title splits into key then holder name. This is the reverse of
     * the manager title's order.
     */
    @EventHandler
    public void giveCertainItemListener(InventoryClickEvent event) {
        // Every click is cancelled. Barriers are the already-given markers and do nothing when
        // clicked.
        if (event.getView().getTitle().contains(Tools.getColorMSG("&0(GCI)"))) {
            //Canceling any movement
            event.setCancelled(true);
            //If the clicked item is null:
            if (event.getCurrentItem() == null) { return; }
            //If the clicked item is a barrier:
            if (event.getCurrentItem().getType().equals(Material.BARRIER)) { return; }
            //Creating the instances for the necessary parameters:
            Player player = (Player) event.getWhoClicked();
            String title = ChatColor.stripColor(event.getView().getTitle());
            String[] components = title.split(" ");
            String identifier = components[0];
            String holderName = components[1];
            Player holder = Bukkit.getPlayer(holderName);


            //Checking if its "the go back" button.
            if (event.getSlot() == 49 && event.getCurrentItem().equals(goBack())) {
                //Creating an inventory manager that will be used to know which items to delete (if any) from the .yml.
                getInventoryManager(event.getInventory(), holderName, identifier);

                //Update Inventory menu.
                GalviDor.guiManager.createMainGUI(); //Updating the mainGUI.
                GalviDor.uniquePlayerMenu.createUsersMenus();
                // When the holder has no menus left because their file was deleted, this falls
                // back to main page 1, or closes if no page exists.
                if (GalviDor.uniquePlayerMenu.getUsersMenus().get(holderName) == null) {
                    if (GalviDor.guiManager.getGUIPage(1) == null) {
                        player.closeInventory();
                        Tools.playSound(player, Sound.BLOCK_LEVER_CLICK, 1.4F);
                        return;
                    }
                    player.openInventory(GalviDor.guiManager.getGUIPage(1));
                    Tools.playSound(player, Sound.BLOCK_LEVER_CLICK, 1.4F);
                    return;
                }
                player.openInventory(GalviDor.uniquePlayerMenu.getUsersMenus().get(holderName).get(1));
                Tools.playSound(player, Sound.BLOCK_LEVER_CLICK, 1.4F);
                return;
            }

            //Verifying that the player is online.
            if (holder == null) {
                player.closeInventory();
                Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.4F);
                Tools.playerMessage(player, GalviDor.getLanguageFile().getString("PlayerOffline"));
                return;
            }

            //If the inventory is full...
            if (holder.getInventory().firstEmpty() == -1) {
                player.closeInventory();
                Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.4F);
                Tools.playerMessage(player, GalviDor.getLanguageFile().getString("InvFull"));
                return;
            }

            //Getting the inventory to add the item and adding it to the given inventory.
            holder.getInventory().addItem(event.getCurrentItem());

            //At this point we know the player has been properly given the item.
            //We need to modify the clicked item to indicate that it has already been given to the player.
            event.getInventory().setItem(event.getSlot(), getReturnedItem());
        }
    }
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getView().getTitle().contains(Tools.getColorMSG("&0(GCI)"))) {
            String title = ChatColor.stripColor(event.getView().getTitle());
            String[] components = title.split(" ");
            String identifier = components[0];
            String holderName = components[1];
            // No file means the entry is already gone, so there is nothing to save.
            YamlFile file = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
            if (!file.exists()) {
                return;
            }

            getInventoryManager(event.getInventory(), holderName, identifier);
            //Update Inventory menu.
            GalviDor.guiManager.createMainGUI();
            GalviDor.uniquePlayerMenu.createUsersMenus();
        }
    }

    /**
     * Rewrites the entry from what is left in the menu. If nothing remains, the key is removed, or
     * the whole file when it is the last key. Otherwise the remaining items replace
     * encodedInventory.
     */
    private void getInventoryManager(Inventory passedInventory, String holderName, String identifier) {
        //We need to first make sure that there are still items in the inventory.
        //It could happen that all items were already given or just not.

        //Checking if there are items in the inventory to record:
        int items = 0;
        for (ItemStack stack : passedInventory) {
            // Given-markers and the back button are menu items, not stored items, so they never
            // count.
            if (stack != null && !stack.equals(getReturnedItem()) && !stack.equals(goBack())) { items++; }
        }
        //If nothing needs to be re-encoded / saved into the .yml
        if (items == 0) {
            //We also need to verify that there was not only one key so we can delete the file as a whole. (If applies)
            //However if necessary we can just remove a key from the .yml
            YamlFile playerFile = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
            try {
                playerFile.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Already removed, when the back button saved before the menu closed.
            if (!playerFile.contains(identifier)) { return; }
            //If it is the last key, the whole file gets deleted.
            if (playerFile.getKeys(false).size() == 1) {
                try {
                    File[] files = new File("plugins/GalviDor/Data").listFiles();
                    assert files != null;
                    //Finding the data file whose name matches the holder.
                    for (File file : files) {
                        String fileName = file.getName();
                        fileName = fileName.replace(".yml", "");
                        if (fileName.equals(holderName)) { file.delete(); return; }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //If it was not the last entry.
            else {
                playerFile.set(identifier, null);
                try {
                    playerFile.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        //If something needs to be recorded / saved into a .yml file.

        //Creating the inventory:
        Inventory inventory = Bukkit.createInventory(null, 54, "CGI MANAGER");
        // addItem packs the remaining items toward the front and merges similar stacks.
        for (ItemStack stack : passedInventory) {
            if (stack != null && !stack.equals(getReturnedItem()) && !stack.equals(goBack())) {
                inventory.addItem(stack);
            }
        }
        String encoded = Tools.toBase64(inventory);
        YamlFile playerFile = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
        try {
            playerFile.load();
        } catch (Exception e) {
            // If the file cannot be loaded, this returns without saving, so a file that failed to
            // load is not overwritten.
            e.printStackTrace();
            return;
        }
        playerFile.set(identifier + ".encodedInventory", encoded);
        try {
            playerFile.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back button and the given-marker are compared with equals against new copies, so both
     * builders must produce identical items on every call.
     */
    public ItemStack goBack() {
        ItemStack back = new ItemStack(Material.REDSTONE);
        ItemMeta backMeta = back.getItemMeta();
        assert backMeta != null;
        backMeta.setDisplayName(Tools.getColorMSG("&6&lBACK"));
        back.setItemMeta(backMeta);

        return back;
    }

    public ItemStack getReturnedItem() {
        ItemStack returned = new ItemStack(Material.BARRIER);
        ItemMeta returnMeta = returned.getItemMeta();
        assert returnMeta != null;
        returnMeta.setDisplayName(Tools.getColorMSG("&a&l\u2714"));
        returned.setItemMeta(returnMeta);

        return returned;
    }

}
