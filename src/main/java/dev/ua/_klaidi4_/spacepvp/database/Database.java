/*
 * Storage contract for player statistics, points, win streaks, claimed rewards, bans, saved player
 * states and global key-value data. SpacePvP calls initialize once on enable and close on disable;
 * everything else is used in between. Six lookups come both as a blocking getter and as an Async
 * form that hands the result to a callback.
 */
package dev.ua._klaidi4_.spacepvp.database;

import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.model.BanData;
import dev.ua._klaidi4_.spacepvp.model.PlayerState;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public interface Database {

    /**
     * The SQLite version lends a pooled connection; the caller closes it to give it back.
     */
    Connection connect() throws SQLException;

    void initialize();

    void close();

    void loadPlayerData(UUID uuid);

    void savePlayerData(UUID uuid, Runnable onComplete);

    void clearCacheForPlayer(UUID uuid);

    // The async getters call back on the main thread, and not at all once the database is closing.
    void getPointsAsync(UUID uuid, Consumer<Integer> callback);

    void getCurrentWinStreakAsync(UUID uuid, Consumer<Integer> callback);

    void isRewardClaimedAsync(UUID uuid, String rewardKey, Consumer<Boolean> callback);

    void getActiveBansAsync(UUID uuid, String ip, Consumer<List<BanData>> callback);

    void getPlayerStateAsync(UUID uuid, Consumer<PlayerState> callback);

    void setGlobalData(String key, String value);

    String getGlobalData(String key);

    void getGlobalDataAsync(String key, Consumer<String> callback);

    int getPoints(UUID uuid);

    int getCurrentWinStreak(UUID uuid);

    int getEventWins(UUID uuid);

    int getEventKills(UUID uuid);

    boolean isRewardClaimed(UUID uuid, String rewardKey);

    PlayerState getPlayerState(UUID uuid);

    List<BanData> getActiveBans(UUID uuid, String ip);

    void addWin(UUID uuid);

    void addLoss(UUID uuid);

    void addTeamWin(UUID uuid);

    void addTeamLoss(UUID uuid);

    int getWins(UUID uuid);

    int getLosses(UUID uuid);

    int getTeamWins(UUID uuid);

    int getTeamLosses(UUID uuid);

    /**
     * In the SQLite version the stats upsert adds to stored counts, while these set queries
     * overwrite a single column.
     */
    void setWins(UUID uuid, int wins);

    void setLosses(UUID uuid, int losses);

    void setTeamWins(UUID uuid, int wins);

    void setTeamLosses(UUID uuid, int losses);

    void addPoints(UUID uuid, int points);

    void removePoints(UUID uuid, int points);

    void setPoints(UUID uuid, int points);

    void incrementWinStreak(UUID uuid);

    void resetWinStreak(UUID uuid);

    void setStreak(UUID uuid, int streak);

    void addEventWin(UUID uuid);

    void addEventKill(UUID uuid);

    /**
     * A second claim of the same key leaves one row, since SQLite inserts with OR IGNORE on the
     * (uuid, reward_key) key.
     */
    void claimReward(UUID uuid, String rewardKey);

    void savePlayerState(PlayerState state);

    void deletePlayerState(UUID uuid);

    void addBan(BanData ban);

    /**
     * Marks every active ban of that uuid and mode inactive; the rows stay in the table.
     */
    void removeBan(UUID uuid, GameModeType mode);
}
