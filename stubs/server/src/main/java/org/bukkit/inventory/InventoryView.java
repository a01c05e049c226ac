// Stand-in for the Bukkit API's InventoryView: a player looking at a top and a bottom inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public record InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
