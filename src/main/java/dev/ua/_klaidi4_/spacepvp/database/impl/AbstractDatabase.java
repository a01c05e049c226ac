/*
 * Keeps each player's PvP stats, points, win streaks, event stats, claimed rewards, bans and saved
 * player state in concurrent in-memory maps, and stores them through JDBC connections from
 * connect(), with subclasses supplying the write SQL for their database. Counters change in memory
 * on the calling thread. Async tasks, the periodic auto-save and close() then write them as deltas
 * (streaks as their absolute value), and each save marks only the snapshot it wrote. A player's
 * load reads every counter table in one query and merges the stored values into any entries
 * created while it ran. Results of async reads go back to the server main thread through runSync,
 * and once isClosing is set runAsync drops new tasks so close() can flush the caches itself.
 */
package dev.ua._klaidi4_.spacepvp.database.impl;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.database.Database;
import dev.ua._klaidi4_.spacepvp.enums.BanType;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.libraries.hikari.HikariDataSource;
import dev.ua._klaidi4_.spacepvp.model.BanData;
import dev.ua._klaidi4_.spacepvp.model.EventStats;
import dev.ua._klaidi4_.spacepvp.model.PlayerState;
import dev.ua._klaidi4_.spacepvp.model.PlayerStats;
import dev.ua._klaidi4_.spacepvp.model.PointStats;
import dev.ua._klaidi4_.spacepvp.model.StreakStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Базовый абстрактный класс для всех реализаций базы данных.
 * Содержит общую логику кэширования, загрузки, сохранения и авто-сохранения
 * для всех операций с данными игроков, статистикой, наградами и банами.
 * 
 * <p>Наследники должны реализовать методы {@link #connect()} и {@link #initialize()},
 * предоставив SQL-запросы через абстрактные методы.</p>
 * 
 * <p><b>Схема данных:</b></p>
 * <ul>
 *     <li>{@code pvp_stats} — глобальная статистика + командная (team_wins, team_losses)</li>
 *     <li>{@code player_points} — поинты игроков</li>
 *     <li>{@code win_streaks} — текущие серии побед</li>
 *     <li>{@code claimed_rewards} — полученные награды</li>
 *     <li>{@code event_stats} — статистика эвента (победы и убийства)</li>
 * </ul>
 */
public abstract class AbstractDatabase implements Database {

    protected final SpacePvP plugin;
    /**
     * Never assigned in this class, so close() only shuts the pool down if a subclass has stored
     * it here; until then it stays null and close() skips it.
     */
    protected HikariDataSource dataSource;
    /**
     * Volatile because close() sets it on one thread while async tasks and timer runs on other
     * threads read it. Once it is true, runAsync silently drops every task, and both timers return
     * without work.
     */
    protected volatile boolean isClosing = false;

    /** Множество UUID, для которых в данный момент выполняется асинхронная загрузка */
    protected final Set<UUID> loadingPlayers = ConcurrentHashMap.newKeySet();
    /**
     * Every loadMainData runs under loadLock, so a set's re-read waits for a load that read the
     * row before the set wrote it, and that load cannot merge its old values after the re-read.
     * The loads hold a connection, so they do not share the saves' lock, which asks for one.
     */
    private final Object loadLock = new Object();

    // ==========================================================================
    // In-Memory Caches — все данные хранятся в памяти для мгновенного доступа
    // ==========================================================================

    /** Кэш глобальной статистики (wins, losses, team_wins, team_losses) */
    protected final ConcurrentHashMap<UUID, PlayerStats> statsCache = new ConcurrentHashMap<>();
    /** Кэш поинтов игроков */
    protected final ConcurrentHashMap<UUID, PointStats> pointsCache = new ConcurrentHashMap<>();
    /** Кэш текущих серий побед */
    protected final ConcurrentHashMap<UUID, StreakStats> streakCache = new ConcurrentHashMap<>();
    /** Кэш статистики ивента */
    protected final ConcurrentHashMap<UUID, EventStats> eventStatsCache = new ConcurrentHashMap<>();
    /** Кэш полученных наград */
    protected final ConcurrentHashMap<UUID, Set<String>> rewardsCache = new ConcurrentHashMap<>();
    /** Кэш наград, требующих сохранения в БД */
    protected final ConcurrentHashMap<UUID, Set<String>> dirtyRewardsCache = new ConcurrentHashMap<>();
    /** Кэш активных банов */
    protected final ConcurrentHashMap<UUID, List<BanData>> bansCache = new ConcurrentHashMap<>();
    /** Кэш состояний игроков (инвентарь, местоположение) */
    protected final ConcurrentHashMap<UUID, PlayerState> playerStateCache = new ConcurrentHashMap<>();

    /**
     * Only stores the plugin. Nothing connects here, and neither the auto-save nor the
     * cache-cleaner timer runs until startAutoSave or startCacheCleaner is called.
     */
    public AbstractDatabase(SpacePvP plugin) {
        this.plugin = plugin;
    }

    /**
     * Принудительно очищает все in-memory кэши.
     */
    public void clearAllCaches() {
        // No save runs first, so any unsaved counter delta or dirty reward still held here is
        // discarded; loadingPlayers is left as it is.
        statsCache.clear();
        pointsCache.clear();
        streakCache.clear();
        eventStatsCache.clear();
        rewardsCache.clear();
        dirtyRewardsCache.clear();
        bansCache.clear();
        playerStateCache.clear();
    }

    /**
     * Создаёт и возвращает соединение с базой данных.
     * @return активное соединение
     * @throws SQLException при ошибке подключения
     */
    @Override
    public abstract Connection connect() throws SQLException;

    /**
     * Инициализирует структуру базы данных.
     */
    @Override
    public abstract void initialize();

    // ==========================================================================
    // Абстрактные методы — SQL-запросы, специфичные для каждой БД
    // ==========================================================================

    protected abstract String getUpsertStatsQuery();
    /**
     * Each query is bound by position further down. Stats upsert takes uuid and then the wins,
     * losses, team wins and team losses deltas. Points and streak take uuid and one value. Rewards
     * insert takes uuid and key, and event stats takes uuid, wins and kills. Ban insert takes nine
     * values ending with the active flag, ban deactivation takes uuid and mode name, and the team
     * set queries take uuid and value. The player state upsert takes eight values and the global
     * data upsert takes key and value.
     */
    protected abstract String getUpsertPointsQuery();
    protected abstract String getUpsertStreakQuery();
    protected abstract String getRewardsInsertQuery();
    protected abstract String getUpsertEventStatsQuery();
    protected abstract String getInsertBanQuery();
    protected abstract String getDeactivateBanQuery();
    /**
     * Both plain set queries take three parameters: uuid, wins, losses. Whichever count is not
     * being set is filled from the cache when the task runs.
     */
    protected abstract String getSetWinsQuery(); // SQL-запрос для установки wins
    protected abstract String getSetLossesQuery(); // SQL-запрос для установки losses
    protected abstract String getSetTeamWinsQuery();
    protected abstract String getSetTeamLossesQuery();
    protected abstract String getUpsertPlayerStateQuery();
    protected abstract String getDeletePlayerStateQuery();
    protected abstract String getUpsertGlobalDataQuery();

    // ==========================================================================
    // Вспомогательные методы выполнения задач
    // ==========================================================================

    /**
     * Выполняет задачу асинхронно, если плагин ещё работает.
     * @param runnable задача
     */
    protected void runAsync(Runnable runnable) {
        // Work handed in while closing or disabled is dropped, not queued, so a save requested at
        // that point only happens if close() itself writes that cache.
        if (isClosing || !plugin.isEnabled()) return;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, runnable);
    }

    /**
     * Выполняет задачу в основном потоке сервера.
     * Если плагин выключается — выполняет немедленно.
     * @param runnable задача
     */
    protected void runSync(Runnable runnable) {
        // When the plugin is already disabled the task runs at once on the calling thread, so
        // completion callbacks still fire during shutdown instead of going to a scheduler that no
        // longer serves this plugin.
        if (!plugin.isEnabled()) {
            runnable.run();
            return;
        }
        Bukkit.getScheduler().runTask(plugin, runnable);
    }

    // ==========================================================================
    // Загрузка данных игрока
    // ==========================================================================

    @Override
    public void loadPlayerData(UUID uuid) {
        // Если уже загружается — пропускаем
        if (!loadingPlayers.add(uuid)) return;

        // The mark added above is taken off in the finally block whether the load succeeds or
        // throws, so a failed load does not block later attempts through ensurePlayerLoaded.
        runAsync(() -> {
            try (Connection conn = connect()) {
                // One connection serves all three reads. Only the counter read holds loadLock,
                // because the set methods re-read only those counters.
                synchronized (loadLock) {
                    loadMainData(conn, uuid);
                }
                // Rewards and bans are read after the counters on the same connection; an
                // SQLException in either leaves the counters already merged into the caches and is
                // only logged.
                loadRewards(conn, uuid);
                loadUuidBans(conn, uuid);
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to load player data for " + uuid, e);
            } finally {
                loadingPlayers.remove(uuid);
            }
        });
    }

    /**
     * Fills the four counter caches from one row. The derived table of one parameter row always
     * yields exactly one row, and the left joins with COALESCE turn a missing row in any table
     * into 0. So a brand-new player gets all zeros instead of no result.
     */
    private void loadMainData(Connection conn, UUID uuid) throws SQLException {
        String sql = """
                SELECT
                    COALESCE(ps.wins, 0) AS wins,
                    COALESCE(ps.losses, 0) AS losses,
                    COALESCE(ps.team_wins, 0) AS team_wins,
                    COALESCE(ps.team_losses, 0) AS team_losses,
                    COALESCE(pp.points, 0) AS points,
                    COALESCE(ws.current_streak, 0) AS streak,
                    COALESCE(es.wins, 0) AS event_wins,
                    COALESCE(es.kills, 0) AS event_kills
                FROM (SELECT ? AS uuid) u
                LEFT JOIN pvp_stats ps ON ps.uuid = u.uuid
                LEFT JOIN player_points pp ON pp.uuid = u.uuid
                LEFT JOIN win_streaks ws ON ws.uuid = u.uuid
                LEFT JOIN event_stats es ON es.uuid = u.uuid
                """;

        // Zero defaults are kept when no row comes back, so the merge below always has values to
        // apply.
        PlayerStats dbStats = new PlayerStats(0, 0, 0, 0);
        PointStats dbPoints = new PointStats(0);
        StreakStats dbStreak = new StreakStats(0);
        EventStats dbEventStats = new EventStats(0, 0);

        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    dbStats = new PlayerStats(rs.getInt("wins"), rs.getInt("losses"),
                            rs.getInt("team_wins"), rs.getInt("team_losses"));
                    dbPoints = new PointStats(rs.getInt("points"));
                    dbStreak = new StreakStats(rs.getInt("streak"));
                    dbEventStats = new EventStats(rs.getInt("event_wins"), rs.getInt("event_kills"));
                }
            }
        }

        // Мержим данные из БД с текущими изменениями (дельтами), которые могли произойти во время загрузки
        final PlayerStats finalDbStats = dbStats;
        // An entry already present means counters changed while the query ran, for example a win
        // recorded right after login. The stored values are merged into that same object instead
        // of replacing it, so changes it already holds are kept and later writes still find them.
        // With no entry, the loaded object is put in as it is.
        statsCache.compute(uuid, (k, current) -> {
            if (current == null) return finalDbStats;
            current.mergeBaseStats(finalDbStats.getWins(), finalDbStats.getLosses(), 
                    finalDbStats.getTeamWins(), finalDbStats.getTeamLosses());
            return current;
        });

        final PointStats finalDbPoints = dbPoints;
        pointsCache.compute(uuid, (k, current) -> {
            if (current == null) return finalDbPoints;
            current.mergeBasePoints(finalDbPoints.getCurrent());
            return current;
        });

        final StreakStats finalDbStreak = dbStreak;
        streakCache.compute(uuid, (k, current) -> {
            if (current == null) return finalDbStreak;
            current.mergeBaseStreak(finalDbStreak.getCurrentStreak());
            return current;
        });

        final EventStats finalDbEventStats = dbEventStats;
        eventStatsCache.compute(uuid, (k, current) -> {
            if (current == null) return finalDbEventStats;
            current.mergeBaseStats(finalDbEventStats.getWins(), finalDbEventStats.getKills());
            return current;
        });
    }

    private void loadRewards(Connection conn, UUID uuid) throws SQLException {
        // A concurrent set, because claimReward may add to it from another thread once it is in
        // the cache.
        Set<String> dbRewards = ConcurrentHashMap.newKeySet();
        try (PreparedStatement ps = conn.prepareStatement("SELECT reward_key FROM claimed_rewards WHERE uuid = ?")) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    dbRewards.add(rs.getString("reward_key"));
                }
            }
        }
        // The stored keys are joined into any set claimReward has already created, so a reward
        // claimed during the load stays marked and the stored ones are added alongside it.
        rewardsCache.compute(uuid, (k, current) -> {
            if (current == null) return dbRewards;
            current.addAll(dbRewards);
            return current;
        });
    }

    private void loadUuidBans(Connection conn, UUID uuid) throws SQLException {
        // Copy-on-write, because getActiveBans and removeBan call removeIf on the cached list
        // while other threads may read it.
        List<BanData> dbBans = new CopyOnWriteArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM pvp_bans WHERE active = 1 AND uuid = ?")) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    BanData ban = readBan(rs);
                    // An expired ban is deactivated in the table right away on this thread,
                    // through a second connection opened by deactivateBanSync, and is kept out of
                    // the cache.
                    if (ban.isExpired()) {
                        deactivateBanSync(ban.getUuid(), ban.getMode());
                    } else {
                        dbBans.add(ban);
                    }
                }
            }
        }
        // Unlike the other caches, the ban list is replaced outright rather than merged with an
        // existing entry.
        bansCache.put(uuid, dbBans);
    }

    /**
     * Убеждается, что данные игрока загружены.
     * Если нет — запускает загрузку.
     * @param uuid UUID игрока
     */
    protected void ensurePlayerLoaded(UUID uuid) {
        // Only the stats cache decides whether a player counts as loaded. A player with just
        // points or a streak cached still triggers a full load, and an in-flight load is not
        // started twice.
        if (!statsCache.containsKey(uuid) && !loadingPlayers.contains(uuid)) {
            loadPlayerData(uuid);
        }
    }

    // ==========================================================================
    // Сохранение данных игрока
    // ==========================================================================

    @Override
    public void savePlayerData(UUID uuid, Runnable onComplete) {
        // The five writes run in order on one async thread, each logging its own SQLException
        // instead of throwing, so one failed write does not stop the rest or the callback.
        runAsync(() -> {
            updatePlayerStats(uuid);
            updatePoints(uuid);
            updateStreak(uuid);
            updateEventStats(uuid);
            updateRewards(uuid);
            // The callback is sent to the main thread only after all five writes have returned;
            // the cache cleaner relies on this to check for leftover changes.
            if (onComplete != null) {
                runSync(onComplete);
            }
        });
    }

    // The four saves below are synchronized. Side by side, two saves of one player would take the
    // same snapshot before either marked it saved, so a delta would be written twice, and an older
    // streak could be written after a newer one.
    protected synchronized void updatePlayerStats(UUID uuid) {
        // No entry or no pending change means nothing to write and no connection is opened.
        PlayerStats stats = statsCache.get(uuid);
        if (stats == null || !stats.hasChanges()) return;

        // The snapshot is fixed before the write, so wins recorded while the statement runs are
        // not part of it and stay pending for the next save.
        int[] snapshot = stats.snapshotDeltas();
        int deltaWins = snapshot[0];
        int deltaLosses = snapshot[1];
        int deltaTeamWins = snapshot[2];
        int deltaTeamLosses = snapshot[3];
        // hasChanges can report a change whose deltas add up to nothing in the snapshot; in that
        // case nothing is written.
        if (deltaWins == 0 && deltaLosses == 0 && deltaTeamWins == 0 && deltaTeamLosses == 0) return;

        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement(getUpsertStatsQuery())) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, deltaWins);
            ps.setInt(3, deltaLosses);
            ps.setInt(4, deltaTeamWins);
            ps.setInt(5, deltaTeamLosses);
            ps.executeUpdate();
            // Reached only after executeUpdate succeeds, and it is given the same array that was
            // written. On an SQLException the deltas stay pending and the next save or auto-save
            // retries them.
            stats.markDeltasSaved(snapshot);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to update stats for " + uuid, e);
        }
    }


    /**
     * Same pattern as the stats save, with a single points delta: read the delta, write it, then
     * mark just that amount as saved.
     */
    protected synchronized void updatePoints(UUID uuid) {
        PointStats stats = pointsCache.get(uuid);
        if (stats == null || stats.getDelta() == 0) return;

        // The delta is read a second time here, because it may have changed since the check above.
        int delta = stats.snapshotDelta();
        if (delta == 0) return;

        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement(getUpsertPointsQuery())) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, delta);
            ps.executeUpdate();
            // Passing the written amount lets points added during the write stay pending. For
            // example, a delta of 5 written while 3 more arrive should leave 3 for the next save.
            stats.markDeltaSaved(delta);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to update points for " + uuid, e);
        }
    }

    /**
     * The delta only shows that the streak changed. What gets written is the whole current value,
     * because a reset cannot be expressed as an amount to add.
     */
    protected synchronized void updateStreak(UUID uuid) {
        StreakStats stats = streakCache.get(uuid);
        if (stats == null || stats.getDelta() == 0) return;

        // Captured before the write, so markSaved below records exactly the value the row now
        // holds.
        int current = stats.snapshotCurrent();
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement(getUpsertStreakQuery())) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, current);
            ps.executeUpdate();
            // Only after a successful write; a failed one leaves the delta in place for a retry.
            stats.markSaved(current);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to update streak for " + uuid, e);
        }
    }

    /**
     * Two separate deltas, event wins and kills, follow the same snapshot, write and mark steps as
     * the main stats.
     */
    protected synchronized void updateEventStats(UUID uuid) {
        EventStats stats = eventStatsCache.get(uuid);
        if (stats == null || !stats.hasChanges()) return;

        int[] snapshot = stats.snapshotDeltas();
        int deltaWins = snapshot[0];
        int deltaKills = snapshot[1];
        // A snapshot with both values at zero is skipped even if hasChanges was true a moment
        // earlier.
        if (deltaWins == 0 && deltaKills == 0) return;

        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement(getUpsertEventStatsQuery())) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, deltaWins);
            ps.setInt(3, deltaKills);
            ps.executeUpdate();
            // Marks the written wins and kills apart from each other, so either one that grew
            // during the write stays pending.
            stats.markDeltasSaved(deltaWins, deltaKills);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to update event stats for " + uuid, e);
        }
    }

    /**
     * Сохраняет только "грязные" (dirty) награды — те, что ещё не записаны в БД.
     * После сохранения удаляет их из dirty-кэша.
     */
    protected void updateRewards(UUID uuid) {
        // Not synchronized like the counter saves. Overlapping calls can both insert the same
        // keys, so the insert query must accept a key that is already stored.
        Set<String> dirty = dirtyRewardsCache.get(uuid);
        if (dirty == null || dirty.isEmpty()) return;

        // A copy is batched, so keys that claimReward adds during the write are not removed
        // afterwards without having been inserted.
        Set<String> toSave = new HashSet<>(dirty);
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement(getRewardsInsertQuery())) {
            for (String rewardKey : toSave) {
                ps.setString(1, uuid.toString());
                ps.setString(2, rewardKey);
                ps.addBatch();
            }
            // All keys go in one batch on one connection; if it throws, nothing is removed from
            // the dirty set and every key is tried again later.
            ps.executeBatch();
            // Убираем сохранённые награды из грязного кэша
            Set<String> currentDirty = dirtyRewardsCache.get(uuid);
            if (currentDirty != null) {
                currentDirty.removeAll(toSave);
                // Returning null from computeIfPresent removes the map entry, so an emptied dirty
                // set leaves no empty entry behind for auto-save or hasUnsavedChanges to find.
                dirtyRewardsCache.computeIfPresent(uuid, (k, set) -> set.isEmpty() ? null : set);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to update rewards for " + uuid, e);
        }
    }

    // ==========================================================================
    // Прямые запросы к БД (обход кэша)
    // ==========================================================================

    /**
     * Загружает текущие поинты игрока напрямую из БД.
     */
    protected int getPointsFromDB(UUID uuid) {
        // Returns 0 both when the player has no row and when the query fails, so callers cannot
        // tell a new player from a read error.
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement("SELECT points FROM player_points WHERE uuid = ?")) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row counts as 0 points, the same default the joined load uses.
                return rs.next() ? rs.getInt("points") : 0;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to get points from DB for " + uuid, e);
        }
        return 0;
    }

    /**
     * Загружает текущую серию побед напрямую из БД.
     */
    protected int getStreakFromDB(UUID uuid) {
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement("SELECT current_streak FROM win_streaks WHERE uuid = ?")) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt("current_streak") : 0;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to get streak from DB for " + uuid, e);
        }
        return 0;
    }

    /**
     * Проверяет, получена ли награда напрямую из БД.
     */
    protected boolean isRewardClaimedFromDB(UUID uuid, String rewardKey) {
        // A query failure reads as not claimed, the same answer as a missing row.
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM claimed_rewards WHERE uuid = ? AND reward_key = ?")) {
            ps.setString(1, uuid.toString());
            ps.setString(2, rewardKey);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to check reward from DB for " + uuid, e);
        }
        return false;
    }

    /**
     * Загружает список активных банов для игрока или его IP из БД.
     */
    protected List<BanData> loadActiveBansFromDB(UUID uuid, String ip) {
        // Matches every active ban on the player's UUID, plus active IP bans recorded for the
        // given address; expired matches are deactivated and left out.
        List<BanData> bans = new ArrayList<>();
        String sql = """
                SELECT *
                FROM pvp_bans
                WHERE active = 1
                AND (uuid = ? OR (ban_type = 'IP' AND ip = ?))
                """;
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            // A null ip is bound as an empty string, so the parameter is never set to SQL NULL.
            ps.setString(2, ip != null ? ip : "");
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    BanData ban = readBan(rs);
                    // Same expiry handling as at load time, each expired ban being deactivated
                    // through its own connection while this result set is still open.
                    if (ban.isExpired()) {
                        deactivateBanSync(ban.getUuid(), ban.getMode());
                    } else {
                        bans.add(ban);
                    }
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load active bans for " + uuid, e);
        }
        return bans;
    }

    /**
     * Загружает состояние игрока напрямую из БД.
     */
    protected PlayerState loadPlayerStateFromDB(UUID uuid) {
        // Builds the state from the stored row, with inventory and armor kept as the strings that
        // were saved.
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement("SELECT * FROM player_states WHERE uuid = ?")) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return new PlayerState(
                            uuid,
                            rs.getString("inventory"),
                            rs.getString("armor"),
                            rs.getString("location"),
                            rs.getDouble("health"),
                            rs.getInt("food"),
                            rs.getFloat("exp"),
                            rs.getInt("level")
                    );
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load player state for " + uuid, e);
        }
        // Null means either no saved row or a failed query; getPlayerStateAsync does not cache it.
        return null;
    }

    /**
     * Maps one pvp_bans row to a BanData. ban_type and mode must hold exact enum constant names,
     * because valueOf throws IllegalArgumentException for anything else, and that exception is not
     * caught by the SQLException handlers of the callers.
     */
    protected BanData readBan(ResultSet rs) throws SQLException {
        return new BanData(
                UUID.fromString(rs.getString("uuid")), rs.getString("ip"),
                BanType.valueOf(rs.getString("ban_type")),
                GameModeType.valueOf(rs.getString("mode")), rs.getString("reason"),
                rs.getString("admin"), rs.getLong("start_time"), rs.getLong("end_time"),
                rs.getBoolean("active")
        );
    }

    /**
     * Deactivates by UUID and mode, so every active row for that pair is affected, not just the
     * ban that triggered it. It blocks the calling thread and only logs failures.
     */
    protected void deactivateBanSync(UUID uuid, GameModeType mode) {
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement(getDeactivateBanQuery())) {
            ps.setString(1, uuid.toString());
            ps.setString(2, mode.name());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to deactivate expired ban for " + uuid, e);
        }
    }

    // ==========================================================================
    // Асинхронные getters
    // ==========================================================================

    @Override
    public void getPointsAsync(UUID uuid, Consumer<Integer> callback) {
        // A cache hit still answers through runSync, so the callback runs on the main thread on a
        // later tick either way.
        PointStats cached = pointsCache.get(uuid);
        if (cached != null) {
            runSync(() -> callback.accept(cached.getCurrent()));
            return;
        }
        runAsync(() -> {
            int points = getPointsFromDB(uuid);
            // putIfAbsent keeps an entry that a concurrent load or change created first. The
            // callback still gets the value just read, which can then differ from the cached one.
            pointsCache.putIfAbsent(uuid, new PointStats(points));
            runSync(() -> callback.accept(points));
        });
    }

    @Override
    public void getCurrentWinStreakAsync(UUID uuid, Consumer<Integer> callback) {
        StreakStats cached = streakCache.get(uuid);
        if (cached != null) {
            runSync(() -> callback.accept(cached.getCurrentStreak()));
            return;
        }
        runAsync(() -> {
            int streak = getStreakFromDB(uuid);
            streakCache.putIfAbsent(uuid, new StreakStats(streak));
            runSync(() -> callback.accept(streak));
        });
    }

    @Override
    public void isRewardClaimedAsync(UUID uuid, String rewardKey, Consumer<Boolean> callback) {
        // A cached reward set is trusted even when empty. Without one the table is asked directly,
        // and that answer is not cached.
        Set<String> cached = rewardsCache.get(uuid);
        if (cached != null) {
            runSync(() -> callback.accept(cached.contains(rewardKey)));
            return;
        }
        runAsync(() -> {
            boolean claimed = isRewardClaimedFromDB(uuid, rewardKey);
            runSync(() -> callback.accept(claimed));
        });
    }

    @Override
    public void getActiveBansAsync(UUID uuid, String ip, Consumer<List<BanData>> callback) {
        // Always reads the table, cache or not, and replaces the cached list with the result. This
        // also picks up IP bans, which the per-UUID load does not read.
        runAsync(() -> {
            List<BanData> bans = loadActiveBansFromDB(uuid, ip);
            bansCache.put(uuid, new CopyOnWriteArrayList<>(bans));
            // The callback gets its own copy, so changes it makes do not reach the cached list.
            runSync(() -> callback.accept(new ArrayList<>(bans)));
        });
    }

    @Override
    public void getPlayerStateAsync(UUID uuid, Consumer<PlayerState> callback) {
        // States cached by savePlayerState come back without a database read.
        PlayerState cached = playerStateCache.get(uuid);
        if (cached != null) {
            runSync(() -> callback.accept(cached));
            return;
        }
        runAsync(() -> {
            PlayerState state = loadPlayerStateFromDB(uuid);
            // A null result is not put in the map, since ConcurrentHashMap rejects null values; a
            // player with no saved state is read from the table again on every call.
            if (state != null) playerStateCache.put(uuid, state);
            runSync(() -> callback.accept(state));
        });
    }

    // ==========================================================================
    // Global Data
    // ==========================================================================

    @Override
    public void setGlobalData(String key, String value) {
        // Fire and forget: nothing reports completion, and during shutdown runAsync drops the
        // write entirely.
        runAsync(() -> {
            try (Connection conn = connect();
                 PreparedStatement ps = conn.prepareStatement(getUpsertGlobalDataQuery())) {
                ps.setString(1, key);
                ps.setString(2, value);
                ps.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to set global data for " + key, e);
            }
        });
    }

    @Override
    public String getGlobalData(String key) {
        // Blocks the calling thread on a connection and query; getGlobalDataAsync moves this off
        // the main thread. Null means no such key or a failed query.
        try (Connection conn = connect()) {
            try (PreparedStatement ps = conn.prepareStatement("SELECT data_value FROM global_data WHERE data_key = ?")) {
                ps.setString(1, key);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) return rs.getString("data_value");
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to get global data for " + key, e);
        }
        return null;
    }

    @Override
    public void getGlobalDataAsync(String key, Consumer<String> callback) {
        // The value is read on an async thread and handed to the callback on the main thread.
        runAsync(() -> {
            String value = getGlobalData(key);
            runSync(() -> callback.accept(value));
        });
    }

    // ==========================================================================
    // Синхронные getters (только из кэша)
    // ==========================================================================

    @Override
    public int getPoints(UUID uuid) {
        // The cache-only getters below do not start a load; an uncached player simply reads as 0.
        // getWins and getLosses differ by calling ensurePlayerLoaded first.
        PointStats stats = pointsCache.get(uuid);
        return stats != null ? stats.getCurrent() : 0;
    }

    @Override
    public int getCurrentWinStreak(UUID uuid) {
        StreakStats stats = streakCache.get(uuid);
        return stats != null ? stats.getCurrentStreak() : 0;
    }

    @Override
    public int getEventWins(UUID uuid) {
        EventStats stats = eventStatsCache.get(uuid);
        return stats != null ? stats.getWins() : 0;
    }

    @Override
    public int getEventKills(UUID uuid) {
        EventStats stats = eventStatsCache.get(uuid);
        return stats != null ? stats.getKills() : 0;
    }

    @Override
    public boolean isRewardClaimed(UUID uuid, String rewardKey) {
        // An uncached player reads as having no rewards, even if some are stored.
        return rewardsCache.getOrDefault(uuid, Collections.emptySet()).contains(rewardKey);
    }

    @Override
    public PlayerState getPlayerState(UUID uuid) {
        return playerStateCache.get(uuid);
    }

    @Override
    public List<BanData> getActiveBans(UUID uuid, String ip) {
        // Only bans cached by UUID are checked; without a cached list the answer is empty until a
        // load or getActiveBansAsync fills it.
        List<BanData> cached = bansCache.get(uuid);
        if (cached == null) return Collections.emptyList();
        // Лениво убираем истёкшие баны при чтении
        cached.removeIf(ban -> {
            // Expiry is judged at read time, so a ban that ran out since it was cached is dropped
            // here.
            boolean expired = ban.isExpired();
            // The database deactivation is pushed to an async task, keeping this read free of
            // blocking work on the calling thread.
            if (expired) runAsync(() -> deactivateBanSync(ban.getUuid(), ban.getMode()));
            return expired;
        });
        // A copy is returned, so the caller sees a fixed list even if the cached one changes
        // later.
        return new ArrayList<>(cached);
    }

    // ==========================================================================
    // Обновление статистики
    // ==========================================================================

    @Override
    public void addWin(UUID uuid) {
        // The streak is bumped first, through its own cache and its own lazy load from the table.
        incrementWinStreak(uuid);
        ensurePlayerLoaded(uuid); // Убеждаемся, что данные есть
        statsCache.compute(uuid, (k, stats) -> {
            // A fresh zero entry made here is kept by the pending load, which merges the stored
            // counts into it rather than replacing it.
            if (stats == null) stats = new PlayerStats(0, 0, 0, 0);
            stats.addWin();
            return stats;
        });
        // Проверяем награды за победы
        if (plugin.getConfigManager().getSettings().generalSettings.enable_rewards) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                // The count passed is the cached total after this win. For example, 9 stored wins
                // already loaded plus this one gives 10. If the load has not finished yet it is
                // just the in-memory count, for example 1.
                plugin.getRewardsManager().checkAndReward(player, "wins", getWins(uuid));
            }
        }
        scheduleStatsUpdate(uuid);
    }

    @Override
    public void addLoss(UUID uuid) {
        resetWinStreak(uuid);
        ensurePlayerLoaded(uuid);
        statsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new PlayerStats(0, 0, 0, 0);
            stats.addLoss();
            return stats;
        });
        // Проверяем награды за поражения
        if (plugin.getConfigManager().getSettings().generalSettings.enable_rewards) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                plugin.getRewardsManager().checkAndReward(player, "losses", getLosses(uuid));
            }
        }
        scheduleStatsUpdate(uuid);
    }

    @Override
    public void addTeamWin(UUID uuid) {
        incrementWinStreak(uuid);
        ensurePlayerLoaded(uuid);
        statsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new PlayerStats(0, 0, 0, 0);
            stats.addTeamWin();
            return stats;
        });
        // Проверяем награды за командные победы (используем тот же трек wins)
        if (plugin.getConfigManager().getSettings().generalSettings.enable_rewards) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                // Team wins feed the same wins reward track, but with the team win total as the
                // count, not the solo total.
                plugin.getRewardsManager().checkAndReward(player, "wins", getTeamWins(uuid));
            }
        }
        scheduleStatsUpdate(uuid);
    }

    @Override
    public void addTeamLoss(UUID uuid) {
        resetWinStreak(uuid);
        ensurePlayerLoaded(uuid);
        statsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new PlayerStats(0, 0, 0, 0);
            stats.addTeamLoss();
            return stats;
        });
        // Проверяем награды за командные поражения (используем тот же трек losses)
        if (plugin.getConfigManager().getSettings().generalSettings.enable_rewards) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                plugin.getRewardsManager().checkAndReward(player, "losses", getTeamLosses(uuid));
            }
        }
        scheduleStatsUpdate(uuid);
    }

    @Override
    public int getTeamWins(UUID uuid) {
        PlayerStats stats = statsCache.get(uuid);
        return stats != null ? stats.getTeamWins() : 0;
    }

    @Override
    public int getTeamLosses(UUID uuid) {
        PlayerStats stats = statsCache.get(uuid);
        return stats != null ? stats.getTeamLosses() : 0;
    }

    @Override
    public void setTeamWins(UUID uuid, int wins) {
        ensurePlayerLoaded(uuid);
        // Replaces the cached team-win base and drops pending deltas, so the in-memory value is
        // the new total at once.
        statsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new PlayerStats(0, 0, 0, 0);
            stats.setTeamBaseWins(wins);
            stats.resetDeltas(); // При установке количества сбрасываем дельты
            return stats;
        });
        // With the deltas just cleared, this save normally has nothing to write; the absolute
        // value goes out through the task below.
        scheduleStatsUpdate(uuid);
        runAsync(() -> {
            // Writes the absolute team-win total, then re-reads the counters on the same
            // connection so the cache matches the stored row.
            try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(getSetTeamWinsQuery())) {
                ps.setString(1, uuid.toString());
                ps.setInt(2, wins);
                ps.executeUpdate();
                synchronized (loadLock) {
                    loadMainData(conn, uuid);
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to set team wins for " + uuid, e);
            }
        });
    }

    @Override
    public void setTeamLosses(UUID uuid, int losses) {
        ensurePlayerLoaded(uuid);
        statsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new PlayerStats(0, 0, 0, 0);
            stats.setTeamBaseLosses(losses);
            stats.resetDeltas(); // При установке количества сбрасываем дельты
            return stats;
        });
        scheduleStatsUpdate(uuid);
        runAsync(() -> {
            try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(getSetTeamLossesQuery())) {
                ps.setString(1, uuid.toString());
                ps.setInt(2, losses);
                ps.executeUpdate();
                synchronized (loadLock) {
                    loadMainData(conn, uuid);
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to set team losses for " + uuid, e);
            }
        });
    }

    @Override
    public void setWins(UUID uuid, int wins) {
        ensurePlayerLoaded(uuid);
        // Only wins change; the other three counts keep their cached values, and all pending
        // deltas are discarded along with the old wins.
        statsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new PlayerStats(wins, 0, 0, 0);
            stats.setBaseStats(wins, stats.getLosses(), stats.getTeamWins(), stats.getTeamLosses());
            stats.resetDeltas(); // При установке количества сбрасываем дельты
            return stats;
        });
        runAsync(() -> {
            try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(getSetWinsQuery())) {
                ps.setString(1, uuid.toString());
                ps.setInt(2, wins);
                // Losses are read from the cache when the task runs, so the row gets the current
                // in-memory losses alongside the new wins.
                ps.setInt(3, getLosses(uuid));
                ps.executeUpdate();
                synchronized (loadLock) {
                    loadMainData(conn, uuid);
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to set wins for " + uuid, e);
            }
        });
    }

    @Override
    public void setLosses(UUID uuid, int losses) {
        ensurePlayerLoaded(uuid);
        statsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new PlayerStats(0, losses, 0, 0);
            stats.setBaseStats(stats.getWins(), losses, stats.getTeamWins(), stats.getTeamLosses());
            stats.resetDeltas(); // При установке количества сбрасываем дельты
            return stats;
        });
        runAsync(() -> {
            try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(getSetLossesQuery())) {
                ps.setString(1, uuid.toString());
                // Mirror of setWins: the current cached wins go in with the new losses.
                ps.setInt(2, getWins(uuid));
                ps.setInt(3, losses);
                ps.executeUpdate();
                synchronized (loadLock) {
                    loadMainData(conn, uuid);
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to set losses for " + uuid, e);
            }
        });
    }

    // ==========================================================================
    // Управление поинтами
    // ==========================================================================

    @Override
    public void addPoints(UUID uuid, int points) {
        // Without a cached entry the stored points are read first on an async thread, so the
        // change applies to the real total. For example, 50 stored and addPoints of 10 gives a
        // current value of 60.
        if (!pointsCache.containsKey(uuid)) {
            runAsync(() -> {
                int base = getPointsFromDB(uuid);
                // If a load or another call created the entry while the read ran, the change is
                // applied to that entry and the value just read is ignored.
                pointsCache.compute(uuid, (k, stats) -> {
                    if (stats == null) stats = new PointStats(base);
                    stats.addPoints(points);
                    return stats;
                });
                // On this path the save runs at once on the same async thread instead of as a
                // separate scheduled task.
                updatePoints(uuid);
            });
            return;
        }
        // Cached path: the change is applied in memory on the calling thread and the write follows
        // as its own async task.
        pointsCache.compute(uuid, (k, stats) -> { stats.addPoints(points); return stats; });
        schedulePointsUpdate(uuid);
    }

    @Override
    public void removePoints(UUID uuid, int points) {
        if (!pointsCache.containsKey(uuid)) {
            runAsync(() -> {
                int base = getPointsFromDB(uuid);
                pointsCache.compute(uuid, (k, stats) -> {
                    if (stats == null) stats = new PointStats(base);
                    stats.removePoints(points);
                    return stats;
                });
                updatePoints(uuid);
            });
            return;
        }
        pointsCache.compute(uuid, (k, stats) -> { stats.removePoints(points); return stats; });
        schedulePointsUpdate(uuid);
    }

    @Override
    public void setPoints(UUID uuid, int points) {
        if (!pointsCache.containsKey(uuid)) {
            runAsync(() -> {
                // Reading the base first makes the stored total the starting point, so the change
                // from it to the new value is what the save writes.
                int base = getPointsFromDB(uuid);
                pointsCache.compute(uuid, (k, stats) -> {
                    if (stats == null) stats = new PointStats(base);
                    stats.setCurrent(points);
                    return stats;
                });
                updatePoints(uuid);
            });
            return;
        }
        pointsCache.compute(uuid, (k, stats) -> { stats.setCurrent(points); return stats; });
        schedulePointsUpdate(uuid);
    }

    // ==========================================================================
    // Управление сериями побед
    // ==========================================================================

    @Override
    public void incrementWinStreak(UUID uuid) {
        // Same two paths as the points methods: an uncached streak is read from the table before
        // the increment, and a cached one is changed at once and saved later.
        if (!streakCache.containsKey(uuid)) {
            runAsync(() -> {
                int base = getStreakFromDB(uuid);
                streakCache.compute(uuid, (k, stats) -> {
                    if (stats == null) stats = new StreakStats(base);
                    stats.increment();
                    return stats;
                });
                updateStreak(uuid);
            });
            return;
        }
        streakCache.compute(uuid, (k, stats) -> { stats.increment(); return stats; });
        scheduleStreakUpdate(uuid);
    }

    @Override
    public void resetWinStreak(UUID uuid) {
        if (!streakCache.containsKey(uuid)) {
            runAsync(() -> {
                int base = getStreakFromDB(uuid);
                streakCache.compute(uuid, (k, stats) -> {
                    if (stats == null) stats = new StreakStats(base);
                    // The stored streak is loaded even though it is reset right after, so the
                    // cached object starts from the stored value and then records the reset as a
                    // change to save.
                    stats.reset();
                    return stats;
                });
                updateStreak(uuid);
            });
            return;
        }
        streakCache.compute(uuid, (k, stats) -> { stats.reset(); return stats; });
        scheduleStreakUpdate(uuid);
    }

    @Override
    public void setStreak(UUID uuid, int streak) {
        if (!streakCache.containsKey(uuid)) {
            runAsync(() -> {
                int base = getStreakFromDB(uuid);
                streakCache.compute(uuid, (k, stats) -> {
                    if (stats == null) stats = new StreakStats(base);
                    // Because the whole streak value is written, setting it after reading the base
                    // stores exactly the requested number.
                    stats.setCurrentStreak(streak);
                    return stats;
                });
                updateStreak(uuid);
            });
            return;
        }
        streakCache.compute(uuid, (k, stats) -> { stats.setCurrentStreak(streak); return stats; });
        scheduleStreakUpdate(uuid);
    }

    // ==========================================================================
    // Управление эвентом
    // ==========================================================================

    @Override
    public void addEventWin(UUID uuid) {
        // A zero event entry created here is merged with the stored counts by the pending load, in
        // the same way as the main stats.
        ensurePlayerLoaded(uuid);
        eventStatsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new EventStats(0, 0);
            stats.addWin();
            return stats;
        });
        // Проверяем награды за победы в эвенте
        if (plugin.getConfigManager().getSettings().generalSettings.enable_rewards) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                plugin.getRewardsManager().checkAndReward(player, "event_wins", getEventWins(uuid));
            }
        }
        scheduleEventStatsUpdate(uuid);
    }

    @Override
    public int getWins(UUID uuid) {
        // Unlike the other cache getters this starts a load for an unknown player, but still
        // returns the current in-memory value at once, 0 if nothing is cached yet.
        ensurePlayerLoaded(uuid);
        PlayerStats stats = statsCache.get(uuid);
        return stats != null ? stats.getWins() : 0;
    }

    @Override
    public int getLosses(UUID uuid) {
        ensurePlayerLoaded(uuid);
        PlayerStats stats = statsCache.get(uuid);
        return stats != null ? stats.getLosses() : 0;
    }

    @Override
    public void addEventKill(UUID uuid) {
        ensurePlayerLoaded(uuid);
        eventStatsCache.compute(uuid, (k, stats) -> {
            if (stats == null) stats = new EventStats(0, 0);
            stats.addKill();
            return stats;
        });
        scheduleEventStatsUpdate(uuid);
    }

    // ==========================================================================
    // Управление наградами
    // ==========================================================================

    @Override
    public void claimReward(UUID uuid, String rewardKey) {
        // The claim is recorded in memory before any write, so isRewardClaimed returns true at
        // once. A later load merges the stored keys into this set.
        rewardsCache.compute(uuid, (k, rewards) -> {
            if (rewards == null) rewards = ConcurrentHashMap.newKeySet();
            rewards.add(rewardKey);
            return rewards;
        });
        // The dirty set tracks keys not yet inserted. It is kept apart from the full set so saves
        // write only new claims.
        dirtyRewardsCache.compute(uuid, (k, dirty) -> {
            if (dirty == null) dirty = ConcurrentHashMap.newKeySet();
            dirty.add(rewardKey);
            return dirty;
        });
        // Saved right away; if this write fails, the key stays dirty and auto-save or close()
        // tries it again.
        runAsync(() -> updateRewards(uuid));
    }

    // ==========================================================================
    // Управление состояниями игроков
    // ==========================================================================

    @Override
    public void savePlayerState(PlayerState state) {
        // The cache is updated before the write, so getPlayerState returns the new state even
        // while the insert is pending or if it fails.
        playerStateCache.put(state.getUuid(), state);
        runAsync(() -> {
            try (Connection conn = connect();
                 PreparedStatement ps = conn.prepareStatement(getUpsertPlayerStateQuery())) {
                // Eight positional parameters in this order, matching the upsert query a subclass
                // supplies.
                ps.setString(1, state.getUuid().toString());
                ps.setString(2, state.getInventoryBase64());
                ps.setString(3, state.getArmorBase64());
                ps.setString(4, state.getLocationString());
                ps.setDouble(5, state.getHealth());
                ps.setInt(6, state.getFood());
                ps.setFloat(7, state.getExp());
                ps.setInt(8, state.getLevel());
                ps.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to save player state for " + state.getUuid(), e);
            }
        });
    }

    @Override
    public void deletePlayerState(UUID uuid) {
        playerStateCache.remove(uuid);
        runAsync(() -> {
            try (Connection conn = connect();
                 PreparedStatement ps = conn.prepareStatement(getDeletePlayerStateQuery())) {
                ps.setString(1, uuid.toString());
                ps.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to delete player state for " + uuid, e);
            }
        });
    }

    // ==========================================================================
    // Управление банами
    // ==========================================================================

    @Override
    public void addBan(BanData ban) {
        // At most one cached ban per mode for a player: any earlier ban in the same mode is
        // replaced by the new one.
        bansCache.compute(ban.getUuid(), (k, bans) -> {
            if (bans == null) bans = new CopyOnWriteArrayList<>();
            // Убираем старый бан для того же режима, если есть
            bans.removeIf(existing -> existing.getMode() == ban.getMode());
            bans.add(ban);
            return bans;
        });
        runAsync(() -> {
            // Existing active rows for this UUID and mode are deactivated before the insert, so
            // the new active row is not caught by the deactivation and stays the only active one
            // for that mode.
            deactivateBanSync(ban.getUuid(), ban.getMode());
            try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(getInsertBanQuery())) {
                ps.setString(1, ban.getUuid().toString());
                ps.setString(2, ban.getIp());
                ps.setString(3, ban.getType().name());
                ps.setString(4, ban.getMode().name());
                ps.setString(5, ban.getReason());
                ps.setString(6, ban.getAdmin());
                ps.setLong(7, ban.getStart());
                ps.setLong(8, ban.getEnd());
                // New bans are always stored as active, whatever the active flag of the passed
                // object says.
                ps.setBoolean(9, true);
                ps.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to add ban for " + ban.getUuid(), e);
            }
        });
    }

    @Override
    public void removeBan(UUID uuid, GameModeType mode) {
        // The cache changes at once, so getActiveBans stops reporting the ban before the database
        // deactivation has run.
        List<BanData> cached = bansCache.get(uuid);
        if (cached != null) cached.removeIf(ban -> ban.getMode() == mode);
        runAsync(() -> deactivateBanSync(uuid, mode));
    }

    // ==========================================================================
    // Планирование асинхронных обновлений
    // ==========================================================================

    protected void scheduleStatsUpdate(UUID uuid) {
        // Each schedule method is only an async wrapper; the synchronized save it calls reads the
        // cache when it actually runs.
        runAsync(() -> updatePlayerStats(uuid));
    }

    protected void schedulePointsUpdate(UUID uuid) {
        runAsync(() -> updatePoints(uuid));
    }

    protected void scheduleStreakUpdate(UUID uuid) {
        runAsync(() -> updateStreak(uuid));
    }

    protected void scheduleEventStatsUpdate(UUID uuid) {
        runAsync(() -> updateEventStats(uuid));
    }

    // ==========================================================================
    // Авто-сохранение и очистка кэша
    // ==========================================================================

    /**
     * Запускает периодическое авто-сохранение всех изменённых данных.
     * Интервал берётся из настроек плагина (auto_save_interval).
     */
    protected void startAutoSave() {
        Settings settings = plugin.getConfigManager().getSettings();
        // Setting seconds times 20 ticks, with a floor of one second. For example, 300 gives 6000
        // ticks, and 0 or a negative setting gives 20.
        long interval = Math.max(20L, settings.generalSettings.auto_save_interval * 20L);
        // Runs off the main thread, calling the save methods directly; each one that still finds
        // changes opens its own connection.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            if (isClosing) return;
            // Counts are of entries found with changes when scanned, not of successful writes; a
            // write that fails is logged but still counted.
            int statsSaved = 0, pointsSaved = 0, rewardsSaved = 0, streaksSaved = 0, eventStatsSaved = 0;
            // Проходим по всем кэшам и сохраняем только изменённые записи
            for (Map.Entry<UUID, PlayerStats> entry : statsCache.entrySet()) {
                // The check here is a quick filter only; the save takes its own snapshot and may
                // find nothing left to write.
                if (entry.getValue().hasChanges()) { updatePlayerStats(entry.getKey()); statsSaved++; }
            }
            for (Map.Entry<UUID, PointStats> entry : pointsCache.entrySet()) {
                if (entry.getValue().getDelta() != 0) { updatePoints(entry.getKey()); pointsSaved++; }
            }
            for (Map.Entry<UUID, Set<String>> entry : dirtyRewardsCache.entrySet()) {
                if (!entry.getValue().isEmpty()) { updateRewards(entry.getKey()); rewardsSaved++; }
            }
            for (Map.Entry<UUID, StreakStats> entry : streakCache.entrySet()) {
                if (entry.getValue().getDelta() != 0) { updateStreak(entry.getKey()); streaksSaved++; }
            }
            for (Map.Entry<UUID, EventStats> entry : eventStatsCache.entrySet()) {
                if (entry.getValue().hasChanges()) { updateEventStats(entry.getKey()); eventStatsSaved++; }
            }
            // The flag is read from the Settings object captured when the timer started.
            if (settings.generalSettings.auto_save_console_messages) {
                plugin.getLogger().info(String.format(
                        "Auto-saved data: %d stats, %d points, %d rewards, %d streaks, %d event_stats",
                        statsSaved, pointsSaved, rewardsSaved, streaksSaved, eventStatsSaved));
            }
        }, interval, interval);
    }

    /**
     * Запускает периодическую очистку неактивных игроков из кэша.
     * Игроки, которые не находятся онлайн, удаляются из памяти
     * для экономии ресурсов сервера.
     */
    protected void startCacheCleaner() {
        // Runs on the main thread every 24000 ticks, so Bukkit.getPlayer is called there. Only
        // players with a stats entry are visited, and the key set is copied so clearing entries
        // cannot disturb the loop.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (isClosing) return;
            // Ищем UUID в кэшах, по которым нет онлайн-игроков
            for (UUID uuid : new HashSet<>(statsCache.keySet())) {
                Player player = Bukkit.getPlayer(uuid);
                if (player == null || !player.isOnline()) {
                    // Сохраняем данные перед удалением из кэша
                    // A write that failed leaves its changes unsaved, and the player then stays
                    // cached for the next save.
                    savePlayerData(uuid, () -> {
                        // This check runs on the main thread after all five writes have returned;
                        // if a write failed, or new changes arrived meanwhile, the entry stays
                        // until a later pass.
                        if (!hasUnsavedChanges(uuid)) clearCacheForPlayer(uuid);
                    });
                }
            }
        }, 24000L, 24000L); // 20 минут
    }

    /**
     * Covers only the five persisted counter and reward caches; cached bans and player states
     * never count as unsaved.
     */
    private boolean hasUnsavedChanges(UUID uuid) {
        PlayerStats stats = statsCache.get(uuid);
        PointStats points = pointsCache.get(uuid);
        StreakStats streak = streakCache.get(uuid);
        EventStats eventStats = eventStatsCache.get(uuid);
        return (stats != null && stats.hasChanges()) || (points != null && points.getDelta() != 0)
                || (streak != null && streak.getDelta() != 0) || (eventStats != null && eventStats.hasChanges())
                || !dirtyRewardsCache.getOrDefault(uuid, Collections.emptySet()).isEmpty();
    }

    /**
     * Удаляет все данные игрока из in-memory кэшей.
     * @param uuid UUID игрока
     */
    @Override
    public void clearCacheForPlayer(UUID uuid) {
        // Removes every cache entry without saving, so callers must save first; the cleaner does
        // this only after hasUnsavedChanges returns false.
        statsCache.remove(uuid);
        pointsCache.remove(uuid);
        rewardsCache.remove(uuid);
        dirtyRewardsCache.remove(uuid);
        streakCache.remove(uuid);
        eventStatsCache.remove(uuid);
        bansCache.remove(uuid);
        playerStateCache.remove(uuid);
        // Clearing the loading mark lets ensurePlayerLoaded start a fresh load the next time this
        // player is used.
        loadingPlayers.remove(uuid);
    }

    // ==========================================================================
    // Закрытие соединения
    // ==========================================================================

    /**
     * Закрывает соединение с БД после сохранения всех кэшированных данных.
     */
    @Override
    public void close() {
        // Set before the final saves, so runAsync refuses new tasks and both timers stop doing
        // work while the caches are flushed.
        isClosing = true;
        plugin.getLogger().info("Saving all cached database data before shutdown...");
        // Последнее сохранение всех кэшей
        for (UUID uuid : new HashSet<>(statsCache.keySet())) updatePlayerStats(uuid);
        // Each save runs on the calling thread and blocks on its own connection; stats have been
        // written by the line above and rewards are written next.
        for (UUID uuid : new HashSet<>(pointsCache.keySet())) updatePoints(uuid);
        for (UUID uuid : new HashSet<>(dirtyRewardsCache.keySet())) updateRewards(uuid);
        for (UUID uuid : new HashSet<>(streakCache.keySet())) updateStreak(uuid);
        for (UUID uuid : new HashSet<>(eventStatsCache.keySet())) updateEventStats(uuid);

        // The pool is closed only after every save has returned, since each save takes its
        // connection from connect().
        if (dataSource != null && !dataSource.isClosed()) dataSource.close();
        plugin.getLogger().info("All database data saved and connection pool closed.");
    }
}
