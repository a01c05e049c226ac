// Stand-in for the Bukkit API's JavaPlugin: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private ClassLoader loader;
    private Logger logger;
    private volatile boolean enabled;

    public final void init(Server server, String name, File dataFolder, ClassLoader loader, Logger logger) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable();
        else onDisable();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getName() {
        return name;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Logger getLogger() {
        return logger;
    }

    public final Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String command) {
        // Looks up the name exactly as given, whereas Bukkit lower-cases it and also tries the
        // plug-in-prefixed form.
        PluginCommand found = server.getPluginCommand(command);
        return found != null && found.getPlugin() == this ? found : null;
    }

    public static JavaPlugin getProvidingPlugin(Class<?> type) {
        String file = type.getName().replace('.', '/') + ".class";
        URL where = location(type);
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin instanceof JavaPlugin java && java.loader == type.getClassLoader()) return java;
        }
        // Bukkit matches only by the class's own plug-in loader, but here a class from the same
        // code location, or found by a plug-in's URL loader, also resolves.
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin instanceof JavaPlugin java && (where != null && where.equals(location(java.getClass()))
                    || java.loader instanceof URLClassLoader jar && jar.findResource(file) != null)) return java;
        }
        throw new IllegalArgumentException(type.getName() + " does not come from a loaded plug-in");
    }

    private static URL location(Class<?> type) {
        CodeSource source = type.getProtectionDomain().getCodeSource();
        return source == null ? null : source.getLocation();
    }
}
