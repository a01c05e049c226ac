/*
 * Decides from the team format config alone whether a format has arenas listed. An unknown format
 * or a missing or empty arena list gives false, as with 4v4 and arenas: [] in the tests.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats;

public class RandomTeamArena {

    private final SpacePvP plugin;

    public RandomTeamArena(SpacePvP plugin) {
        this.plugin = plugin;
    }

    /**
     * True when the format lists at least one arena.
     */
    public boolean hasFreeArena(String format) {
        TeamArenaFormats.TeamFormat teamFormat = plugin.getConfigManager().getTeamArenaFormats().formats.get(format);
        return teamFormat != null && teamFormat.arenas != null && !teamFormat.arenas.isEmpty();
    }
}
