/*
 * Default reward tracks for rewards.yml: each track name maps to named rewards, each with a count
 * threshold, console commands and a message.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Comment;
import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Configuration
public class Rewards {

    /**
     * LinkedHashMap keeps insertion order, so the tracks and their rewards are written to a new
     * file in the order below.
     */
    @Comment({
            "Rewards per track: wins, losses and event_wins. Team wins and team losses are checked",
            "on the wins and losses tracks against the team count.",
            "Each reward is given once per player, when the count reaches its amount. Its commands",
            "run as the console, with {player} replaced by the player's name. An empty message",
            "sends nothing."
    })
    public Map<String, Map<String, Reward>> tracks = new LinkedHashMap<>() {{
        put("wins", new LinkedHashMap<>() {{
            // With amounts 1 and 10, a player's first win and tenth win each give one reward.
            put("first_win", reward(1, "&aYou earned a reward for your first win!", "give {player} diamond 1"));
            put("ten_wins", reward(10, "&#FFD700Ten wins! Here are some emeralds.", "give {player} emerald 10"));
        }});
        put("losses", new LinkedHashMap<>() {{
            put("first_loss", reward(1, "&7Every loss teaches something. Have some bread.", "give {player} bread 8"));
            put("ten_losses", reward(10, "&#87CEEBTen losses, still fighting!", "give {player} golden_apple 1"));
        }});
        put("event_wins", new LinkedHashMap<>() {{
            put("first_event_win", reward(1, "&#FF55FFYou won your first event!", "give {player} netherite_ingot 1"));
        }});
    }};

    /**
     * Static so it can be created without an outer Rewards instance.
     */
    @Configuration
    public static class Reward {
        public int amount = 1;
        public List<String> commands = List.of();
        public String message = "";
    }

    /**
     * Builds a default reward with exactly one command; a reward in the file may list several.
     */
    private static Reward reward(int amount, String message, String command) {
        Reward reward = new Reward();
        reward.amount = amount;
        reward.commands = List.of(command);
        reward.message = message;
        return reward;
    }
}
