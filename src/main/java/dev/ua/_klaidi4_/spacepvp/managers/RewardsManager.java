/*
 * Grants a player the rewards of one configured track whose required amount the given count has
 * reached. An unknown track grants nothing. Each reward at or below the amount that the database
 * does not report as claimed is recorded as claimed first. Its console commands then run with
 * {player} replaced by the player's name, and its message, if not empty, is sent in colour.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Rewards;
import dev.ua._klaidi4_.spacepvp.database.Database;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RewardsManager {

    private final SpacePvP plugin;

    public RewardsManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void checkAndReward(Player player, String track, int amount) {
        Map<String, Rewards.Reward> rewards = plugin.getConfigManager().getRewards().tracks.get(track);
        if (rewards == null) return;
        Database database = plugin.getDatabase();
        UUID uuid = player.getUniqueId();
        for (Map.Entry<String, Rewards.Reward> entry : rewards.entrySet()) {
            Rewards.Reward reward = entry.getValue();
            // Keys join the track and reward names, so track wins with reward first_win gives
            // wins:first_win, the form the claimed_rewards table holds.
            String key = track + ":" + entry.getKey();
            if (reward.amount > amount || database.isRewardClaimed(uuid, key)) continue;
            database.claimReward(uuid, key);
            for (String command : reward.commands) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("{player}", player.getName()));
            }
            if (!reward.message.isEmpty()) player.sendMessage(Colorize.parseHEX(reward.message));
        }
    }
}
