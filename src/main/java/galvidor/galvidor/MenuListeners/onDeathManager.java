/*
 * Handles clicks in chest menus whose title contains the colored "(MANAGER)" marker. The stripped
 * title supplies a holder name and a key, and each of several fixed slots acts on that key's entry
 * in the holder's YAML file under plugins/GalviDor/Data. The slots can delete the entry, go back
 * to the first page of the shared paginated menu, open a per-item menu, show the items read-only,
 * teleport the clicker to the saved location after a countdown, or restore the whole inventory to
 * the holder. Countdowns share state through GalviDor.teleporting: the timer task stops once the
 * player leaves that set, and a left click handled by cancelTeleportation removes them from it.
 * Removing an entry rebuilds the menus held by GalviDor.
 */
package galvidor.galvidor.MenuListeners;

import galvidor.galvidor.ArmorContents_1_13_TO_1_15;
import galvidor.galvidor.GCIManager;
import galvidor.galvidor.GalviDor;
import galvidor.galvidor.Tools;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.simpleyaml.configuration.file.YamlFile;

public class onDeathManager implements Listener {
    /**
     * The title is matched by substring, so any view containing the colored marker is handled. The
     * click is cancelled before any slot test so no item can be moved into or out of the menu, and
     * at most one slot action runs per click.
     */
    @EventHandler
    public void deathManagerClick(InventoryClickEvent event) throws IOException {
        //Manager features.
        if (event.getView().getTitle().contains(Tools.getColorMSG("&0(MANAGER)"))) {
            event.setCancelled(true);
            String title = event.getView().getTitle();

            //Removing colors.
            title = ChatColor.stripColor(title);
            //Splitting the String to get the key.
            String[] titleComponents = title.split(" ");
            // The stripped title is split on spaces as holder name then key, so a stripped title
            // "Name key (MANAGER)" gives holderName "Name" and identifier "key". A one-word title
            // throws ArrayIndexOutOfBoundsException here.
            String identifier = titleComponents[1];
            String holderName = titleComponents[0];
            // The cast assumes that only players click these menus.
            Player player = (Player) event.getWhoClicked();

            //Verification to make sure that the clicked item isn't null.
            if (event.getCurrentItem() == null) { return; }

            //Detecting the slot clicked and performing actions if it matches.
            if (event.getSlot() == 45) {
                // Slot 45 deletes the entry and only touches the file, so it works while the
                // holder is offline.
                YamlFile file = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
                if (!file.exists()) {
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("FailedToDelete"));
                    player.closeInventory();
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.4F);
                    return;
                }
                // A load failure is reported like a missing file, and the file is left untouched.
                try {
                    file.load();
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("FailedToDelete"));
                    player.closeInventory();
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.4F);
                    return;
                }
                // When the file has a single top-level key, the whole file is deleted so no empty
                // data file remains. Otherwise only the key is cleared and the file is saved.
                if (file.getKeys(false).size() == 1) {
                    try {
                        file.deleteFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("DeletedSingleInv"));
                    Tools.playSound(player, Sound.ENTITY_GENERIC_EXPLODE, 1.4F);
                    GalviDor.guiManager.updateMenu(); //This will update the paginated menu.
                    // The per-user menus are rebuilt as well, so the deleted entry disappears from
                    // both views.
                    GalviDor.uniquePlayerMenu.createUsersMenus();
                    player.closeInventory();
                }
                else {
                    // Setting the key to null removes its whole section, including its
                    // encodedInventory and Location children.
                    file.set(identifier, null);
                    try {
                        file.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("DeletedSingleInv"));
                    Tools.playSound(player, Sound.ENTITY_GENERIC_EXPLODE, 1.4F);
                    player.closeInventory();
                    GalviDor.guiManager.updateMenu(); //This will update the paginated menu.
                    GalviDor.uniquePlayerMenu.createUsersMenus();
                }
                return;
            }

            if (event.getSlot() == 46) {
                // A null first page means nothing is stored. The manager stays open and only a
                // message is sent.
                if (GalviDor.guiManager.getGUIPage(1) == null) {
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    return;
                }
                player.openInventory(GalviDor.guiManager.getGUIPage(1));
                Tools.playSound(player, Sound.BLOCK_BARREL_OPEN, 1.3F);
                return;
            }

            // Slot 47 opens the per-item menu in the clicker's own view, but the holder must still
            // be online.
            if (event.getSlot() == 47) {
                //Verifying that the player is online.
                Player holder = Bukkit.getPlayer(holderName);
                if (holder == null) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("PlayerOffline"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                //Loading the data file from a player.
                YamlFile file = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
                //If for some reason the file doesn't exist:
                if (!file.exists()) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                // A load failure is only printed, and the key is read from the file anyway.
                try {
                    file.load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String encodedInv = file.getString(identifier + ".encodedInventory");
                    player.openInventory(new GCIManager().getGCIMenu(encodedInv, holderName, identifier));
                Tools.playSound(player, Sound.BLOCK_ENDER_CHEST_OPEN, 1.5F);
                return;
            }

            // Slot 49 builds the user variant of the per-item menu and opens it in the holder's
            // view, while the sound plays to the clicker.
            if (event.getSlot() == 49) {
                //Verifying that the player is online.
                Player holder = Bukkit.getPlayer(holderName);
                if (holder == null) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("PlayerOffline"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                //Loading the data file from a player.
                YamlFile file = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
                //If for some reason the file doesn't exist:
                if (!file.exists()) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                try {
                    file.load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String encodedInv = file.getString(identifier + ".encodedInventory");
                holder.openInventory(new GCIManager().getGCIMenuUser(encodedInv, holderName, identifier));
                Tools.playSound(player, Sound.BLOCK_ENDER_CHEST_OPEN, 1.5F);
                return;
            }

            // Slot 51 copies every non-null decoded stack into a fresh 54-slot DISPLAY inventory
            // and opens it for the holder. addItem packs stacks from the first free slot, so the
            // original positions are not kept. The data file is not changed.
            if (event.getSlot() == 51) {
                Player holder = Bukkit.getPlayer(holderName);
                if (holder == null) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("PlayerOffline"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                YamlFile file = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
                if (!file.exists()) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                try {
                    file.load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String encodedInv = file.getString(identifier + ".encodedInventory");
                Inventory preDisplay = Tools.fromBase64(encodedInv, holderName, 1);
                Inventory toDisplay = Bukkit.createInventory(null, 54, Tools.getColorMSG("&4&lDISPLAY"));
                for (ItemStack stack : preDisplay) {
                    if (stack != null) {
                        toDisplay.addItem(stack);
                    }
                }
                String message = GalviDor.getLanguageFile().getString("DisplayDone");
                message = message.replace("%player%", holderName);
                Tools.playerMessage(player, message);
                holder.openInventory(toDisplay);
                return;
            }

            //Tp to location:
            if (event.getSlot() == 52) {
                // Only one countdown per player is allowed. A second click while counting down
                // just sends a message and leaves the menu open.
                if (GalviDor.teleporting.contains(player)) {
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("AlreadyTeleporting"));
                    return;
                }
                YamlFile file = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
                if (!file.exists()) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                try {
                    file.load();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The location is stored as "world x y z", so "world 10.5 64 -3" gives world
                // "world", x 10.5, y 64.0 and z -3.0. No yaw or pitch is stored, and a missing
                // entry or fewer than four parts throws here.
                String[] locationStringFormat = file.getString(identifier + ".Location").split(" ");

                // Bukkit returns null when no world of that name is loaded.
                World world = Bukkit.getServer().getWorld(locationStringFormat[0]);

                double x = Double.parseDouble(locationStringFormat[1]);
                double y = Double.parseDouble(locationStringFormat[2]);
                double z = Double.parseDouble(locationStringFormat[3]);

                player.closeInventory();

                Location location = new Location(world, x, y, z);
                // Membership in the shared set is what keeps the countdown task alive. Adding the
                // player before scheduling means the first run, which is immediate, finds them
                // there.
                GalviDor.teleporting.add(player);
                // The task runs at once and then every 15 ticks. With Delay 3, titles show 3, 2
                // and 1 at ticks 0, 15 and 30, and the teleport happens at tick 45. A Delay of 0
                // or less teleports on the first run.
                new BukkitRunnable() {
                    // This field is read once when the task is created and then counts down across
                    // runs.
                    int delay = GalviDor.getConfigurationFile().getInt("Delay");
                    public void run() {
                        // This is checked first so that a cancelled player is never teleported,
                        // even on the final run.
                        if (!GalviDor.teleporting.contains(player)) { cancel(); return; }
                        if (delay <= 0) {
                            // An empty title with one-tick timings clears the countdown title
                            // before the teleport.
                            player.sendTitle("", "", 1,1,1);
                            Tools.playSound(player, Sound.ENTITY_GENERIC_EXPLODE, 1.5F);
                            Tools.playerMessage(player, GalviDor.getLanguageFile().getString("Teleported"));
                            // The player leaves the set before the teleport, so a later left click
                            // no longer counts as a cancel.
                            GalviDor.teleporting.remove(player);
                            GalviDor.teleportUserToLocation(player, location);
                            cancel();
                            return;
                        }
                        String title = Tools.getColorMSG("&cTeleporting in &b&l" + delay);
                        // The Local setting selects the Spanish texts only when it equals ES_MX,
                        // ignoring case. Any other value keeps the English texts.
                        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
                            title = Tools.getColorMSG("&cTeletransportacion en &b&l" + delay);
                        }
                        String subtitle = Tools.getColorMSG("&7Left-Click to &ccancel&7!");
                        if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
                            subtitle = Tools.getColorMSG("&7Clic-Izquierdo para &ccancelar&7!");
                        }
                        if (GalviDor.teleporting.contains(player)) {
                            player.sendTitle(title, subtitle, 5,1,5);
                        }
                        delay--;
                    }
                }.runTaskTimer(GalviDor.getPlugin(), 0L, 15L);
                return;
            }
            // Slot 53 restores the stored inventory after several checks in order: the file
            // exists, it loads, it holds the key, the holder is online, and the holder's inventory
            // and armor are empty. Only then is anything given.
            if (event.getSlot() == 53) {
                YamlFile file = new YamlFile("plugins/GalviDor/Data/" + holderName + ".yml");
                if (!file.exists()) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                try {
                    file.load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!file.contains(identifier)) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }
                Player holder = Bukkit.getServer().getPlayer(holderName);
                if (holder == null) {
                    player.closeInventory();
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("PlayerOffline"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    return;
                }

                //Need to verify that the player's inventory is empty.:
                int playerItems = 0;
                // Slots 0 to 35 are the main storage and hotbar. A single occupied slot blocks the
                // restore.
                for (int i = 0; i < 36; i++) {
                    if (holder.getInventory().getItem(i) != null) { playerItems++; }
                }
                if (playerItems > 0) {
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("NotEmpty"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    player.closeInventory();
                    return;
                }
                //Verifying that the user doesn't have armor equipped.
                if (holder.getInventory().getBoots() != null
                        || holder.getInventory().getLeggings() != null
                        || holder.getInventory().getChestplate() != null
                        || holder.getInventory().getHelmet() != null) {
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("NotEmpty"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F);
                    player.closeInventory();
                    return;
                }
                //Procedure to convert from Base 64 to a new Inventory obj.
                String encoded = file.getString(identifier + ".encodedInventory");
                // Armor pieces are placed into their slots by givePlayerInventory before the
                // remaining items are added.
                Inventory decoded = Tools.fromBase64(encoded, holderName, 1);
                givePlayerInventory(holder, decoded);
                Tools.playSound(player, Sound.ENTITY_PLAYER_LEVELUP, 0.4F);
                String message = GalviDor.getLanguageFile().getString("ReturnedItems");

                player.closeInventory(); //Closing Inventory before messing with 'message' var
                //Setting message as per config.
                message = message.replace("%receiver%", holderName);
                message = message.replace("%key%", identifier);
                Tools.playerMessage(player, message);

                //Under case this was the last entry, we shouldn't have an empty. File must get deleted, not just values.
                if (file.getKeys(false).size() == 1) {
                    File[] files = new File("plugins/GalviDor/Data").listFiles();
                    // listFiles returns null when the folder is missing, and the assert only
                    // checks that when assertions are enabled.
                    assert files != null;
                    //Finding the data file whose name matches the holder.
                    for (File dataFile : files) {
                        String filename = dataFile.getName();
                        // Every ".yml" occurrence is removed, so the name must match holderName
                        // exactly after removal.
                        filename = filename.replace(".yml", "");
                        if (filename.equals(holderName)) { dataFile.delete(); break; }
                    }
                    GalviDor.guiManager.updateMenu();
                    GalviDor.uniquePlayerMenu.createUsersMenus();
                }
                //If wasn't the last entry:
                else {
                    file.set(identifier, null);
                    try {
                        file.save();
                        // The file is reloaded after the save so the in-memory copy matches disk.
                        // Only the per-user menus are rebuilt on this path.
                        file.load();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GalviDor.uniquePlayerMenu.createUsersMenus();

                }
                file.set(identifier, null);
            }
        }
    }

    /**
     * This method will get passed with the player to give to and the decoded inventory
     * That way we add the items in the target inventory creating an automatic
     * giveBack system.
     *
     * @param holder            The Player Object - Not OfflinePlayer.
     * @param decodedInventory  The decoded inventory passed.
     */
    private void givePlayerInventory(Player holder, Inventory decodedInventory) {
        //Armor Contents 1.15 - 1.13 //Removing the armor from the inventory.
        //HELMET
        for (ItemStack stack : decodedInventory) {
            // Each armor loop equips only the first stack whose type is in the matching list, then
            // zeroes that stack's amount in the decoded inventory before the later loops run. The
            // break means any further pieces of the same kind stay for the general add below.
            if (stack != null && ArmorContents_1_13_TO_1_15.getHelmets().contains(stack.getType())) {
                holder.getInventory().setHelmet(stack);
                stack.setAmount(0);
                break;
            }
        }
        //CHESTPLATE
        for (ItemStack stack : decodedInventory) {
            if (stack != null && ArmorContents_1_13_TO_1_15.getChestplates().contains(stack.getType())) {
                holder.getInventory().setChestplate(stack);
                stack.setAmount(0);
                break;
            }
        }
        //LEGGINGS
        for (ItemStack stack : decodedInventory) {
            // The list getters are used as they stand, one per armor slot, in the order helmet,
            // chestplate, leggings, boots.
            if (stack != null && ArmorContents_1_13_TO_1_15.getLeggingss().contains(stack.getType())) {
                holder.getInventory().setLeggings(stack);
                stack.setAmount(0);
                break;
            }
        }
        //BOOTS
        for (ItemStack stack : decodedInventory) {
            if (stack != null && ArmorContents_1_13_TO_1_15.getBootss().contains(stack.getType())) {
                holder.getInventory().setBoots(stack);
                stack.setAmount(0);
                break;
            }
        }
        //Adding the items to the inventory, what doesn't fit drops at the holder's feet
        for (ItemStack stack : decodedInventory) {
            if (stack != null) {
                // addItem returns what did not fit, and each leftover stack is dropped at the
                // holder's location. With 38 non-stacking items and 36 empty storage slots, 36 are
                // added and 2 are dropped.
                for (ItemStack leftover : holder.getInventory().addItem(stack).values()) {
                    holder.getWorld().dropItemNaturally(holder.getLocation(), leftover);
                }
            }
        }
    }

    @EventHandler
    public void onDisplayInventory(InventoryClickEvent event) {
        // The exact colored title is compared here, unlike the substring match for the manager.
        // Every click in the display view is cancelled, so its items cannot be taken.
        if (event.getView().getTitle().equals(Tools.getColorMSG("&4&lDISPLAY"))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void cancelTeleportation(PlayerInteractEvent event) {
        // Only left clicks in the air or on a block cancel a countdown. Removal from the set stops
        // the task on its next run, up to 15 ticks later.
        if (GalviDor.teleporting.contains(event.getPlayer())
                && (event.getAction().equals(Action.LEFT_CLICK_AIR) || event.getAction().equals(Action.LEFT_CLICK_BLOCK))) {
            GalviDor.teleporting.remove(event.getPlayer());
            String title = Tools.getColorMSG("&c&lCANCELLED");
            if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
                title = Tools.getColorMSG("&c&lCANCELADO");
            }
            // The title uses 15 ticks each for fade-in, stay and fade-out, and replaces the
            // countdown title still on screen.
            event.getPlayer().sendTitle(title, "", 15,15,15);
            Tools.playerMessage(event.getPlayer(), GalviDor.getLanguageFile().getString("TeleportCanceled"));
        }
    }

}
