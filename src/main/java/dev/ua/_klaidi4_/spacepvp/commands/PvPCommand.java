/*
 * Opens the PvP menu for a player who runs /pvp and sends the only_players text to any other
 * sender.
 */
package dev.ua._klaidi4_.spacepvp.commands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvP;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PvPCommand implements CommandExecutor {

    private final SpacePvP plugin;

    public PvPCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            // A new GUIPvP per call, so the menu is rebuilt from the current config and queue
            // state.
            new GUIPvP(plugin).open(player);
        } else {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.only_players));
        }
        // True in both branches, so Bukkit shows no usage line.
        return true;
    }
}
