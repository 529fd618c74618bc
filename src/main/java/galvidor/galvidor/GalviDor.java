/*
 * The plugin's entry point: onEnable creates the glow enchantment and the three menu managers,
 * loads everything through reloadPlugin, and only then registers the invhistory command and five
 * event listeners. reloadPlugin reads config.yml and language.yml, copying the jar's defaults
 * where they are missing, reloads every file under plugins/GalviDor/Data, and has the managers
 * rebuild their menus. The files, the managers and the plugin instance are held in static fields
 * and returned by static getters, which give null before onEnable has run.
 */
package galvidor.galvidor;

import galvidor.galvidor.MenuListeners.MainGUI;
import galvidor.galvidor.MenuListeners.onDeathManager;
import galvidor.galvidor.MenuListeners.onGCI;
import galvidor.galvidor.MenuListeners.userGUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.simpleyaml.configuration.file.YamlFile;

public final class GalviDor extends JavaPlugin {

    public static MainGUIManager guiManager;
    public static uniquePlayerMenu uniquePlayerMenu;
    public static createDeathInventory deathInventoryManager;
    public static Enchantment glowEnch;
    //Players whose teleport countdown is running
    public static List<Player> teleporting = new ArrayList<>();

    private static GalviDor plugin;
    private static YamlFile configurationFile;
    private static YamlFile languageFile;
    /**
     * loadPlayerFiles swaps in a new list rather than clearing this one, so a list taken earlier
     * from getPlayerFiles keeps the files it held.
     */
    private static List<YamlFile> playerFiles = new ArrayList<>();

    @Override
    public void onEnable() {
        plugin = this;
        glowEnch = new GlowEnchantment(new NamespacedKey(this, "glow"));
        guiManager = new MainGUIManager();
        uniquePlayerMenu = new uniquePlayerMenu();
        deathInventoryManager = new createDeathInventory();
        // Has to come after the managers above exist, since reloadPlugin calls createMainGUI and
        // createUsersMenus on them.
        reloadPlugin();

        // Bukkit gives null for a command that plugin.yml does not declare, so invhistory must be
        // declared there.
        getCommand("invhistory").setExecutor(new CommandGUI());
        getServer().getPluginManager().registerEvents(new DeathListener(), this);
        getServer().getPluginManager().registerEvents(new MainGUI(), this);
        getServer().getPluginManager().registerEvents(new userGUI(), this);
        getServer().getPluginManager().registerEvents(new onDeathManager(), this);
        getServer().getPluginManager().registerEvents(new onGCI(), this);
    }

    /**
     * Reads the config and the language file again and rebuilds the menus
     */
    public void reloadPlugin() {
        configurationFile = loadResourceFile("config.yml");
        languageFile = loadResourceFile("language.yml");
        loadPlayerFiles();
        guiManager.createMainGUI();
        uniquePlayerMenu.createUsersMenus();
    }

    //Writes the jar's default where the file is missing, then loads it
    private YamlFile loadResourceFile(String name) {
        YamlFile file = new YamlFile(new File(getDataFolder(), name).getPath());
        if (!file.exists()) {
            saveResource(name, false);
        }
        try {
            file.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void loadPlayerFiles() {
        playerFiles = new ArrayList<>();
        // This path is relative to the server's working directory. listFiles gives null when the
        // folder is missing, which leaves the list empty.
        File[] files = new File("plugins/GalviDor/Data").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            YamlFile playerFile = new YamlFile("plugins/GalviDor/Data/" + file.getName());
            try {
                playerFile.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A file is added even when its load failed, and every entry in the folder is taken,
            // whatever its name.
            playerFiles.add(playerFile);
        }
    }

    public static void teleportUserToLocation(Player player, Location location) {
        player.teleport(location);
    }

    public static List<YamlFile> getPlayerFiles() {
        return playerFiles;
    }

    public static YamlFile getConfigurationFile() {
        return configurationFile;
    }

    public static YamlFile getLanguageFile() {
        return languageFile;
    }

    public static GalviDor getPlugin() {
        return plugin;
    }
}
