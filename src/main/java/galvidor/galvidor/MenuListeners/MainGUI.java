/*
 * Handles clicks in the main menu, recognised by a view title that starts with the colored
 * Main_Menu_Name text from the language file. Every click in such a view is cancelled so items
 * cannot be taken. Slots 45 and 53 page backward and forward by reading the page number after the
 * title. Slot 49 deletes every data file and rebuilds both the main pages and the per-player
 * menus. A cookie opens page 1 of the matching player's history menu from uniquePlayerMenu.
 */
package galvidor.galvidor.MenuListeners;

import galvidor.galvidor.GalviDor;
import galvidor.galvidor.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.simpleyaml.configuration.file.YamlFile;

public class MainGUI implements Listener {

    @EventHandler
    public void onMainGUI(InventoryClickEvent event) {

        Player player = (Player) event.getWhoClicked();
        String title;

        title = GalviDor.getLanguageFile().getString("Main_Menu_Name");
        // Colors are applied so the text matches the view title, which carries the colored form
        // rather than the raw codes.
        title = Tools.getColorMSG(title);

        if (!event.getView().getTitle().startsWith(title)) {
            return;
        }

        // Cancelling comes before the remaining checks, so even clicks that are ignored further
        // down still cannot move items.
        event.setCancelled(true);

        if (event.getInventory().equals(player.getInventory())){
            return;
        }

        if(event.getSlot() == 53){
            if(Objects.requireNonNull(event.getCurrentItem()).getType().equals(Material.ARROW)){
                // The page number is the text left after removing the title and one space. For
                // example, "<title> 3" becomes "3", and page 4 is opened.
                int pageNumer = Integer.parseInt(event.getView().getTitle().replace(title + " ", ""));
                player.openInventory(GalviDor.guiManager.getGUIPage(pageNumer + 1));
                Tools.playSound(player, Sound.ITEM_BOOK_PAGE_TURN, 1.4f);
            }
            return;
        }

        if(event.getSlot() == 45){
            if(Objects.requireNonNull(event.getCurrentItem()).getType().equals(Material.ARROW)){
                // Same parse as the next button, but it steps back: a title ending in " 3" opens
                // page 2.
                int pageNumer = Integer.parseInt(event.getView().getTitle().replace(title + " ", ""));
                player.openInventory(GalviDor.guiManager.getGUIPage(pageNumer - 1));
                Tools.playSound(player, Sound.ITEM_BOOK_PAGE_TURN, 1.4f);
            }
            return;
        }

        // An empty slot ends handling here, so the item checks below always have an item to
        // inspect.
        if (event.getCurrentItem() == null) {
            return;
        }

        if(event.getSlot() == 49){
            File[] dataFiles = new File("plugins/GalviDor/Data").listFiles();
            List<YamlFile> files = new ArrayList<>();

            // listFiles returns null when the folder is missing or cannot be listed, so a missing
            // folder is handled the same way as an empty one.
            if(dataFiles == null || dataFiles.length == 0){
                player.closeInventory();
                Tools.playSound(player, Sound.ENTITY_VILLAGER_NO, 1.1f);
                Tools.playerMessage(player, GalviDor.getLanguageFile().getString("FailedToDelete"));
                return;
            }

            for(File dataFile : dataFiles){
                files.add(new YamlFile("plugins/GalviDor/Data/" + dataFile.getName()));
            }

            // A failed delete is printed and the loop moves on, so one bad file does not stop the
            // others from being removed.
            for(YamlFile file : files){
                try {
                    file.deleteFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Tools.playerMessage(player, GalviDor.getLanguageFile().getString("AllDeleted"));
            player.closeInventory();
            Tools.playSound(player, Sound.ITEM_TOTEM_USE, 1.9f);
            Tools.playSound(player, Sound.ENTITY_GENERIC_EXPLODE, 1.9f);

            // Both menus are rebuilt so they stop showing the deleted entries. With the folder now
            // empty, createUsersMenus leaves an empty map.
            GalviDor.guiManager.updateMenu();
            GalviDor.uniquePlayerMenu.createUsersMenus();
        }

        if (Objects.requireNonNull(event.getCurrentItem()).getType().equals(Material.COOKIE)) {

            // Color codes are stripped so the name matches the map key, which uniquePlayerMenu
            // builds from the bare file name.
            String name = ChatColor.stripColor(Objects.requireNonNull(event.getCurrentItem().getItemMeta()).getDisplayName());

            // Page 1 is missing when the player's file produced no entries. In that case, or when
            // the file is gone, the player gets a message and the main GUI is rebuilt.
            if (GalviDor.uniquePlayerMenu.getUsersMenus().get(name).get(1) == null || !new YamlFile("plugins/GalviDor/Data/" + name + ".yml").exists()) {
                Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.4f);
                player.closeInventory();

                Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                GalviDor.guiManager.createMainGUI();
                return;
            }

            player.openInventory(GalviDor.uniquePlayerMenu.getUsersMenus().get(name).get(1));
            Tools.playSound(player, Sound.ENTITY_ARROW_HIT_PLAYER, 1.5f);
        }
    }
}
