/*
 * Keeps parties and pending invites in HashMaps only, so both are lost on restart. Every member's
 * uuid maps to the same Party object; invite creates the inviter's party on first use and stores
 * one pending invite per target, accept consumes the invite and adds the player, and leave removes
 * one member or disbands when the leader leaves. Each change of membership first takes the party
 * out of the team queue.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Messages;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PartyManager {

    private final SpacePvP plugin;
    /** Every member's party, leaders included. */
    private final Map<UUID, Party> parties = new HashMap<>();
    /** The party each invited player may join, one invite a player. */
    private final Map<UUID, Party> invites = new HashMap<>();

    public PartyManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public Party getParty(UUID uuid) {
        return parties.get(uuid);
    }

    /**
     * The inviter becomes the leader of a new party when they have none.
     */
    public void invite(Player inviter, Player target) {
        Messages.MessageSettings messages = messages();
        Party party = parties.get(inviter.getUniqueId());
        // Checks run in this order, so self-invites and targets already in a party are refused
        // before leadership is checked.
        if (target.equals(inviter)) {
            send(inviter, messages.party_invite_self, target.getName());
        } else if (parties.containsKey(target.getUniqueId())) {
            send(inviter, messages.party_already_in_party, target.getName());
        } else if (party != null && !party.getLeader().equals(inviter.getUniqueId())) {
            send(inviter, messages.party_not_leader, target.getName());
        } else {
            // The party exists from the first invite on, even if no one accepts.
            if (party == null) {
                party = new Party(inviter.getUniqueId());
                parties.put(inviter.getUniqueId(), party);
            }
            // Replaces any earlier invite: invited by A then by B, the target's accept joins B's
            // party.
            invites.put(target.getUniqueId(), party);
            send(inviter, messages.party_invite_sent, target.getName());
            send(target, messages.party_invite_received, inviter.getName());
        }
    }

    public void accept(Player player) {
        // The invite is removed before the checks, so a refused accept also uses it up.
        Party party = invites.remove(player.getUniqueId());
        // A disbanded party has no members left.
        if (party == null || party.getMembers().isEmpty()) {
            send(player, messages().party_no_invite, player.getName());
            return;
        }
        // The player may have joined or formed a party since the invite.
        if (parties.containsKey(player.getUniqueId())) {
            send(player, messages().party_already_in_party, player.getName());
            return;
        }
        // Leaving the queue first keeps a queued party's size from changing.
        plugin.getTeamQueueManager().leaveQueue(party);
        // Sent before the add, so the new member does not get it.
        broadcast(party, messages().party_member_joined.replace("{player}", player.getName()));
        party.getMembers().add(player.getUniqueId());
        parties.put(player.getUniqueId(), party);
        send(player, messages().party_joined, player.getName());
    }

    /**
     * A leader who leaves disbands the party.
     */
    public void leave(Player player) {
        Party party = parties.get(player.getUniqueId());
        if (party == null) {
            send(player, messages().party_not_in_party, player.getName());
            return;
        }
        // Done for both a leader and a member, before any change.
        plugin.getTeamQueueManager().leaveQueue(party);
        if (party.getLeader().equals(player.getUniqueId())) {
            broadcast(party, messages().party_disbanded);
            // Each member's mapping goes, and the cleared member list then makes pending invites
            // to this party fail in accept.
            party.getMembers().forEach(parties::remove);
            party.getMembers().clear();
            return;
        }
        party.getMembers().remove(player.getUniqueId());
        parties.remove(player.getUniqueId());
        send(player, messages().party_left, player.getName());
        broadcast(party, messages().party_member_left.replace("{player}", player.getName()));
    }

    /**
     * Sends the message to every online member.
     */
    public void broadcast(Party party, String message) {
        // Offline members are skipped; {player} is not replaced here, so callers replace it first.
        for (UUID member : party.getMembers()) {
            Player player = Bukkit.getPlayer(member);
            if (player != null) player.sendMessage(Colorize.parseHEX(message));
        }
    }

    private void send(Player player, String message, String name) {
        player.sendMessage(Colorize.parseHEX(message.replace("{player}", name)));
    }

    private Messages.MessageSettings messages() {
        return plugin.getConfigManager().getMessages().messages;
    }
}
