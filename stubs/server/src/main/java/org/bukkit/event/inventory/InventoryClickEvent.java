// Stand-in for the Bukkit API's InventoryClickEvent: a click on a slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
    }

    public Inventory getClickedInventory() {
        return rawSlot < 0 ? null : rawSlot < getInventory().getSize() ? getInventory() : getView().getBottomInventory();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Only subtracts the top size, whereas Bukkit also reorders the bottom player inventory so its
     * hotbar is slots 0 to 8.
     */
    public int getSlot() {
        return rawSlot < getInventory().getSize() ? rawSlot : rawSlot - getInventory().getSize();
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory() == null ? null : getClickedInventory().getItem(getSlot());
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }
}
