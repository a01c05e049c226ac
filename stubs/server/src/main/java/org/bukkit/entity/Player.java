// Stand-in for the Bukkit API's Player: a connected player.
package org.bukkit.entity;

import org.bukkit.Sound;

public interface Player extends HumanEntity {
    boolean isOnline();
    void playSound(Entity entity, Sound sound, float volume, float pitch);
    void updateInventory();
}
