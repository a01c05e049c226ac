/*
 * Maps each YAML file in the plugin's data folder to a configuration object and keeps the loaded
 * objects for the getters. load reads all six in turn, so it must run before any getter is used;
 * until then every getter returns null.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats;
import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.YamlConfigurations;

public class ConfigManager {

    private final SpacePvP plugin;
    private Settings settings;
    private Messages messages;
    private Sounds sounds;
    private MenuSettings menuSettings;
    private Rewards rewards;
    private TeamArenaFormats teamArenaFormats;

    public ConfigManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads every file of the data folder; a missing file or key is written with its default.
     */
    public void load() {
        // Each call replaces the previous object, so code that read a getter earlier keeps the old
        // one.
        settings = load("config.yml", Settings.class);
        messages = load("messages.yml", Messages.class);
        sounds = load("sounds.yml", Sounds.class);
        menuSettings = load("menus.yml", MenuSettings.class);
        rewards = load("rewards.yml", Rewards.class);
        teamArenaFormats = load("team_formats.yml", TeamArenaFormats.class);
    }

    private <T> T load(String file, Class<T> type) {
        // The file name is resolved inside the data folder, e.g. messages.yml ends up in the same
        // folder as database.db.
        return YamlConfigurations.update(plugin.getDataFolder().toPath().resolve(file), type);
    }

    public Settings getSettings() {
        return settings;
    }

    public Messages getMessages() {
        return messages;
    }

    public Sounds getSounds() {
        return sounds;
    }

    public MenuSettings getMenuSettings() {
        return menuSettings;
    }

    public Rewards getRewards() {
        return rewards;
    }

    public TeamArenaFormats getTeamArenaFormats() {
        return teamArenaFormats;
    }
}
