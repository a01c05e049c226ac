// Stand-in for the Bukkit API's ItemStack: a material with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import stub.server.StubItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private ItemMeta meta = new StubItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new StubItemMeta() : itemMeta.clone();
        // Always reports success, even for AIR, where Bukkit rejects the meta and returns false.
        return true;
    }

    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
