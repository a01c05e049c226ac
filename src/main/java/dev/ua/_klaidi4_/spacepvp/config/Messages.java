/*
 * Default texts of messages.yml, written by configlib under one top-level messages section;
 * callers reach them as getMessages().messages and colour them with Colorize.parseHEX.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Comment;
import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Configuration;

@Configuration
public class Messages {

    @Comment("Colours: & codes and &#RRGGBB")
    public MessageSettings messages = new MessageSettings();

    @Configuration
    public static class MessageSettings {
        /**
         * Sent by both /pvp and /party when the sender is not a player.
         */
        public String only_players = "&cOnly players can use this command.";
        public String no_queue_permission = "&cYou don't have permission to join this queue.";

        public String team_queue_available_arena_yes = "&aYes";
        public String team_queue_available_arena_no = "&cNo";
        public String team_queue_format_status_no_arena = "&cNo arena for this format";
        public String team_queue_format_status_wrong_size = "&cYour party size doesn't match";
        public String team_queue_format_status_ready = "&aReady to join!";

        public String team_queue_no_party = "&cYou need a party to join the Team PvP queue.";
        public String team_queue_not_leader = "&cOnly the party leader can join the queue.";
        @Comment("{team_size} and {party_size} can be used")
        public String team_queue_wrong_size = "&cThis format needs a party of {team_size}, yours has {party_size}.";
        public String team_queue_no_arena = "&cThere is no free arena for {format}.";
        public String team_queue_already_queued = "&cYour party is already in the Team PvP queue.";
        public String team_queue_joined = "&aYour party joined the Team PvP queue: &#FFD93D{format}";
        public String team_queue_left = "&cYour party left the Team PvP queue.";

        /**
         * Shown for an unknown subcommand or an invite without a name.
         */
        public String party_usage = "&7Usage: /party invite <player> | accept | leave";
        /**
         * {player} is the name exactly as typed in the command.
         */
        public String party_player_not_found = "&cPlayer {player} is not online.";
        public String party_invite_self = "&cYou can't invite yourself.";
        /**
         * {player} is the invited player on invite, and the accepting player themself on accept.
         */
        public String party_already_in_party = "&c{player} is already in a party.";
        public String party_not_leader = "&cOnly the party leader can invite players.";
        public String party_invite_sent = "&aYou invited {player} to your party.";
        /**
         * {player} is the inviter's name.
         */
        public String party_invite_received = "&a{player} invited you to a party. Type /party accept to join.";
        /**
         * Also shown when the inviting party was disbanded before the accept.
         */
        public String party_no_invite = "&cYou have no party invite.";
        public String party_joined = "&aYou joined the party.";
        /**
         * Broadcast before the new member is added, so only the existing members see it.
         */
        public String party_member_joined = "&a{player} joined the party.";
        public String party_not_in_party = "&cYou are not in a party.";
        public String party_left = "&cYou left the party.";
        /**
         * Sent to the remaining members after the leaver is removed.
         */
        public String party_member_left = "&c{player} left the party.";
        /**
         * Reaches every member of the party, since it is sent before the member list is cleared.
         */
        public String party_disbanded = "&cThe party was disbanded.";
    }
}
