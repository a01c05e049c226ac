// Stand-in for the Bukkit API's ItemMeta: an item's name, lore, flags and stored data.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {
    String getDisplayName();
    void setDisplayName(String name);
    List<String> getLore();
    void setLore(List<String> lore);
    void setCustomModelData(Integer data);
    void setEnchantmentGlintOverride(Boolean glint);
    void addItemFlags(ItemFlag... flags);
    PersistentDataContainer getPersistentDataContainer();
    ItemMeta clone();
}
