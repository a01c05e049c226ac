// Stand-in for PlaceholderAPI's plug-in main class: loading it is all it takes.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin {
}
