/*
 * Keeps the Team PvP queue of parties, each with the format it waits for, and answers join and
 * leave requests with configured messages. joinQueue tests its refusals in a fixed order and sends
 * only the first that applies. So the leader of a wrong-sized party who picks a format with no
 * arena is told about the size. A party that passes is stored and all its members are told, and
 * leaveQueue removes it and tells them too.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Messages;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.RandomTeamArena;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class TeamQueueManager {

    private final SpacePvP plugin;
    private final RandomTeamArena randomTeamArena;
    /** Queued parties in joining order, each with its format. */
    private final Map<Party, String> queue = new LinkedHashMap<>();

    public TeamQueueManager(SpacePvP plugin) {
        this.plugin = plugin;
        this.randomTeamArena = new RandomTeamArena(plugin);
    }

    public void joinQueue(Player player, String format) {
        Messages.MessageSettings messages = plugin.getConfigManager().getMessages().messages;
        Party party = plugin.getPartyManager().getParty(player.getUniqueId());
        TeamArenaFormats.TeamFormat teamFormat = plugin.getConfigManager().getTeamArenaFormats().formats.get(format);
        String refusal = null;
        if (party == null) {
            refusal = messages.team_queue_no_party;
        } else if (!party.getLeader().equals(player.getUniqueId())) {
            refusal = messages.team_queue_not_leader;
        } else if (party.getMembers().size() != teamFormat.teamSize) {
            refusal = messages.team_queue_wrong_size;
        } else if (!randomTeamArena.hasFreeArena(format)) {
            refusal = messages.team_queue_no_arena;
        } else if (queue.containsKey(party)) {
            refusal = messages.team_queue_already_queued;
        }
        if (refusal != null) {
            player.sendMessage(Colorize.parseHEX(fill(refusal, format, teamFormat, party)));
            return;
        }
        // Party does not override equals or hashCode, so queue keys match by instance. The
        // containsKey checks and leaveQueue find only the very Party object that was stored.
        queue.put(party, format);
        plugin.getPartyManager().broadcast(party, fill(messages.team_queue_joined, format, teamFormat, party));
    }

    /**
     * The members of a queued party are told that it left; a party not queued is left alone.
     */
    public void leaveQueue(Party party) {
        if (queue.remove(party) == null) return;
        plugin.getPartyManager().broadcast(party, plugin.getConfigManager().getMessages().messages.team_queue_left);
    }

    public boolean isInQueue(Party party) {
        return queue.containsKey(party);
    }

    public int getQueuedPlayers() {
        // Counts players, not parties: queued parties of 2 and 3 members give 5.
        return queue.keySet().stream().mapToInt(party -> party.getMembers().size()).sum();
    }

    /**
     * With no party, as in the no-party refusal, {party_size} reads 0 instead of failing.
     */
    private String fill(String message, String format, TeamArenaFormats.TeamFormat teamFormat, Party party) {
        return message.replace("{format}", format)
                .replace("{team_size}", String.valueOf(teamFormat.teamSize))
                .replace("{party_size}", String.valueOf(party != null ? party.getMembers().size() : 0));
    }
}
