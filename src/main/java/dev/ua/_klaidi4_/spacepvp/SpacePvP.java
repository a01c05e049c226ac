/*
 * Plugin entry point that builds the shared services when the server enables it and hands them to
 * the rest of the code through getters. The config is loaded first, then the SQLite database is
 * set up, then the hook, sound helper and managers are made, and the two command executors are
 * bound last. Each getter returns null until onEnable has reached its field, and on disable only
 * the database is closed.
 */
package dev.ua._klaidi4_.spacepvp;

import dev.ua._klaidi4_.spacepvp.commands.PartyCommand;
import dev.ua._klaidi4_.spacepvp.commands.PvPCommand;
import dev.ua._klaidi4_.spacepvp.config.ConfigManager;
import dev.ua._klaidi4_.spacepvp.database.Database;
import dev.ua._klaidi4_.spacepvp.database.impl.SQLiteDatabase;
import dev.ua._klaidi4_.spacepvp.hooks.PlaceholderAPIHook;
import dev.ua._klaidi4_.spacepvp.managers.PartyManager;
import dev.ua._klaidi4_.spacepvp.managers.RewardsManager;
import dev.ua._klaidi4_.spacepvp.managers.TeamQueueManager;
import dev.ua._klaidi4_.spacepvp.utils.SoundUtils;

import org.bukkit.plugin.java.JavaPlugin;

public class SpacePvP extends JavaPlugin {

    private ConfigManager configManager;
    private Database database;
    private PlaceholderAPIHook placeholderAPIHook;
    private SoundUtils soundUtils;
    private PartyManager partyManager;
    private TeamQueueManager teamQueueManager;
    private RewardsManager rewardsManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        configManager.load();
        database = new SQLiteDatabase(this);
        database.initialize();
        placeholderAPIHook = new PlaceholderAPIHook();
        soundUtils = new SoundUtils();
        partyManager = new PartyManager(this);
        teamQueueManager = new TeamQueueManager(this);
        rewardsManager = new RewardsManager(this);
        // getCommand returns null for a command not declared in plugin.yml, so both pvp and party
        // must be declared there.
        getCommand("pvp").setExecutor(new PvPCommand(this));
        getCommand("party").setExecutor(new PartyCommand(this));
    }

    @Override
    public void onDisable() {
        // The field stays null when onEnable stopped before creating the database.
        if (database != null) database.close();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Database getDatabase() {
        return database;
    }

    public PlaceholderAPIHook getPlaceholderAPIHook() {
        return placeholderAPIHook;
    }

    public SoundUtils getSoundUtils() {
        return soundUtils;
    }

    public PartyManager getPartyManager() {
        return partyManager;
    }

    public TeamQueueManager getTeamQueueManager() {
        return teamQueueManager;
    }

    public RewardsManager getRewardsManager() {
        return rewardsManager;
    }
}
