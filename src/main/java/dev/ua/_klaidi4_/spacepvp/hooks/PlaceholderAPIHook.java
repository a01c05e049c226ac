/*
 * Checks once whether PlaceholderAPI is installed and passes text through it.
 */
package dev.ua._klaidi4_.spacepvp.hooks;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderAPIHook {

    // PlaceholderAPI's classes are touched only when it is installed.
    private final boolean enabled = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Call only after isEnabled is true; without PlaceholderAPI its class cannot be loaded and
     * this throws.
     */
    public String setPlaceholders(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
