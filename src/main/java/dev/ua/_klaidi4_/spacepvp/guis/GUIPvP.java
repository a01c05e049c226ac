/*
 * Builds the PvP chest menu afresh from the pvp_menu section of menus.yml on every open: fillers
 * first, then the Team PvP button. The button takes its exit look when the player's party is
 * queued and its join look otherwise; a click then leaves the queue and redraws the menu, or opens
 * the team format menu.
 */
package dev.ua._klaidi4_.spacepvp.guis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.MenuSettings;
import dev.ua._klaidi4_.spacepvp.libraries.triumphteam.gui.guis.Gui;
import dev.ua._klaidi4_.spacepvp.libraries.triumphteam.gui.guis.GuiItem;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.ItemBuilder;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The main PvP menu. Of its buttons only the Team PvP one is served here.
 */
public class GUIPvP {

    private final SpacePvP plugin;

    public GUIPvP(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        MenuSettings.PvPMenu config = plugin.getConfigManager().getMenuSettings().pvp_menu;
        // The title goes through PlaceholderAPI only when isEnabled, since setPlaceholders needs
        // it installed.
        String title = plugin.getPlaceholderAPIHook().isEnabled() ? plugin.getPlaceholderAPIHook().setPlaceholders(player, config.title) : config.title;

        // disableAllInteractions keeps players from taking or placing items in the menu.
        Gui gui = Gui.gui()
                .title(Colorize.parseLegacy(title))
                .rows(config.rows)
                .disableAllInteractions()
                .create();

        if (config.placeholder.enabled) {
            ItemStack filler = new ItemBuilder(plugin, config.placeholder.material)
                    .name(" ")
                    .modelData(config.placeholder.model_data)
                    .glow(config.placeholder.glow)
                    .build(player);
            for (int slot : config.placeholder.slots) gui.setItem(slot, new GuiItem(filler));
        }
        // Added after the fillers, so the button replaces a filler on its own slot.
        addTeamQueueButton(gui, player, config.team_queue_button);

        gui.open(player);
    }

    private void addTeamQueueButton(Gui gui, Player player, MenuSettings.PvPMenu.TeamQueueButton button) {
        // With the join section off no button is placed at all, even for a queued party.
        if (!button.join.enabled) return;
        Party party = plugin.getPartyManager().getParty(player.getUniqueId());
        boolean queued = party != null && plugin.getTeamQueueManager().isInQueue(party);

        ItemStack item;
        if (queued) {
            item = new ItemBuilder(plugin, button.exit.material)
                    .name(button.exit.name)
                    .lore(button.exit.lore)
                    .modelData(button.exit.model_data)
                    .glow(button.exit.glow)
                    .flags(button.exit.item_flags)
                    .build(player);
        } else {
            // 0 without a party, e.g. "3" for a party of three members.
            String partySize = String.valueOf(party != null ? party.getMembers().size() : 0);
            String queueCount = String.valueOf(plugin.getTeamQueueManager().getQueuedPlayers());
            // Placeholders are filled in the join lore only; the exit item and both names are used
            // as written.
            List<String> lore = button.join.lore.stream()
                    .map(line -> line.replace("{party_size}", partySize).replace("{count_queue_team}", queueCount))
                    .toList();
            item = new ItemBuilder(plugin, button.join.material)
                    .name(button.join.name)
                    .lore(lore)
                    .modelData(button.join.model_data)
                    .glow(button.join.glow)
                    .flags(button.join.item_flags)
                    .build(player);
        }

        // Both looks go to join.slot; no exit slot is read.
        gui.setItem(button.join.slot, new GuiItem(item, event -> {
            event.setCancelled(true);
            // queued and party are fixed when the menu is built, so the click acts on the state
            // the player saw.
            if (queued) {
                plugin.getTeamQueueManager().leaveQueue(party);
                // Reopening rebuilds the menu with the party out of the queue.
                open(player);
            } else {
                new GUITeamFormatSelect(plugin).open(player);
            }
        }));
    }
}
