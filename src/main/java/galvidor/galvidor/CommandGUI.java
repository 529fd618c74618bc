/*
 * Handles the invhistory command. It first turns away console senders and players without the
 * GalviDor.Use permission, then acts on the first argument: it opens the shared all-players menu,
 * opens one player's menu, or reloads the plugin. Menus come from the static GalviDor.guiManager
 * and GalviDor.uniquePlayerMenu, so they must already be built before the command can show
 * anything. Any other argument, or none at all, prints a usage block whose language follows the
 * Local config value, with English as the fallback.
 */
package galvidor.galvidor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandGUI implements CommandExecutor {


    /**
     * Any command other than invhistory that reaches this executor falls straight through to the
     * final return false without sending any message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("invhistory")) {
            // Console and command blocks cannot open inventories, so they get a text message
            // instead, chosen by the Local setting, and any locale other than ES_MX gets the
            // English text.
            if (!(sender instanceof Player)) {
                if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
                    sender.sendMessage(Tools.getColorMSG("This commmand can only be runned by a player"));
                } else if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
                    sender.sendMessage(Tools.getColorMSG("Este comando solo puede ser ejecutado por un jugador!"));
                } else {
                    sender.sendMessage(Tools.getColorMSG("This commmand can only be runned by a player"));
                }
                return false;
            }

            Player player = (Player) sender;
            // The permission check runs before any argument is read, so a player without
            // GalviDor.Use never sees the usage text.
            if (!player.hasPermission("GalviDor.Use")) {

                Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Perm"));

                return false;
            }
            // The try block also validates arguments: with no arguments args[0] throws
            // ArrayIndexOutOfBoundsException, and "player" without a name fails at args[1]. Both
            // cases land in the catch, which prints usage and logs the exception.
            try {
                if (args[0].equalsIgnoreCase("all")) {

                    // Page 1 is null when the data folder was empty or missing at the last
                    // rebuild, because createPages then stores no pages at all.
                    if (GalviDor.guiManager.getGUIPage(1) == null) {

                        Tools.playerMessage(player, GalviDor.getLanguageFile().getString("No_Data_To_Load"));

                        Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1f);
                        return false;
                    }

                    Tools.playSound(player, Sound.BLOCK_BARREL_OPEN, 1.4f);

                    // The stored page object itself is opened, so every viewer shares the same
                    // instance held by guiManager.
                    player.openInventory(GalviDor.guiManager.getGUIPage(1));
                    return true;
                } else if (args[0].equalsIgnoreCase("player")) {

                    // The name goes to the lookup exactly as typed, with no case normalisation
                    // here.
                    String name = args[1];

                    if (GalviDor.uniquePlayerMenu.getUsersMenus().get(name) != null) {

                        player.openInventory(GalviDor.uniquePlayerMenu.getUsersMenus().get(name).get(1));
                        Tools.playSound(player, Sound.BLOCK_BARREL_OPEN, 1.4f);
                        return false;
                    }
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("NoPlayerExists"));
                    Tools.playSound(player, Sound.BLOCK_NOTE_BLOCK_BASS, 1f);
                    return false;

                } else if (args[0].equalsIgnoreCase("reload")) {

                    // The ReloadComplete text is read only after reloadPlugin returns, so it comes
                    // from whatever language file is loaded at that point.
                    GalviDor.getPlugin().reloadPlugin();
                    Tools.playSound(player, Sound.ENTITY_PLAYER_LEVELUP, 1.4f);
                    Tools.playerMessage(player, GalviDor.getLanguageFile().getString("ReloadComplete"));
                    return false;
                } else {

                    if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
                        Tools.playerMessage(player, "&c=====================================");
                        Tools.playerMessage(player, "&a/invhistory all &d- &7Menu of every player");
                        Tools.playerMessage(player, "&a/invhistory player <player Name> &d- &7Menu of a certain player");
                        Tools.playerMessage(player, "&a/invhistory reload &d- &7Reload every file");
                        Tools.playerMessage(player, "&c=====================================");
                    } else if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
                        Tools.playerMessage(player, "&c=====================================");
                        Tools.playerMessage(player, "&a/invhistory all &d- &7Menu de todos los jugadores");
                        Tools.playerMessage(player, "&a/invhistory player <player Name> &d- &7Menu de cierto jugador");
                        Tools.playerMessage(player, "&a/invhistory reload &d- &dRecarga todos los archivos!");
                        Tools.playerMessage(player, "&c=====================================");
                    } else {
                        Tools.playerMessage(player, "&c=====================================");
                        Tools.playerMessage(player, "&a/invhistory all &d- &7Menu of every player");
                        Tools.playerMessage(player, "&a/invhistory player <player Name> &d- &7Menu of a certain player");
                        Tools.playerMessage(player, "&a/invhistory reload &d- &7Reload every file");
                        Tools.playerMessage(player, "&c=====================================");
                    }

                }
            } catch (Exception e) {
                if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("EN_US")) {
                    Tools.playerMessage(player, "&c=====================================");
                    Tools.playerMessage(player, "&a/invhistory all &d- &7Menu of every player");
                    Tools.playerMessage(player, "&a/invhistory player <player Name> &d- &7Menu of a certain player");
                    Tools.playerMessage(player, "&a/invhistory reload &d- &7Reload every file");
                    Tools.playerMessage(player, "&c=====================================");
                } else if (GalviDor.getConfigurationFile().getString("Local").equalsIgnoreCase("ES_MX")) {
                    Tools.playerMessage(player, "&c=====================================");
                    Tools.playerMessage(player, "&a/invhistory all &d- &7Menu de todos los jugadores");
                    Tools.playerMessage(player, "&a/invhistory player <player Name> &d- &7Menu de cierto jugador");
                    Tools.playerMessage(player, "&a/invhistory reload &d- &dRecarga todos los archivos!");
                    Tools.playerMessage(player, "&c=====================================");
                } else {
                    Tools.playerMessage(player, "&c=====================================");
                    Tools.playerMessage(player, "&a/invhistory all &d- &7Menu of every player");
                    Tools.playerMessage(player, "&a/invhistory player <player Name> &d- &7Menu of a certain player");
                    Tools.playerMessage(player, "&a/invhistory reload &d- &7Reload every file");
                    Tools.playerMessage(player, "&c=====================================");
                }
                // Only the exception's toString goes to the console, without a stack trace.
                Tools.consoleColorMessage(e.toString());

            }

        }
        return false;
    }
}
