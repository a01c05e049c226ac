// Stand-in for the Bukkit API's Material: the item types the plug-in uses.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, DIAMOND_SWORD, IRON_SWORD, GOLDEN_SWORD, NETHERITE_SWORD, BOW, SHIELD, TURTLE_HELMET, BARRIER,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, ARROW, BOOK, PLAYER_HEAD, COMPASS, NETHER_STAR, RED_DYE,
    HOPPER, STRUCTURE_VOID, PAPER;

    /**
     * Unlike Bukkit, other symbols are not stripped and runs of whitespace are not collapsed, so
     * such names give null here.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
