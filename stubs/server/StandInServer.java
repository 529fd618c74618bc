package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

// The stand-in Minecraft server, which starts the plug-in here (no real server can be had): it reads
// plugin.yml from the classpath, enables the main class, then takes one action a line (see README.md).
public class StandInServer {
    private final Server server;

    public StandInServer(PrintStream out) throws ReflectiveOperationException {
        server = new Server(out);
        Bukkit.setServer(server);
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<?, ?>) description.get("commands")).keySet().forEach(name -> server.addCommand((String) name));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.enable((String) description.get("name"));
        server.print("enabled " + plugin.getName());
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            standIn.handle(line);
        }
    }

    /** Runs one action, such as "click Steve 53". */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> server.join(new Player(words[1], words.length > 2 && words[2].equals("op"),
                        new Location(server.world("world"), 0, 64, 0)));
                case "move" -> player(words[1]).walk(new Location(server.world(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                case "give" -> give(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "die" -> die(player(words[1]));
                case "cmd" -> command(words[1].equals("console") ? server.getConsoleSender() : player(words[1]),
                        Arrays.copyOfRange(words, 2, words.length));
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "close" -> player(words[1]).closeInventory();
                case "punch" -> server.getPluginManager().callEvent(new PlayerInteractEvent(player(words[1]), Action.LEFT_CLICK_AIR));
                case "wait" -> {
                    for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                        server.tick();
                    }
                }
                case "look" -> look(player(words[1]));
                default -> throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException e) {
            server.print("cannot read: " + line);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("not online: " + name);
        }
        return player;
    }

    private void give(Player player, String[] items) {
        for (String item : items) {
            String[] parts = item.split(":");
            player.getInventory().addItem(new ItemStack(Material.valueOf(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 1));
        }
    }

    private void die(Player player) {
        List<ItemStack> drops = new ArrayList<>();
        for (Inventory inventory : List.of(player.getInventory(), player.getInventory().getArmor())) {
            for (ItemStack stack : inventory) {
                if (stack != null) {
                    drops.add(stack.clone());
                }
            }
        }
        player.closeInventory();
        server.print(player.getName() + " died");
        server.getPluginManager().callEvent(new PlayerDeathEvent(player, drops, player.getName() + " died"));
        // The inventory is cleared whatever the listeners set on the event, and none of its drops
        // are spawned. A real server drops what is left in the event's drop list and keeps the
        // inventory when the event asks for that.
        player.getInventory().clear();
    }

    private void command(CommandSender sender, String[] words) {
        PluginCommand command = server.getPluginCommand(words[0]);
        if (command == null) {
            server.print("unknown command: " + words[0]);
            return;
        }
        try {
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            server.print("error in /" + words[0] + ": " + e);
        }
    }

    /** A click the plug-in does not cancel takes the stack into the player's own inventory. */
    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print(player.getName() + " has nothing open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        server.getPluginManager().callEvent(event);
        ItemStack stack = view.getTopInventory().getItem(slot);
        // Any click the plug-in does not cancel moves the stack straight into the player's
        // inventory. On a real server the result depends on the click type; a plain left click
        // puts the stack on the cursor.
        if (!event.isCancelled() && stack != null) {
            view.getTopInventory().setItem(slot, null);
            player.getInventory().addItem(stack);
        }
    }

    private void look(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            server.print(player.getName() + " looks at: " + view.getTitle());
            print(view.getTopInventory());
        }
        server.print(player.getName() + "'s inventory:");
        print(player.getInventory());
        server.print(player.getName() + "'s armour:");
        print(player.getInventory().getArmor());
    }

    private void print(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack != null) {
                ItemMeta meta = stack.getItemMeta();
                server.print("  " + slot + ": " + stack.getType() + " x" + stack.getAmount()
                        + (meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"")
                        + (meta.getLore() == null ? "" : " " + meta.getLore()));
            }
        }
    }
}
