/*
 * Defaults of config.yml in two sections, named after the fields generalSettings and
 * queueSettings.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Comment;
import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Configuration;

@Configuration
public class Settings {

    /**
     * Each section is its own configuration class, so a new option goes into the matching nested
     * class.
     */
    public GeneralSettings generalSettings = new GeneralSettings();
    public QueueSettings queueSettings = new QueueSettings();

    @Configuration
    public static class GeneralSettings {
        /**
         * 300 seconds is five minutes between saves.
         */
        @Comment("Seconds between saves of the cached player data")
        public int auto_save_interval = 300;
        @Comment("Print a console line after each auto-save")
        public boolean auto_save_console_messages = false;
        @Comment("Give the rewards of rewards.yml for wins, losses and event wins")
        public boolean enable_rewards = true;
    }

    @Configuration
    public static class QueueSettings {
        @Comment("Close the menu after joining a queue (false reopens the PvP menu)")
        public boolean close_on_queue_action = true;
    }
}
