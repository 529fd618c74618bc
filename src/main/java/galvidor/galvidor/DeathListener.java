/*
 * Records a player's death drops in that player's YAML file under plugins/GalviDor/Data, then
 * rebuilds the shared menus so the new entry appears. Each death becomes a section keyed by a
 * random 10-character string. The section holds a Base64-encoded inventory, the time formatted as
 * MM/dd/yyyy HH:mm, the death message, and the location as world name, x, y, z, yaw and pitch
 * separated by spaces. Deaths with fewer drops than the MinItems setting are ignored.
 */
package galvidor.galvidor;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.simpleyaml.configuration.file.YamlFile;

public class DeathListener implements Listener {

    @EventHandler
    public void deathListener(PlayerDeathEvent event) {
        int dropsNeeded = GalviDor.getConfigurationFile().getInt("MinItems");
        int dropsObtained = event.getDrops().size();
        String unique = "";
        String date = "";
        boolean exists;
        // Example: with MinItems set to 5, a death with 3 drops returns here, so nothing is
        // written and no menu is rebuilt.
        if (dropsObtained < dropsNeeded) {
            return;
        }
        String locationBuilder;
        YamlFile instanceFile = new YamlFile("plugins/GalviDor/Data/" + event.getEntity().getName() + ".yml");
        // A file not yet in the loaded list is created before it is loaded, and a failure in
        // either step aborts the whole record.
        if (!GalviDor.getPlayerFiles().contains(instanceFile)) {
            try {

                instanceFile.createNewFile(true);
                instanceFile.load();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }


        } else {
            try {
                instanceFile.load();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }


        // Pick a key that is not yet used in this player's file
        exists = true;
        while (exists) {

            unique = Tools.getAlphaNumericString(10);

            exists = instanceFile.contains(unique);

        }
        String encodedInventory = "";

        instanceFile.createSection(unique);

        // The 54-slot inventory exists only as a container for encoding, with the key as its
        // title, and addItem merges similar stacks as it fills it.
        Inventory inventory = Bukkit.createInventory(null, 54, unique);

        for (ItemStack stack : event.getDrops()) {

            inventory.addItem(stack);

        }

        encodedInventory = Tools.toBase64(inventory);

        instanceFile.set(unique + ".encodedInventory", encodedInventory);
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");
        LocalDateTime now = LocalDateTime.now();

        date = dtf.format(now);

        instanceFile.set(unique + ".Date", date);

        instanceFile.set(unique + ".Reason", event.getDeathMessage());

        // Example of the stored string: "world 10.5 64.0 -3.2 90.0 0.0".
        locationBuilder = event.getEntity().getWorld().getName() + " " + event.getEntity().getLocation().getX()
                + " " + event.getEntity().getLocation().getY() + " " + event.getEntity().getLocation().getZ() + " " +
                event.getEntity().getLocation().getYaw() + " " + event.getEntity().getLocation().getPitch();

        instanceFile.set(unique + ".Location", locationBuilder);

        try {
            instanceFile.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloading the file list first lets both menus see the section just written. These
        // rebuilds run even when the save above failed.
        GalviDor.loadPlayerFiles();
        GalviDor.guiManager.createMainGUI();
        GalviDor.uniquePlayerMenu.createUsersMenus();
    }
}
