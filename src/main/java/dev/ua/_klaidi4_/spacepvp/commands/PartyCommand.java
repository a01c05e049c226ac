/*
 * Routes the party subcommands to PartyManager once the sender is known to be a player, and
 * answers bad input with texts from messages.yml coloured by Colorize.parseHEX.
 */
package dev.ua._klaidi4_.spacepvp.commands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Messages;
import dev.ua._klaidi4_.spacepvp.managers.PartyManager;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /party invite &lt;player&gt;, /party accept and /party leave.
 */
public class PartyCommand implements CommandExecutor {

    private final SpacePvP plugin;

    public PartyCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Read on each call, so it follows the latest ConfigManager.load.
        Messages.MessageSettings messages = plugin.getConfigManager().getMessages().messages;
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Colorize.parseHEX(messages.only_players));
            return true;
        }
        PartyManager partyManager = plugin.getPartyManager();
        // Matching ignores case; with no arguments the action is empty and ends at the usage text.
        String action = args.length > 0 ? args[0].toLowerCase() : "";
        // An invite without a name also falls through to the usage text.
        if (action.equals("invite") && args.length > 1) {
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                // The reply names the player as typed, e.g. "/party invite Bob" with Bob offline
                // gives "Player Bob is not online."
                player.sendMessage(Colorize.parseHEX(messages.party_player_not_found.replace("{player}", args[1])));
            } else {
                partyManager.invite(player, target);
            }
        } else if (action.equals("accept")) {
            partyManager.accept(player);
        } else if (action.equals("leave")) {
            partyManager.leave(player);
        } else {
            player.sendMessage(Colorize.parseHEX(messages.party_usage));
        }
        // Always true, so Bukkit never prints the command's plugin.yml usage.
        return true;
    }
}
