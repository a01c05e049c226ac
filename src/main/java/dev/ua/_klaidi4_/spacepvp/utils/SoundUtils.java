/*
 * Reads sound settings of the form NAME:volume and plays a parsed sound to one player at a fixed
 * pitch of 1.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import java.util.Locale;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundUtils {

    /**
     * Reads {@code NAME:volume}; the volume is 1 when left out. Returns null for an unknown sound
     * or volume.
     */
    public ParsedSound parseSoundConfig(String soundConfig) {
        String[] parts = soundConfig.split(":");
        try {
            // Locale.ROOT keeps the upper-casing independent of the server's language. An empty or
            // unknown name makes valueOf throw, which gives null.
            Sound sound = Sound.valueOf(parts[0].trim().toUpperCase(Locale.ROOT));
            // A bad volume throws NumberFormatException, a kind of IllegalArgumentException, so it
            // also gives null. Text after a second colon is ignored.
            float volume = parts.length > 1 ? Float.parseFloat(parts[1].trim()) : 1.0f;
            return new ParsedSound(sound, volume);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void playSound(Player player, Sound sound, float volume) {
        player.playSound(player, sound, volume, 1.0f);
    }

    public static class ParsedSound {
        public final Sound sound;
        public final float volume;

        public ParsedSound(Sound sound, float volume) {
            this.sound = sound;
            this.volume = volume;
        }
    }
}
