/*
 * Collects item settings through chained setters and builds a fresh ItemStack on each build call,
 * so one builder can give per-player items. The name and lore lines pass through PlaceholderAPI
 * for that player when the hook is enabled, then through colour parsing. Placeholders run first,
 * so colour codes in their output are converted too.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {

    private final SpacePvP plugin;
    private final Material material;
    private String name;
    private List<String> lore = List.of();
    private int modelData;
    private boolean glow;
    private List<String> flags = List.of();

    /**
     * An unknown material name gives stone.
     */
    public ItemBuilder(SpacePvP plugin, String material) {
        this.plugin = plugin;
        Material type = Material.matchMaterial(material);
        this.material = type != null ? type : Material.STONE;
    }

    public ItemBuilder name(String name) {
        this.name = name;
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        this.lore = lore;
        return this;
    }

    public ItemBuilder modelData(int modelData) {
        this.modelData = modelData;
        return this;
    }

    public ItemBuilder glow(boolean glow) {
        this.glow = glow;
        return this;
    }

    public ItemBuilder flags(List<String> flags) {
        this.flags = flags;
        return this;
    }

    public ItemStack build(Player player) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // A type with no meta, such as air, comes back bare with every setting ignored.
        if (meta == null) return item;
        if (name != null) meta.setDisplayName(format(player, name));
        List<String> lines = new ArrayList<>();
        for (String line : lore) lines.add(format(player, line));
        // Lore is always set, as an empty list when none was given.
        meta.setLore(lines);
        // Zero means no model data, so a model data of 0 cannot be applied.
        if (modelData != 0) meta.setCustomModelData(modelData);
        if (glow) meta.setEnchantmentGlintOverride(true);
        for (String flag : flags) {
            try {
                // Names must match ItemFlag constants exactly, in upper case like HIDE_ATTRIBUTES.
                meta.addItemFlags(ItemFlag.valueOf(flag));
            } catch (IllegalArgumentException ignored) {
                // An unknown flag name is skipped.
            }
        }
        item.setItemMeta(meta);
        return item;
    }

    private String format(Player player, String text) {
        if (plugin.getPlaceholderAPIHook().isEnabled()) text = plugin.getPlaceholderAPIHook().setPlaceholders(player, text);
        return Colorize.parseHEX(text);
    }
}
