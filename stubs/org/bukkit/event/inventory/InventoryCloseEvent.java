package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

// Stand-in for the Bukkit API, which no registry here serves.
public class InventoryCloseEvent extends InventoryEvent {
    public InventoryCloseEvent(InventoryView view) {
        super(view);
    }
}
