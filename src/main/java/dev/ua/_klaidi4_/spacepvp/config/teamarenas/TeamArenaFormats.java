/*
 * Default team formats for team_formats.yml, keyed by an id such as 2v2; each format sets a team
 * size, menu icon, default kit and the arenas it may use.
 */
package dev.ua._klaidi4_.spacepvp.config.teamarenas;

import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Comment;
import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Configuration
public class TeamArenaFormats {

    @Comment({"Team PvP formats, shown in this order", "arenas: the arenas where this format can be played"})
    public Map<String, TeamFormat> formats = new LinkedHashMap<>() {{
        // 2v2 has teams of two, an iron sword icon, the default kit and one arena, arena_2v2.
        put("2v2", new TeamFormat("&#44D7A82v2", 2, "IRON_SWORD", "default", List.of("arena_2v2")));
        put("3v3", new TeamFormat("&#FFD93D3v3", 3, "DIAMOND_SWORD", "default", List.of("arena_3v3")));
    }};

    @Configuration
    public static class TeamFormat {
        /**
         * Neither constructor sets name, so the defaults leave it null.
         */
        public String name;
        public String displayName;
        public int teamSize = 2;
        public String icon = "DIAMOND_SWORD";
        public String defaultKit;
        public List<String> arenas = List.of();

        /**
         * Needed to create a format without arguments, as configlib does for entries read from the
         * file.
         */
        public TeamFormat() {
        }

        public TeamFormat(String displayName, int teamSize, String icon, String defaultKit, List<String> arenas) {
            this.displayName = displayName;
            this.teamSize = teamSize;
            this.icon = icon;
            this.defaultKit = defaultKit;
            this.arenas = arenas;
        }
    }
}
