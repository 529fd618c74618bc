/*
 * Handles clicks in a player's death-history menu, whose title carries the holder's name and the
 * page number. It cancels every click, loads that holder's YAML data file, then acts on the
 * clicked slot. Slots 45 and 53 move between cached pages from uniquePlayerMenu, 48 returns to the
 * main menu, and 50 deletes the holder's file and rebuilds both menus. A totem item opens the
 * saved inventory whose ID is read from its lore.
 */
package galvidor.galvidor.MenuListeners;

import galvidor.galvidor.GalviDor;

import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.simpleyaml.configuration.file.YamlFile;

import static galvidor.galvidor.GalviDor.guiManager;
import static galvidor.galvidor.GalviDor.uniquePlayerMenu;
import static galvidor.galvidor.Tools.getColorMSG;
import static galvidor.galvidor.Tools.playSound;
import static galvidor.galvidor.Tools.playerMessage;

public class userGUI implements Listener {

    @EventHandler
    public void onUserGUI(InventoryClickEvent event) throws IOException {
        if(event.getView().getTitle().startsWith(getColorMSG("&4History &c-> &9"))) {
            // Cancelling stops items from being taken out of or placed into the history view.
            event.setCancelled(true);

//        extracting the pageNumber and the holderPlayerName from the Menu Title
            String title = event.getView().getTitle();
            String[] titleInArrayFormat = title.split(" ");
            // The page number is the last space-separated word with colours removed. For example,
            // a stripped title "History -> Steve 2" gives page 2.
            String prePageNuber = ChatColor.stripColor(titleInArrayFormat[titleInArrayFormat.length-1]);
            int pageNumer = Integer.parseInt(prePageNuber);
            String[] splitTitle = ChatColor.stripColor(title).split(" ");
            // The holder name is taken as the third word, so from the same example it is "Steve".
            String holderName = splitTitle[2];


            // The holder's data file path is built from the name parsed out of the title.
            YamlFile holderFile = new YamlFile("plugins/GalviDor/Data/"+holderName+".yml");
            try {
                // A load failure is only printed, and the handler still goes on with this file
                // object.
                holderFile.load();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Player player = (Player) event.getWhoClicked();
            ItemStack stack;
            String idintifierKey;

            // Clicks on empty slots stop here, so the buttons below react only when an item sits
            // in their slot.
            if(event.getCurrentItem() == null){
                return;
            }

//        Buttons:
            if(event.getSlot() == 45){ //Previous page button
                // A null neighbouring page means there is none, and a bass note signals that
                // instead of opening anything.
                if( uniquePlayerMenu.getUsersMenus().get(holderName).get(pageNumer-1) == null){
                    playSound(player,Sound.BLOCK_NOTE_BLOCK_BASS,0.4f);
                }else {
                    player.openInventory(uniquePlayerMenu.getUsersMenus().get(holderName).get(pageNumer - 1));
                    playSound(player,Sound.ITEM_BOOK_PAGE_TURN,1.4f);
                }
                return;
            }

            if(event.getSlot() == 53){ //next page button
                if( uniquePlayerMenu.getUsersMenus().get(holderName).get(pageNumer+1) == null){
                    playSound(player,Sound.BLOCK_NOTE_BLOCK_BASS,0.4f);
                }else {
                    player.openInventory(uniquePlayerMenu.getUsersMenus().get(holderName).get(pageNumer + 1));
                    playSound(player,Sound.ITEM_BOOK_PAGE_TURN,1.4f);
                }
            }

            if( event.getSlot() == 48){ // main menu gui button
                player.openInventory(guiManager.getGUIPage(1));
                playSound(player,Sound.ITEM_BOOK_PAGE_TURN,1.4f);
                return;
            }

            if( event.getSlot() == 50){ //delete all inventories button
                try {
                    // Deleting the file drops every saved inventory for this holder. Both menus
                    // are then rebuilt so they no longer list it.
                    holderFile.deleteFile();
                }catch (Exception e){
                    e.printStackTrace();
                }
                guiManager.updateMenu();
                uniquePlayerMenu.createUsersMenus();
                // After the rebuild the first main page can be null, so the view is closed instead
                // of reopened.
                if(guiManager.getGUIPage(1) == null){
                    player.closeInventory();
                }else {
                    player.openInventory(guiManager.getGUIPage(1));
                }
                playerMessage(player, GalviDor.getLanguageFile().getString("DeletedAllMessage"));
                playSound(player,Sound.ENTITY_GENERIC_EXPLODE,1.4f);
                playSound(player, Sound.ITEM_TOTEM_USE,2);
                return;
            }

//        Opening a inventory:
            if (event.getCurrentItem().getType().equals(Material.TOTEM_OF_UNDYING)) {
                stack = event.getCurrentItem();
                idintifierKey = getIdentifierKey(stack);


                // The key must exist in the loaded file; otherwise the player gets the
                // No_Data_To_Load message and the menu closes.
                if (holderFile.contains(idintifierKey)) {//If exists
                    player.openInventory(GalviDor.deathInventoryManager.getDeathInventory(holderName, holderFile, idintifierKey));
                    playSound(player, Sound.BLOCK_BARREL_OPEN, 0.3f);
                } else {
                    playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    player.closeInventory();
                }
            }
        }
    }


    /**
     * Scans the lore for lines starting with the coloured ID prefix, and the last matching line
     * wins. It strips colours and the "ID: " prefix, so a line reading "ID: abc" yields "abc".
     */
    private String getIdentifierKey(ItemStack stack){
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        List<String> lore = meta.getLore();
        assert lore != null;
        String id = "";
        for (String component : lore) {
            if (component.startsWith(getColorMSG("&4&lID&d:"))) {
                id = component;
            }
        }
        id = ChatColor.stripColor(id);
        id = id.replace("ID: ", "");
        return id;
    }


}
