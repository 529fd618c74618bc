package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

// Stand-in for the Minecraft server (no real one can be had here): its players, worlds, commands,
// listeners and ticks, and a printout of what each player gets, colour codes stripped.
public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = message -> print("console message: " + message);
    public final List<BukkitRunnable> tasks = new ArrayList<>();

    public Server(PrintStream out) {
        this.out = out;
    }

    public Player getPlayer(String name) {
        // Exact name only; Bukkit's getPlayer also matches a name prefix, ignoring case.
        return players.get(name);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Stand-in: the world of that name, made where it is missing. */
    public World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** Stand-in: a command that plugin.yml declares. */
    public void addCommand(String name) {
        commands.put(name.toLowerCase(), new PluginCommand(name));
    }

    /** Stand-in: the player comes online. */
    public void join(Player player) {
        players.put(player.getName(), player);
    }

    /** Stand-in: one tick, in which each scheduled task whose turn it is runs. */
    public void tick() {
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            task.tick();
        }
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }
}
