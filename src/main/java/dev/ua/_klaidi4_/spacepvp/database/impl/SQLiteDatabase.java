/*
 * SQLite backend: initialize opens a HikariCP pool on database.db in the data folder, creates the
 * tables, then starts the superclass's auto-save and cache cleaner. The get...Query overrides
 * supply SQLite's form of each write statement for the superclass to run. The stats, points and
 * event upserts add the bound values to stored ones, so callers bind changes, not totals; the
 * streak, state, set and global queries overwrite instead.
 */
package dev.ua._klaidi4_.spacepvp.database.impl;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.libraries.hikari.HikariConfig;
import dev.ua._klaidi4_.spacepvp.libraries.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class SQLiteDatabase extends AbstractDatabase {

    /**
     * Run in this order on every enable; IF NOT EXISTS leaves existing tables and data alone, so a
     * column added here never reaches an existing database file.
     */
    private static final String[] TABLES = {
            """
            CREATE TABLE IF NOT EXISTS pvp_stats (
                uuid TEXT PRIMARY KEY,
                wins INTEGER NOT NULL DEFAULT 0,
                losses INTEGER NOT NULL DEFAULT 0,
                team_wins INTEGER NOT NULL DEFAULT 0,
                team_losses INTEGER NOT NULL DEFAULT 0
            )""",
            "CREATE TABLE IF NOT EXISTS player_points (uuid TEXT PRIMARY KEY, points INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS win_streaks (uuid TEXT PRIMARY KEY, current_streak INTEGER NOT NULL DEFAULT 0)",
            """
            CREATE TABLE IF NOT EXISTS claimed_rewards (
                uuid TEXT NOT NULL,
                reward_key TEXT NOT NULL,
                PRIMARY KEY (uuid, reward_key)
            )""",
            """
            CREATE TABLE IF NOT EXISTS event_stats (
                uuid TEXT PRIMARY KEY,
                wins INTEGER NOT NULL DEFAULT 0,
                kills INTEGER NOT NULL DEFAULT 0
            )""",
            """
            CREATE TABLE IF NOT EXISTS pvp_bans (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                uuid TEXT NOT NULL,
                ip TEXT,
                ban_type TEXT NOT NULL,
                mode TEXT NOT NULL,
                reason TEXT,
                admin TEXT,
                start_time INTEGER NOT NULL,
                end_time INTEGER NOT NULL,
                active INTEGER NOT NULL DEFAULT 1
            )""",
            """
            CREATE TABLE IF NOT EXISTS player_states (
                uuid TEXT PRIMARY KEY,
                inventory TEXT,
                armor TEXT,
                location TEXT,
                health REAL,
                food INTEGER,
                exp REAL,
                level INTEGER
            )""",
            "CREATE TABLE IF NOT EXISTS global_data (data_key TEXT PRIMARY KEY, data_value TEXT)"
    };

    public SQLiteDatabase(SpacePvP plugin) {
        super(plugin);
    }

    @Override
    public void initialize() {
        File folder = plugin.getDataFolder();
        // SQLite creates the file but not a missing folder; the result is ignored when the folder
        // already exists.
        folder.mkdirs();
        HikariConfig config = new HikariConfig();
        config.setPoolName("SpacePvP-SQLite");
        config.setDriverClassName("org.sqlite.JDBC");
        config.setJdbcUrl("jdbc:sqlite:" + new File(folder, "database.db").getAbsolutePath());
        // A load holds one connection while deactivating an expired ban through a second, and
        // async saves run side by side. WAL lets that second connection write while the first
        // still reads, and busy_timeout makes writers wait for each other instead of failing.
        config.setMaximumPoolSize(8);
        config.addDataSourceProperty("journal_mode", "WAL");
        // 10000 ms, so a writer waits up to ten seconds for a lock before giving up.
        config.addDataSourceProperty("busy_timeout", "10000");
        // dataSource is only set here, so connect and every query need initialize to have run
        // first.
        dataSource = new HikariDataSource(config);

        // All tables share one connection and statement; on an SQLException the rest are skipped,
        // the error is logged and the timers below still start.
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            for (String sql : TABLES) st.executeUpdate(sql);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to create the SQLite tables", e);
        }
        startAutoSave();
        startCacheCleaner();
    }

    @Override
    public Connection connect() throws SQLException {
        return dataSource.getConnection();
    }

    @Override
    protected String getUpsertStatsQuery() {
        // excluded is the row that failed to insert, so the bound values are added: a row with
        // wins 5 bound with wins 1 ends at 6, and a new uuid starts at the bound values.
        return """
                INSERT INTO pvp_stats (uuid, wins, losses, team_wins, team_losses) VALUES (?, ?, ?, ?, ?)
                ON CONFLICT(uuid) DO UPDATE SET wins = wins + excluded.wins, losses = losses + excluded.losses,
                    team_wins = team_wins + excluded.team_wins, team_losses = team_losses + excluded.team_losses""";
    }

    @Override
    protected String getUpsertPointsQuery() {
        // Additive like the stats upsert; a negative bound value lowers the points.
        return """
                INSERT INTO player_points (uuid, points) VALUES (?, ?)
                ON CONFLICT(uuid) DO UPDATE SET points = points + excluded.points""";
    }

    @Override
    protected String getUpsertStreakQuery() {
        // Overwrites the whole row, so the bound value becomes the stored streak as is.
        return "INSERT OR REPLACE INTO win_streaks (uuid, current_streak) VALUES (?, ?)";
    }

    @Override
    protected String getRewardsInsertQuery() {
        // A repeated (uuid, reward_key) pair is skipped without error, keeping one row per claim.
        return "INSERT OR IGNORE INTO claimed_rewards (uuid, reward_key) VALUES (?, ?)";
    }

    @Override
    protected String getUpsertEventStatsQuery() {
        return """
                INSERT INTO event_stats (uuid, wins, kills) VALUES (?, ?, ?)
                ON CONFLICT(uuid) DO UPDATE SET wins = wins + excluded.wins, kills = kills + excluded.kills""";
    }

    @Override
    protected String getInsertBanQuery() {
        // Nine parameters in column order; id comes from AUTOINCREMENT and active is bound by the
        // caller.
        return """
                INSERT INTO pvp_bans (uuid, ip, ban_type, mode, reason, admin, start_time, end_time, active)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""";
    }

    @Override
    protected String getDeactivateBanQuery() {
        // Only active rows change, so a ban's history stays; every active ban of the uuid in that
        // mode is hit, whatever its ban_type.
        return "UPDATE pvp_bans SET active = 0 WHERE uuid = ? AND mode = ? AND active = 1";
    }

    @Override
    protected String getSetWinsQuery() {
        // Only wins is overwritten on conflict; the bound losses value is used just when the uuid
        // has no row yet.
        return """
                INSERT INTO pvp_stats (uuid, wins, losses) VALUES (?, ?, ?)
                ON CONFLICT(uuid) DO UPDATE SET wins = excluded.wins""";
    }

    @Override
    protected String getSetLossesQuery() {
        // The mirror of the wins query: losses is overwritten, and the bound wins only lands in a
        // new row.
        return """
                INSERT INTO pvp_stats (uuid, wins, losses) VALUES (?, ?, ?)
                ON CONFLICT(uuid) DO UPDATE SET losses = excluded.losses""";
    }

    @Override
    protected String getSetTeamWinsQuery() {
        return "INSERT INTO pvp_stats (uuid, team_wins) VALUES (?, ?) ON CONFLICT(uuid) DO UPDATE SET team_wins = excluded.team_wins";
    }

    @Override
    protected String getSetTeamLossesQuery() {
        return "INSERT INTO pvp_stats (uuid, team_losses) VALUES (?, ?) ON CONFLICT(uuid) DO UPDATE SET team_losses = excluded.team_losses";
    }

    @Override
    protected String getUpsertPlayerStateQuery() {
        // Replaces all eight columns at once, so a state is written whole.
        return """
                INSERT OR REPLACE INTO player_states (uuid, inventory, armor, location, health, food, exp, level)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?)""";
    }

    @Override
    protected String getDeletePlayerStateQuery() {
        return "DELETE FROM player_states WHERE uuid = ?";
    }

    @Override
    protected String getUpsertGlobalDataQuery() {
        return "INSERT OR REPLACE INTO global_data (data_key, data_value) VALUES (?, ?)";
    }
}
