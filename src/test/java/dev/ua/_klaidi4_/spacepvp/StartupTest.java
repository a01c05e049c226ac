/*
 * Starts the packaged plug-in in an empty folder and checks that the first start writes each
 * default config file and the SQLite database with its eight tables. It then checks that a
 * hand-edited menus.yml is read on the next start rather than overwritten.
 */
package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {

    @TempDir
    Path dir;

    @Test
    void firstStartWritesTheFilesAndAnEditedMenuIsReadOnTheNextStart() throws Exception {
        TestServer server = new TestServer(dir, false).start();
        server.run("join Alice");
        // The default menu has 5 rows, shown as 45 slots.
        assertTrue(server.run("as Alice pvp").contains("[Alice] opens \"PvP Menu\" (45 slots)"));
        assertTrue(server.run("as Alice party").contains("[Alice] Usage: /party invite <player> | accept | leave"));
        server.stop();

        for (String file : new String[]{"config.yml", "messages.yml", "sounds.yml", "menus.yml", "rewards.yml", "team_formats.yml", "database.db"}) {
            assertTrue(Files.exists(server.dataFolder.resolve(file)), file);
        }
        // Reads table names straight from the file through JDBC, leaving out SQLite's own sqlite_
        // tables.
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + server.dataFolder.resolve("database.db"));
             ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%'")) {
            Set<String> tables = new HashSet<>();
            while (rs.next()) tables.add(rs.getString(1));
            assertEquals(Set.of("pvp_stats", "player_points", "win_streaks", "claimed_rewards", "event_stats", "pvp_bans",
                    "player_states", "global_data"), tables);
        }

        Path menus = server.dataFolder.resolve("menus.yml");
        String text = Files.readString(menus);
        // The written menus.yml keeps its comments and every menu section, not only the values.
        for (String expected : new String[]{"pvp_menu:", "pvp_list_menu:", "pvp_inventory_preview:", "team_format_menu:",
                "# PvP menu title", "# Slots where formats will be displayed", "title: '&8Select Team PvP Format'",
                "format_slots:", "- 16", "rules_book:"}) {
            assertTrue(text.contains(expected), expected);
        }

        // Renames the title and grows the menu from 5 to 6 rows, which must open as 54 slots.
        Files.writeString(menus, text.replace("title: '&8PvP Menu'", "title: '&8Arena Hub'").replace("  rows: 5", "  rows: 6"));
        TestServer restarted = new TestServer(dir, false).start();
        String opened = restarted.run("join Alice", "as Alice pvp");
        restarted.stop();
        assertTrue(opened.contains("[Alice] opens \"Arena Hub\" (54 slots)"), opened);
        // The second start must not write the default title back into the file.
        assertFalse(Files.readString(menus).contains("PvP Menu'"));
    }
}
