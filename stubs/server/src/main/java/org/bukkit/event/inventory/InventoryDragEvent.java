// Stand-in for the Bukkit API's InventoryDragEvent: items dragged over slots (the stand-in never fires it).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends InventoryInteractEvent {
    public InventoryDragEvent(InventoryView view) {
        super(view);
    }
}
