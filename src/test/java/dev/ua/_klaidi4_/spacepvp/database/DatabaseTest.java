/*
 * Exercises the plug-in's Database against its SQLite file on a running server. Each test changes
 * data through Database methods, waits for the asynchronous writes, then reads rows from the file
 * over a separate JDBC connection or reloads through the plug-in. Each test uses its own player
 * name. Only the last test, which stops the server, has an order; JUnit runs the unannotated tests
 * before it because their default order is lower.
 */
package dev.ua._klaidi4_.spacepvp.database;

import dev.ua._klaidi4_.spacepvp.TestServer;
import dev.ua._klaidi4_.spacepvp.enums.BanType;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.model.BanData;
import dev.ua._klaidi4_.spacepvp.model.PlayerState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DatabaseTest {

    @TempDir
    static Path dir;
    static TestServer server;
    static Database db;
    /**
     * All output seen by the helpers is kept here, so printedLines can count lines across every
     * test run so far.
     */
    static final StringBuilder printed = new StringBuilder();
    /**
     * Set by the last test, which stops the server itself, so the after-all hook does not stop it
     * a second time.
     */
    static boolean stopped;

    @BeforeAll
    static void start() throws Exception {
        // An auto-save interval of 1 with console messages on lets the auto-save test see a save
        // message within 21 ticks.
        Files.writeString(Files.createDirectories(dir.resolve("plugins/SpacePvP")).resolve("config.yml"),
                "generalSettings:\n  auto_save_interval: 1\n  auto_save_console_messages: true\n");
        server = new TestServer(dir, false).start();
        db = TestServer.plugin().getDatabase();
    }

    @AfterAll
    static void stop() {
        if (!stopped) server.stop();
    }

    // Ten ticks give the async writes time to finish.
    static void await() {
        printed.append(server.run("wait 10"));
    }

    // Waits out the load that getWins starts, so that the changes a test makes do not race it.
    static UUID loaded(String name) {
        printed.append(server.run("join " + name));
        // Builds the offline-mode UUID that Bukkit gives a player of that name, from
        // OfflinePlayer: plus the name.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
        db.getWins(uuid);
        await();
        return uuid;
    }

    // A restart leaves the plug-in with empty caches over the same file.
    static void restart() throws IOException {
        server.stop();
        server = new TestServer(dir, false).start();
        db = TestServer.plugin().getDatabase();
    }

    // The first row that the query finds in the plug-in's SQLite file, its columns joined by spaces.
    static String row(String sql, UUID uuid) throws SQLException {
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + server.dataFolder.resolve("database.db"));
             PreparedStatement ps = conn.prepareStatement(sql)) {
            // A null uuid is for queries that take no parameter.
            if (uuid != null) ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                StringJoiner joiner = new StringJoiner(" ");
                // Columns are read as strings, so a row compares as text such as 1 1 1 1.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) joiner.add(rs.getString(i));
                return joiner.toString();
            }
        }
    }

    static List<Integer> results(UUID uuid) {
        return List.of(db.getWins(uuid), db.getLosses(uuid), db.getTeamWins(uuid), db.getTeamLosses(uuid));
    }

    static long printedLines(String line) {
        return printed.toString().lines().filter(line::equals).count();
    }

    @Test
    void resultsAreStoredAsTotalsAndReloaded() throws SQLException {
        UUID alice = loaded("Alice");
        db.addWin(alice);
        db.addLoss(alice);
        db.addTeamWin(alice);
        db.addTeamLoss(alice);
        await();
        assertEquals("1 1 1 1", row("SELECT wins, losses, team_wins, team_losses FROM pvp_stats WHERE uuid = ?", alice));

        // Clearing the cache and reading again forces a load from the file, which the next await
        // lets finish.
        db.clearCacheForPlayer(alice);
        db.getWins(alice);
        await();
        assertEquals(List.of(1, 1, 1, 1), results(alice));
    }

    @Test
    void lossResetsStreak() throws SQLException {
        UUID bob = loaded("Bob");
        db.addWin(bob);
        db.addWin(bob);
        await();
        assertEquals("2", row("SELECT current_streak FROM win_streaks WHERE uuid = ?", bob));
        db.addLoss(bob);
        await();
        // The loss sets the saved streak back to 0.
        assertEquals("0", row("SELECT current_streak FROM win_streaks WHERE uuid = ?", bob));
    }

    @Test
    void pointsAreAddedRemovedAndSet() throws SQLException {
        UUID carol = loaded("Carol");
        db.addPoints(carol, 10);
        db.removePoints(carol, 3);
        await();
        // 10 added and 3 removed are saved as the total 7.
        assertEquals("7", row("SELECT points FROM player_points WHERE uuid = ?", carol));
        db.setPoints(carol, 50);
        await();
        // setPoints replaces the total instead of adding to it.
        assertEquals("50", row("SELECT points FROM player_points WHERE uuid = ?", carol));
    }

    @Test
    void setResultsAreStoredAndLoadedWithTheOtherColumns() throws Exception {
        String query = "SELECT wins, losses, team_wins, team_losses FROM pvp_stats WHERE uuid = ?";
        // A random player who never joins the server.
        UUID ivan = UUID.randomUUID();
        db.setWins(ivan, 40);
        db.setLosses(ivan, 9);
        db.setTeamWins(ivan, 5);
        db.setTeamLosses(ivan, 3);
        db.addBan(ban(ivan, GameModeType.TEAM, "permanent", 0));
        await();
        assertEquals("40 9 5 3", row(query, ivan));
        // Each restart empties the caches, so the single set after it must keep the other three
        // columns from the file, and the ban must still be read as active.
        restart();
        db.setWins(ivan, 50);
        await();
        assertEquals("50 9 5 3", row(query, ivan));
        assertEquals(List.of(50, 9, 5, 3), results(ivan));
        assertEquals(1, db.getActiveBans(ivan, "127.0.0.1").size());
        restart();
        db.setLosses(ivan, 7);
        await();
        assertEquals("50 7 5 3", row(query, ivan));
        assertEquals(List.of(50, 7, 5, 3), results(ivan));
        restart();
        db.setTeamLosses(ivan, 4);
        await();
        assertEquals("50 7 5 4", row(query, ivan));
        assertEquals(List.of(50, 7, 5, 4), results(ivan));
    }

    @Test
    void eventWinsAndKillsAreStored() throws SQLException {
        UUID dave = loaded("Dave");
        db.addEventWin(dave);
        db.addEventKill(dave);
        db.addEventKill(dave);
        await();
        assertEquals("1 2", row("SELECT wins, kills FROM event_stats WHERE uuid = ?", dave));
    }

    @Test
    void rewardIsGivenOnce() throws SQLException {
        UUID erin = loaded("Erin");
        db.addWin(erin);
        db.addWin(erin);
        await();
        // After a reload the claim can only come from the file.
        db.clearCacheForPlayer(erin);
        db.getWins(erin);
        await();
        db.addWin(erin);
        await();
        // The console command and the message each appear once across both loads, and the claim is
        // stored as track:key.
        assertEquals(1, printedLines("[console] give Erin diamond 1"));
        assertEquals(1, printedLines("[Erin] You earned a reward for your first win!"));
        assertEquals("wins:first_win", row("SELECT reward_key FROM claimed_rewards WHERE uuid = ?", erin));
    }

    @Test
    void sameModeBanReplacesOldOneAndExpiredBansAreLeftOut() throws SQLException {
        UUID frank = loaded("Frank");
        long hour = System.currentTimeMillis() + 3_600_000;
        db.addBan(ban(frank, GameModeType.ARENA, "first", hour));
        // Each addBan deactivates, then inserts, on its own async task, so same-mode bans in one
        // tick would race.
        await();
        db.addBan(ban(frank, GameModeType.ARENA, "second", hour));
        db.addBan(ban(frank, GameModeType.TEAM, "permanent", 0));
        db.addBan(ban(frank, GameModeType.RANDOM, "expired", System.currentTimeMillis() - 1000));
        await();
        // Only the second ARENA ban is still active; MAX(reason) shows which one it is.
        assertEquals("1 second", row("SELECT COUNT(*), MAX(reason) FROM pvp_bans WHERE uuid = ? AND mode = 'ARENA' AND active = 1", frank));

        AtomicReference<List<BanData>> bans = new AtomicReference<>();
        db.getActiveBansAsync(frank, "127.0.0.1", bans::set);
        await();
        // The expired RANDOM ban is left out, while the TEAM ban with end 0 stays.
        assertEquals(Set.of("second", "permanent"), bans.get().stream().map(BanData::getReason).collect(Collectors.toSet()));
        // The expired row ends up inactive in the file.
        assertEquals("0", row("SELECT active FROM pvp_bans WHERE reason = 'expired'", null));
    }

    @Test
    void banThatExpiresInTheCacheIsLeftOutAndDeactivated() throws Exception {
        UUID jane = loaded("Jane");
        db.addBan(ban(jane, GameModeType.EVENT, "short", System.currentTimeMillis() + 2000));
        db.addBan(ban(jane, GameModeType.TEAM, "permanent", 0));
        // Both bans are read back right after adding, without waiting for the writes.
        assertEquals(2, db.getActiveBans(jane, "127.0.0.1").size());
        // Sleeping past the 2-second end makes the EVENT ban expired.
        Thread.sleep(3000);
        assertEquals(List.of("permanent"), db.getActiveBans(jane, "127.0.0.1").stream().map(BanData::getReason).toList());
        // The deactivation is written asynchronously, so the row is checked only after waiting.
        await();
        assertEquals("0", row("SELECT active FROM pvp_bans WHERE uuid = ? AND mode = 'EVENT'", jane));
    }

    static BanData ban(UUID uuid, GameModeType mode, String reason, long end) {
        return new BanData(uuid, "127.0.0.1", BanType.PLAYER, mode, reason, "Admin", System.currentTimeMillis(), end, true);
    }

    @Test
    void playerStateIsSavedReadAndDeleted() throws SQLException {
        UUID gina = loaded("Gina");
        String query = "SELECT inventory, armor, location, health, food, exp, level FROM player_states WHERE uuid = ?";
        db.savePlayerState(new PlayerState(gina, "inv64", "armor64", "world,1.5,64.0,-3.0,90.0,0.0", 17.5, 12, 0.25f, 7));
        await();
        assertEquals("inv64 armor64 world,1.5,64.0,-3.0,90.0,0.0 17.5 12 0.25 7", row(query, gina));

        db.clearCacheForPlayer(gina);
        AtomicReference<PlayerState> state = new AtomicReference<>();
        // With the cache cleared, the state can only come from the file.
        db.getPlayerStateAsync(gina, state::set);
        await();
        // The location string is saved but not compared after the reload.
        assertEquals(List.of("inv64", "armor64", 17.5, 12, 0.25f, 7), List.of(state.get().getInventoryBase64(),
                state.get().getArmorBase64(), state.get().getHealth(), state.get().getFood(), state.get().getExp(),
                state.get().getLevel()));

        db.deletePlayerState(gina);
        await();
        // After deletion the query finds no row, so row returns null.
        assertNull(row(query, gina));
    }

    @Test
    void globalDataIsSetAndRead() {
        db.setGlobalData("season", "3");
        await();
        assertEquals("3", db.getGlobalData("season"));
        db.setGlobalData("season", "4");
        await();
        // A second set under the same key replaces the value read back.
        assertEquals("4", db.getGlobalData("season"));
    }

    @Test
    void autoSaveRunsAtTheConfiguredInterval() {
        // Waits 21 ticks directly and checks that output for the save message.
        String output = server.run("wait 21");
        printed.append(output);
        assertTrue(output.contains("[SpacePvP] Auto-saved data: "), output);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void closeWritesPendingChanges() throws SQLException {
        UUID hank = loaded("Hank");
        // These changes are never awaited, so only the shutdown can have written them.
        for (int i = 0; i < 20; i++) db.addEventKill(hank);
        db.addPoints(hank, 7);
        server.stop();
        stopped = true;
        // Read after the stop, the file must hold the 20 kills and 7 points still pending at
        // shutdown.
        assertEquals("0 20", row("SELECT wins, kills FROM event_stats WHERE uuid = ?", hank));
        assertEquals("7", row("SELECT points FROM player_points WHERE uuid = ?", hank));
    }
}
