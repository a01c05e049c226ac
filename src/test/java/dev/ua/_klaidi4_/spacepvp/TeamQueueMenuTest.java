/*
 * Drives the team queue end to end through console commands and menu clicks on one shared server,
 * reading menu contents from printed slot lines. Each step relies on the state the step before
 * left. The party formed in step 2 is the one steps 3 to 6 queue, and step 6 changes a live
 * setting that is not restored, so the order annotations must stay.
 */
package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Alice, Bob and Carol through /pvp, the team-format menu and /party, with PlaceholderAPI
 * installed. The steps build on each other.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TeamQueueMenuTest {

    @TempDir
    static Path dir;
    static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        Path data = Files.createDirectories(dir.resolve("plugins/SpacePvP"));
        // Only the format menu title is given, and it holds a placeholder; the PvP menu keeps its
        // default 'PvP Menu' title, as the later checks show.
        Files.writeString(data.resolve("menus.yml"), "team_format_menu:\n  title: '&8Formats of %player_name%'\n");
        // The three formats cover the menu's cases. 2v2 has a hex-coloured name and a kit. 3v3 has
        // neither, so its key is shown as its name and the kit reads none. 4v4 has an empty arena
        // list.
        Files.writeString(data.resolve("team_formats.yml"), """
                formats:
                  2v2:
                    displayName: '&#44D7A8Duo'
                    teamSize: 2
                    icon: IRON_SWORD
                    defaultKit: archer
                    arenas: [desert]
                  3v3:
                    teamSize: 3
                    arenas: [forest]
                  4v4:
                    teamSize: 4
                    arenas: []
                """);
        server = new TestServer(dir, true).start();
        server.run("join Alice", "join Bob", "join Carol");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static String slot(String output, int slot) {
        return output.lines().filter(line -> line.startsWith("  " + slot + " ")).reduce((a, b) -> b).orElse("");
    }

    private static String formatMenu(String player) {
        server.run("as " + player + " pvp");
        // Slot 13 of the PvP menu is the Team PvP button; the title check proves %player_name% was
        // replaced.
        String output = server.run("click " + player + " 13");
        assertTrue(output.contains("[" + player + "] opens \"Formats of " + player + "\" (27 slots)"), output);
        return output;
    }

    @Test
    @Order(1)
    void formatMenuShowsEachFormatWithItsStatusAndTheBackButtonOpensThePvPMenu() {
        String pvp = server.run("as Alice pvp");
        assertTrue(pvp.contains("[Alice] opens \"PvP Menu\" (45 slots)"), pvp);
        // Alice has no party yet, so the party size reads 0.
        assertTrue(slot(pvp, 13).contains("TURTLE_HELMET \"Team PvP\" | Join the Team PvP queue | with your party. |  | Your party size: 0 | Team queue: 0"), pvp);
        assertTrue(slot(pvp, 0).startsWith("  0 BLACK_STAINED_GLASS_PANE \" \""), pvp);

        String menu = server.run("click Alice 13");
        // The status line comes from comparing Alice's party size of 0 with the required 2.
        assertEquals("  10 IRON_SWORD \"Duo\" | Team PvP |  | Format: 2v2 | Required players: 2 | Your party size: 0"
                + " | Available arena: Yes | Default kit: archer |  | Your party size doesn't match |  | Click to join queue!", slot(menu, 10));
        assertTrue(slot(menu, 12).startsWith("  12 DIAMOND_SWORD \"3v3\""), menu);
        assertTrue(slot(menu, 12).contains("Default kit: none"), menu);
        assertTrue(slot(menu, 14).contains("Available arena: No | Default kit: none |  | No arena for this format"), menu);
        assertTrue(slot(menu, 22).startsWith("  22 ARROW \"Back\" | Return to PvP menu"), menu);
        assertTrue(slot(menu, 21).contains("BLACK_STAINED_GLASS_PANE"), menu);

        assertTrue(server.run("click Alice 22").contains("[Alice] opens \"PvP Menu\" (45 slots)"));
    }

    @Test
    @Order(2)
    void partyInviteAndAcceptWithTheirRefusals() {
        // Refusals are tried before any party exists, then Alice invites Bob, forming the party
        // with Alice as leader that every later step uses.
        assertTrue(server.run("as Carol party accept").contains("[Carol] You have no party invite."));
        assertTrue(server.run("as Alice party invite Alice").contains("[Alice] You can't invite yourself."));
        assertTrue(server.run("as Alice party invite Dave").contains("[Alice] Player Dave is not online."));
        String invited = server.run("as Alice party invite Bob");
        assertTrue(invited.contains("[Alice] You invited Bob to your party."), invited);
        assertTrue(invited.contains("[Bob] Alice invited you to a party. Type /party accept to join."), invited);
        String accepted = server.run("as Bob party accept");
        assertTrue(accepted.contains("[Alice] Bob joined the party."), accepted);
        assertTrue(accepted.contains("[Bob] You joined the party."), accepted);
        assertTrue(server.run("as Bob party invite Carol").contains("[Bob] Only the party leader can invite players."));
        assertTrue(server.run("as Carol party invite Bob").contains("[Carol] Bob is already in a party."));
        assertTrue(server.run("as Carol party leave").contains("[Carol] You are not in a party."));
    }

    @Test
    @Order(3)
    void clickWithoutPermissionQueuesNothing() {
        // Permission is taken away only for this click and given back at the end, because step 4
        // needs Alice to join.
        server.run("perm Alice spacepvp.queue.team false");
        formatMenu("Alice");
        String click = server.run("click Alice 10");
        assertTrue(click.contains("[Alice] sound ENTITY_VILLAGER_NO 1.0"), click);
        assertTrue(click.contains("[Alice] You don't have permission to join this queue."), click);
        assertFalse(TestServer.plugin().getTeamQueueManager().isInQueue(TestServer.plugin().getPartyManager().getParty(uuid("Alice"))));
        server.run("perm Alice spacepvp.queue.team true");
    }

    @Test
    @Order(4)
    void onlyTheLeaderOfARightSizedPartyJoinsOnce() {
        // Bob's party matches 2v2, so his view says ready, yet joinQueue refuses him for not being
        // the leader.
        assertTrue(slot(formatMenu("Bob"), 10).contains("Your party size: 2 | Available arena: Yes | Default kit: archer |  | Ready to join!"));
        assertTrue(server.run("click Bob 10").contains("[Bob] Only the party leader can join the queue."));

        formatMenu("Alice");
        assertTrue(server.run("click Alice 12").contains("[Alice] This format needs a party of 3, yours has 2."));
        formatMenu("Alice");
        // 4v4 has no arena, yet the size refusal is shown because joinQueue checks size before
        // arena availability.
        assertTrue(server.run("click Alice 14").contains("[Alice] This format needs a party of 4, yours has 2."));

        formatMenu("Alice");
        String joined = server.run("click Alice 10");
        assertTrue(joined.contains("[Alice] sound UI_BUTTON_CLICK 1.0"), joined);
        assertTrue(joined.contains("[Alice] Your party joined the Team PvP queue: 2v2"), joined);
        assertTrue(joined.contains("[Bob] Your party joined the Team PvP queue: 2v2"), joined);
        assertTrue(joined.contains("[Alice] sound ENTITY_EXPERIENCE_ORB_PICKUP 1.0"), joined);
        // With close_on_queue_action not yet changed, the menu closes after a join.
        assertTrue(joined.contains("[Alice] closes the inventory"), joined);

        // While queued the Team PvP button leaves the queue instead, so the second join is a direct call.
        TestServer.plugin().getTeamQueueManager().joinQueue(org.bukkit.Bukkit.getPlayerExact("Alice"), "2v2");
        // Called with no lines, run only collects what the direct call printed.
        assertTrue(server.run().contains("[Alice] Your party is already in the Team PvP queue."));
    }

    @Test
    @Order(5)
    void teamButtonShowsTheExitLookWhileQueuedAndLeavesOnClick() {
        String pvp = server.run("as Bob pvp");
        assertTrue(slot(pvp, 13).contains("BARRIER \"Leave Team PvP Queue\" | You are currently in Team PvP queue."), pvp);
        // Bob is not the leader, yet clicking takes his party out of the queue, and the broadcast
        // reaches Alice.
        String left = server.run("click Bob 13");
        assertTrue(left.contains("[Alice] Your party left the Team PvP queue."), left);
        assertTrue(slot(left, 13).contains("TURTLE_HELMET \"Team PvP\""), left);
    }

    @Test
    @Order(6)
    void withoutCloseOnQueueActionThePvPMenuReopensAndADisbandLeavesTheQueue() {
        // Changes the loaded settings object directly, so the change lasts for the rest of the
        // class.
        TestServer.plugin().getConfigManager().getSettings().queueSettings.close_on_queue_action = false;
        formatMenu("Alice");
        String joined = server.run("click Alice 10");
        assertFalse(joined.contains("closes the inventory"), joined);
        assertTrue(joined.contains("[Alice] opens \"PvP Menu\" (45 slots)"), joined);
        assertTrue(slot(joined, 13).contains("BARRIER"), joined);

        // Alice leads, so her leaving disbands the party, which also takes it out of the queue;
        // Bob is told both.
        String disbanded = server.run("as Alice party leave");
        assertTrue(disbanded.contains("[Bob] Your party left the Team PvP queue."), disbanded);
        assertTrue(disbanded.contains("[Bob] The party was disbanded."), disbanded);
        // Bob now has no party and the queue holds no players.
        assertTrue(slot(server.run("as Bob pvp"), 13).contains("Your party size: 0 | Team queue: 0"));
    }

    private static java.util.UUID uuid(String name) {
        return org.bukkit.Bukkit.getPlayerExact(name).getUniqueId();
    }
}
