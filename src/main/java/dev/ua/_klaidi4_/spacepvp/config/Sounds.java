/*
 * Defaults of sounds.yml: each sound has an on/off flag and a SOUND_NAME:volume string, e.g.
 * UI_BUTTON_CLICK at volume 1.0.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Comment;
import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Configuration;

@Configuration
public class Sounds {

    /**
     * The format comment sits on the first key only but covers all three sound strings.
     */
    @Comment("Sounds are written SOUND_NAME:volume")
    public boolean no_command_permission_enabled = true;
    public String no_command_permission_sound = "ENTITY_VILLAGER_NO:1.0";

    public boolean team_format_select_enabled = true;
    public String team_format_select_sound = "UI_BUTTON_CLICK:1.0";

    public boolean queue_join_enabled = true;
    public String queue_join_sound = "ENTITY_EXPERIENCE_ORB_PICKUP:1.0";
}
