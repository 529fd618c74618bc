package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

// Stand-in for the Bukkit API, which no registry here serves: an online player. An op holds every
// permission, others none. What the player gets is printed by the stand-in server.
public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private InventoryView openInventory;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        print("message: " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        print("title: " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound: " + sound + " " + pitch);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * This stub always returns true and fires no PlayerTeleportEvent. Bukkit fires that event and
     * returns false when the teleport is cancelled.
     */
    public boolean teleport(Location location) {
        this.location = location;
        print("teleported: " + location);
        return true;
    }

    /** Stand-in: the player walks there. */
    public void walk(Location location) {
        this.location = location;
    }

    /** The view open over the player's own inventory, or null. */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openInventory = new InventoryView(inventory, this);
        print("opens: " + openInventory.getTitle());
        return openInventory;
    }

    public void closeInventory() {
        InventoryView closing = openInventory;
        if (closing == null) {
            return;
        }
        openInventory = null;
        print("closes: " + closing.getTitle());
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    private void print(String what) {
        Bukkit.getServer().print(name + " " + what);
    }
}
