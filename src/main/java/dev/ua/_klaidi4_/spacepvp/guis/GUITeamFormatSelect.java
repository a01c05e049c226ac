/*
 * Builds and opens a chest menu where a player picks a team arena format to queue for. open reads
 * the team format menu settings and resolves the title through PlaceholderAPI only when that hook
 * is enabled. It then places filler items, one button per configured format and an optional back
 * button, in that order, so a later item replaces an earlier one on a shared slot. Each format
 * button shows whether a free arena exists and whether the player's party size matches the format.
 * Clicking a format button checks permission, plays configured sounds and joins the team queue,
 * then either closes the inventory or reopens the PvP menu.
 */
package dev.ua._klaidi4_.spacepvp.guis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.MenuSettings;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats;
import dev.ua._klaidi4_.spacepvp.libraries.triumphteam.gui.guis.Gui;
import dev.ua._klaidi4_.spacepvp.libraries.triumphteam.gui.guis.GuiItem;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.ItemBuilder;
import dev.ua._klaidi4_.spacepvp.utils.RandomTeamArena;
import dev.ua._klaidi4_.spacepvp.utils.SoundUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GUITeamFormatSelect {

    private final SpacePvP plugin;
    private final RandomTeamArena randomTeamArena;

    public GUITeamFormatSelect(SpacePvP plugin) {
        this.plugin = plugin;
        // One RandomTeamArena is created per menu object and reused for every free-arena check
        // made while building buttons.
        this.randomTeamArena = new RandomTeamArena(plugin);
    }

    public void open(Player player) {
        MenuSettings.TeamFormatMenu config = plugin.getConfigManager().getMenuSettings().team_format_menu;
        String title = plugin.getPlaceholderAPIHook().isEnabled() ? plugin.getPlaceholderAPIHook().setPlaceholders(player, config.title) : config.title;

        Gui gui = Gui.gui()
                .title(Colorize.parseLegacy(title))
                .rows(config.rows)
                .disableAllInteractions()
                .create();

        // Filler goes first so format buttons and the back button overwrite it wherever their
        // slots overlap the placeholder slots.
        fillPlaceholders(gui, player, config);
        addFormats(gui, player, config);
        addBackButton(gui, player, config);

        gui.open(player);
    }

    private void addFormats(Gui gui, Player player, MenuSettings.TeamFormatMenu config) {
        // index pairs the Nth format, in the map's iteration order, with the Nth entry of
        // format_slots. With 3 slots and 5 formats, only the first three formats get buttons and
        // the loop breaks on the fourth.
        int index = 0;
        for (Map.Entry<String, TeamArenaFormats.TeamFormat> entry : plugin.getConfigManager().getTeamArenaFormats().formats.entrySet()) {
            if (index >= config.format_slots.size()) break;
            String formatName = entry.getKey();
            TeamArenaFormats.TeamFormat format = entry.getValue();
            // Writes the map key into the shared format object's name field on every open, so the
            // object carries its own key afterwards.
            format.name = formatName;
            int slot = config.format_slots.get(index++);
            gui.setItem(slot, createFormatItem(player, config, formatName, format));
        }
    }

    private GuiItem createFormatItem(Player player, MenuSettings.TeamFormatMenu config, String formatName, TeamArenaFormats.TeamFormat format) {
        Party party = plugin.getPartyManager().getParty(player.getUniqueId());
        // A player without a party counts as size 0, used only for the {party_size} text.
        int partySize = party != null ? party.getMembers().size() : 0;
        boolean availableArena = randomTeamArena.hasFreeArena(formatName);
        // A missing party is never the correct size, even when a format's teamSize is 0. A party
        // of 2 matches a format with teamSize 2 and fails one with teamSize 3.
        boolean correctSize = party != null && partySize == format.teamSize;
        String availableText = availableArena ? plugin.getConfigManager().getMessages().messages.team_queue_available_arena_yes : plugin.getConfigManager().getMessages().messages.team_queue_available_arena_no;

        // No free arena takes priority over a wrong size; the ready text appears only when both
        // checks pass. The status is computed once when the menu is built and is not refreshed
        // while the menu stays open.
        String status;
        if (!availableArena) {
            status = plugin.getConfigManager().getMessages().messages.team_queue_format_status_no_arena;
        } else if (!correctSize) {
            status = plugin.getConfigManager().getMessages().messages.team_queue_format_status_wrong_size;
        } else {
            status = plugin.getConfigManager().getMessages().messages.team_queue_format_status_ready;
        }

        // A null or empty icon falls back to the diamond sword material name.
        String material = format.icon != null && !format.icon.isEmpty() ? format.icon : Material.DIAMOND_SWORD.name();
        String displayName = config.format_item.name
                .replace("{format}", formatName)
                .replace("{display_name}", format.displayName != null ? format.displayName : formatName)
                .replace("{team_size}", String.valueOf(format.teamSize))
                .replace("{party_size}", String.valueOf(partySize))
                .replace("{available_arena}", availableText)
                .replace("{kit}", format.defaultKit != null ? format.defaultKit : "none")
                .replace("{status}", status);

        List<String> lore = new ArrayList<>();
        for (String line : config.format_item.lore) {
            lore.add(line
                    .replace("{format}", formatName)
                    .replace("{display_name}", format.displayName != null ? format.displayName : formatName)
                    .replace("{team_size}", String.valueOf(format.teamSize))
                    .replace("{party_size}", String.valueOf(partySize))
                    .replace("{available_arena}", availableText)
                    .replace("{kit}", format.defaultKit != null ? format.defaultKit : "none")
                    .replace("{status}", status));
        }

        ItemStack item = new ItemBuilder(plugin, material)
                .name(displayName)
                .lore(lore)
                .modelData(config.format_item.model_data)
                .glow(config.format_item.glow)
                .flags(config.format_item.item_flags)
                .build(player);

        // The handler captures player and formatName and never consults the status shown on the
        // item, so only the permission check below can stop the queue join from here.
        return new GuiItem(item, event -> {
            event.setCancelled(true);
            // Without the permission, the player gets an optional sound and a message, and the
            // handler returns before any queue call, sound or menu change.
            if (!player.hasPermission("spacepvp.queue.team")) {
                if (plugin.getConfigManager().getSounds().no_command_permission_enabled) {
                    playSound(player, plugin.getConfigManager().getSounds().no_command_permission_sound);
                }
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_queue_permission));
                return;
            }
            if (plugin.getConfigManager().getSounds().team_format_select_enabled) {
                playSound(player, plugin.getConfigManager().getSounds().team_format_select_sound);
            }
            plugin.getTeamQueueManager().joinQueue(player, formatName);

            if (plugin.getConfigManager().getSounds().queue_join_enabled) {
                playSound(player, plugin.getConfigManager().getSounds().queue_join_sound);
            }

            // With close_on_queue_action off, the PvP menu is opened again instead of closing the
            // inventory.
            if (plugin.getConfigManager().getSettings().queueSettings.close_on_queue_action) {
                player.closeInventory();
            } else {
                new GUIPvP(plugin).open(player);
            }
        });
    }

    private void addBackButton(Gui gui, Player player, MenuSettings.TeamFormatMenu config) {
        // When the back button is disabled, nothing is placed at its slot, so filler placed there
        // earlier stays.
        if (!config.back_button.enabled) return;
        ItemStack item = new ItemBuilder(plugin, config.back_button.material)
                .name(config.back_button.name)
                .lore(config.back_button.lore)
                .modelData(config.back_button.model_data)
                .glow(config.back_button.glow)
                .flags(config.back_button.item_flags)
                .build(player);

        gui.setItem(config.back_button.slot, new GuiItem(item, event -> {
            event.setCancelled(true);
            new GUIPvP(plugin).open(player);
        }));
    }

    private void fillPlaceholders(Gui gui, Player player, MenuSettings.TeamFormatMenu config) {
        if (!config.placeholder.enabled) return;
        ItemStack placeholderItem = new ItemBuilder(plugin, config.placeholder.material)
                .name(" ")
                .modelData(config.placeholder.model_data)
                .glow(config.placeholder.glow)
                .build(player);

        // The same ItemStack instance backs every filler slot, each wrapped in its own GuiItem
        // with no click action.
        for (int slot : config.placeholder.slots) {
            gui.setItem(slot, new GuiItem(placeholderItem));
        }
    }

    private void playSound(Player player, String soundConfig) {
        // Null or empty sound settings play nothing, and a setting that parseSoundConfig cannot
        // parse (returns null) is skipped without an error.
        if (soundConfig == null || soundConfig.isEmpty()) return;
        SoundUtils.ParsedSound sound = plugin.getSoundUtils().parseSoundConfig(soundConfig);
        if (sound != null) {
            plugin.getSoundUtils().playSound(player, sound.sound, sound.volume);
        }
    }
}
