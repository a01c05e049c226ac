// Stand-in for the Bukkit API's Inventory: numbered slots holding items.
package org.bukkit.inventory;

import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack item);
    void clear();
    InventoryType getType();
    InventoryHolder getHolder();
    List<HumanEntity> getViewers();
}
