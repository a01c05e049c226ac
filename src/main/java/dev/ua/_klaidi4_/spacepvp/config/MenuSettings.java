/*
 * Declares the layout of the PvP menus as a tree of ConfigLib @Configuration classes. The root
 * holds one section per menu, and each section nests button, item and background-fill classes that
 * are mostly plain public fields. ConfigLib maps each field to a configuration key, the field
 * initializers act as the defaults, and @Comment text is written next to its key. Slot numbers
 * index a chest grid nine columns wide, so slot = row * 9 + column, and each menu's rows value
 * limits its slots to 0 through rows * 9 - 1. Text values use &-prefixed color codes, including
 * the &# form followed by six hex digits, and {name} tokens that are replaced before display.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Comment;
import dev.ua._klaidi4_.spacepvp.libraries.exlll.configlib.Configuration;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of the menu configuration; each of its four fields starts as a new section instance, so
 * every section has its full defaults in place.
 */
@Configuration
public class MenuSettings {

    /**
     * Nested classes with repeated names are separate types: PvPMenu.PlaceholderSettings and
     * PvPListMenu.PlaceholderSettings have different default slot lists, so editing one leaves the
     * others unchanged.
     */
    public PvPMenu pvp_menu = new PvPMenu();
    public PvPListMenu pvp_list_menu = new PvPListMenu();
    public InventoryPreview pvp_inventory_preview = new InventoryPreview();
    public TeamFormatMenu team_format_menu = new TeamFormatMenu();

    /**
     * Main PvP menu; with the default rows of 5 the grid has 45 slots, indices 0 to 44, and every
     * slot default in this section falls in that range.
     */
    @Configuration
    public static class PvPMenu {
        @Comment("PvP menu title")
        public String title = "&8PvP Menu";
        /**
         * The inventory size is rows times nine, so 1 to 6 rows give 9 to 54 slots; the default 5
         * gives 45.
         */
        @Comment("Menu size in rows (1-6)")
        public int rows = 5;

        public QueueButton queue_button = new QueueButton();
        public StatsItem stats_item = new StatsItem();

        @Comment("Settings for the PvP List button")
        public PvPListButton pvp_list_button = new PvPListButton();

        /**
         * Built as an anonymous LinkedHashMap subclass with an instance initializer so that the
         * default map already holds one entry; LinkedHashMap keeps its keys in insertion order.
         */
        public Map<String, CustomItem> custom_items = new LinkedHashMap<>() {{
            CustomItem example = new CustomItem();
            // The sample entry is written with enabled set to false and slot 13, which is row 1,
            // column 4.
            example.enabled = false;
            example.slot = 13;
            example.material = "BOOK";
            example.name = "&a&lExample Item";
            example.lore = List.of(
                    "&7Click to test all action types:",
                    "&f1. Play Sound",
                    "&f2. Send Message",
                    "&f3. Console Command",
                    "&f4. Player Command",
                    "&f5. Close Menu"
            );
            // One action per supported tag: each string is a bracketed tag followed by its
            // argument, the sound entry is a sound name, a colon and a number, and [close] takes
            // no argument. These strings use %player_name%, while the lore templates in this file
            // use {player_name}.
            example.commands = List.of(
                    "[sound] ENTITY_EXPERIENCE_ORB_PICKUP:1.0",
                    "[message] &a[System] &fHello, %player_name%! This is a message test.",
                    "[console] say Console command executed for %player_name%",
                    "[player] me is testing the menu commands",
                    "[close]"
            );
            put("rules_book", example);
        }};

        @Comment("Settings for Team PvP queue button")
        public TeamQueueButton team_queue_button = new TeamQueueButton();

        public PlaceholderSettings placeholder = new PlaceholderSettings();

        @Comment("Button that appears when Gladiator Event is active and player is NOT joined")
        public GladiatorsButton gladiators_button = new GladiatorsButton();

        @Comment("Button that appears when player HAS JOINED the event (during registration)")
        public GladiatorsLeaveButton gladiators_leave_button = new GladiatorsLeaveButton();

        /**
         * Two states of one button: join carries the slot and the enabled flag, while exit
         * declares neither, so the exit state has no slot field of its own.
         */
        @Configuration
        public static class TeamQueueButton {
            public JoinSettings join = new JoinSettings();
            public ExitSettings exit = new ExitSettings();

            @Configuration
            public static class JoinSettings {
                public boolean enabled = true;
                public String material = "TURTLE_HELMET";
                public String name = "&#44D7A8Team PvP";
                /**
                 * {party_size} and {count_queue_team} are tokens to be replaced, and the empty
                 * strings produce blank spacer lines.
                 */
                public List<String> lore = List.of(
                        "&7Join the Team PvP queue",
                        "&7with your party.",
                        "",
                        "&7Your party size: &#FFD93D{party_size}",
                        "&7Team queue: &#44D7A8{count_queue_team}",
                        "",
                        "&#44D7A8Click to select format!"
                );
                public int model_data = 0;
                public boolean glow = false;
                public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
                public int slot = 13;
            }

            @Configuration
            public static class ExitSettings {
                public String material = "BARRIER";
                public String name = "&#FF6B6BLeave Team PvP Queue";
                public List<String> lore = List.of(
                        "&7You are currently in Team PvP queue.",
                        "",
                        "&#FF6B6BClick to leave!"
                );
                public int model_data = 0;
                public boolean glow = false;
                public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
            }
        }

        /**
         * Join and leave looks for two queues, random location and arena; as with the team button,
         * only the join variants declare a slot, 21 and 23, which are row 2, columns 3 and 5.
         */
        @Configuration
        public static class QueueButton {
            public JoinSettings join = new JoinSettings();
            public ExitSettings exit = new ExitSettings();
            public JoinArenaSettings join_arena = new JoinArenaSettings();
            public ExitArenaSettings exit_arena = new ExitArenaSettings();

            @Configuration
            public static class JoinSettings {
                public String material = "DIAMOND_SWORD";
                public String name = "&aJoin Queue Random Location";
                public List<String> lore = List.of(
                        "&7Join the battle queue",
                        "&7for PvP.",
                        "&7Left click to enter with armor",
                        "&7Right click to enter with any equipment"
                );
                public int model_data = 0;
                @Comment("Should the item have enchantment glow?")
                public boolean glow = false;
                public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
                public int slot = 21;
            }

            @Configuration
            public static class ExitSettings {
                public String material = "BARRIER";
                public String name = "&cLeave Queue";
                public List<String> lore = List.of(
                        "&7Leave the queue"
                );
                public int model_data = 0;
                @Comment("Should the item have enchantment glow?")
                public boolean glow = false;
                public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
            }

            @Configuration
            public static class JoinArenaSettings {
                public String material = "NETHERITE_SWORD";
                public String name = "&aJoin Queue Arena";
                public List<String> lore = List.of(
                        "&7Join the battle queue",
                        "&7for PvP Arena.",
                        "&7Left click to enter with armor",
                        "&7Right click to enter with any equipment"
                );
                public int model_data = 0;
                @Comment("Should the item have enchantment glow?")
                public boolean glow = false;
                public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
                public int slot = 23;
            }

            @Configuration
            public static class ExitArenaSettings {
                public String material = "BARRIER";
                public String name = "&cLeave Queue";
                public List<String> lore = List.of(
                        "&7Leave the queue"
                );
                public int model_data = 0;
                @Comment("Should the item have enchantment glow?")
                public boolean glow = false;
                public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
            }
        }

        /**
         * Per-player stats item; its name and lore are templates whose {wins}, {kd_ratio} and
         * similar tokens are filled for the viewing player.
         */
        @Configuration
        public static class StatsItem {
            @Comment("Enable player stats item")
            public boolean enabled = true;

            @Comment("Material for stats item")
            public String material = "PLAYER_HEAD";

            @Comment("Item name")
            public String name = "&7{prefix}{player_name}";

            /**
             * Arrays.asList gives a fixed-size list whose elements can be replaced but which
             * cannot grow or shrink, while the List.of defaults elsewhere allow neither.
             */
            @Comment("Item lore")
            public List<String> lore = Arrays.asList(
                    "&7Your PvP Statistics:",
                    "&7Wins: &a{wins} &8| &7Losses: &c{losses}",
                    "&7Team Wins: &a{team_wins} &8| &7Team Losses: &c{team_losses}",
                    "&7K/D: &e{kd_ratio} &8| &7Team K/D: &e{team_kd_ratio}",
                    "&7Points: &#FFAA33{points}",
                    "&7Event Wins: &#93E65B{event_wins}",
                    "&7Current Win Streak: &#D30959{win_streak}",
                    "&7Total Games: &#F7E522{total_games}"
            );

            /**
             * The 0-53 range covers six rows; with this menu's default rows of 5 only 0-44 exist.
             * The default 4 is row 0, column 4, the top centre.
             */
            @Comment("Item slot (0-53)")
            public int slot = 4;

            @Comment("Custom model data")
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            @Comment("Item flags")
            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        }

        /**
         * Disabled by default; its lore offers three queue counters, where {count_queue} is the
         * total of the other two, so 3 random plus 2 arena shows 5.
         */
        @Configuration
        public static class PvPListButton {
            @Comment("Enable the PvP List button")
            public boolean enabled = false;

            @Comment("Material for the button")
            public String material = "COMPASS";

            @Comment("Item name")
            public String name = "&ePvP List";

            @Comment({
                    "Item lore",
                    "Available placeholders:",
                    "  {count_queue_random} - Players in random location queue",
                    "  {count_queue_arena} - Players in arena queue",
                    "  {count_queue} - Total players in both queues"
            })
            public List<String> lore = List.of(
                    "&7Click to view active PvP matches",
                    "&7Players in queue: &a{count_queue}",
                    "&7Random: &a{count_queue_random} &7| Arena: &a{count_queue_arena}"
            );

            @Comment("Custom model data")
            public int model_data = 0;

            @Comment("Should the item glow?")
            public boolean glow = false;

            /**
             * 40 is row 4, column 4, the middle of the bottom row in a five-row menu.
             */
            @Comment("Item slot (0-53)")
            public int slot = 40;

            @Comment("Item flags")
            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        }

        /**
         * Background fill for the main menu: one material, model data and glow setting paired with
         * a list of slots.
         */
        @Configuration
        public static class PlaceholderSettings {
            @Comment("Enable background decoration")
            public boolean enabled = true;

            @Comment("Material for background fill")
            public String material = "BLACK_STAINED_GLASS_PANE";

            @Comment("Custom model data for background")
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            /**
             * These 23 slots outline the grid: row 0 except slot 4, the left and right edge
             * columns of rows 1 to 3, and all of row 4. Slot 4 is the stats item's default.
             */
            @Comment("Slots for background fill (0-53)")
            public List<Integer> slots = List.of(
                    0, 1, 2, 3, 5, 6, 7, 8, 9,
                    17, 18, 26, 27, 35, 36,
                    37, 38, 39, 40, 41, 42,
                    43, 44
            );
        }

        /**
         * Per the comments on the two fields above, this button is for a player not yet in the
         * event and the leave button for one who has joined. Only this class declares a slot, 31
         * (row 3, column 4), and only it defaults glow to true.
         */
        @Configuration
        public static class GladiatorsButton {
            public int slot = 31;
            public String material = "NETHER_STAR";
            public String name = "&#FFD93D⚔ Gladiator Event ⚔";
            /**
             * After both tokens are replaced, {players}/{max} reads like 3/8.
             */
            public List<String> lore = Arrays.asList(
                    "&8Event",
                    "",
                    "&7Arena: {arena}",
                    "&7Status: &f{status}",
                    "&7Players: &f{players}/{max}",
                    "",
                    "&#44D7A8Click to join!"
            );
            public int model_data = 0;
            public boolean glow = true;
            public List<String> item_flags = Arrays.asList("HIDE_ATTRIBUTES");
        }

        /**
         * Same lore tokens as GladiatorsButton, but with no slot field and glow false by default.
         */
        @Configuration
        public static class GladiatorsLeaveButton {
            public String material = "RED_DYE";
            public String name = "&#FF6B6B⚠ Leave Event ⚠";
            public List<String> lore = Arrays.asList(
                    "&8Event",
                    "",
                    "&7Arena: {arena}",
                    "&7Status: &f{status}",
                    "&7Players: &f{players}/{max}",
                    "",
                    "&#FF6B6BClick to leave!"
            );
            public int model_data = 0;
            public boolean glow = false;
            public List<String> item_flags = Arrays.asList("HIDE_ATTRIBUTES");
        }
    }

    /**
     * Paged list of queued players and parties: the title carries {current_page} and
     * {total_pages}, and entries fill the slots list, surrounded by paging buttons, a sort button,
     * an empty-list item and a background fill.
     */
    @Configuration
    public static class PvPListMenu {
        @Comment("PvP matches list menu title")
        public String title = "&8Active PvP Matches {current_page}/{total_pages}";
        @Comment("Menu size in rows (1-6)")
        public int rows = 5;

        /**
         * 21 slots in three rows of seven, columns 1 to 7 of rows 1 to 3, for example 10 = 1 * 9 +
         * 1 and 34 = 3 * 9 + 7; this list's placeholder fill takes the edge columns and the top
         * and bottom rows.
         */
        @Comment("Slots for displaying player heads")
        public List<Integer> slots = List.of(
                10, 11, 12, 13, 14, 15, 16,
                19, 20, 21, 22, 23, 24, 25,
                28, 29, 30, 31, 32, 33, 34
        );

        @Comment("Name for player head")
        public String name = "&7{prefix}{player_name}";
        /**
         * {queue_type}, {equipment_type} and {server_name} describe the queued entry, and the last
         * three lines describe left, right and shift-right click.
         */
        @Comment("Lore for player head")
        public List<String> lore = List.of(
                "&7Waiting for an opponent...",
                "&7Type: {queue_type}",
                "&7Equipment: {equipment_type}",
                "&7Wins: &a{wins} &8| &7Losses: &c{losses}",
                "&7Team Wins: &a{team_wins} &8| &7Team Losses: &c{team_losses}",
                "&7K/D: &e{kd_ratio} &8| &7Team K/D: &e{team_kd_ratio}",
                "&7Event Wins: &#93E65B{event_wins}",
                "&7Current Win Streak: &#D30959{win_streak}",
                "&7Total Games: &#F7E522{total_games}",
                "",
                "&fThe duel will take place on {server_name}",
                "",
                "&7Left Click to start the fight",
                "&7Right Click to connect to the player's server",
                "&7Shift Right Click to open player's inventory"
        );

        public EmptyListItem empty_list_item = new EmptyListItem();
        public SortingSettings sorting = new SortingSettings();
        public NextPageSettings next_page = new NextPageSettings();
        public PreviousPageSettings previous_page = new PreviousPageSettings();
        public PlaceholderSettings placeholder = new PlaceholderSettings();

        /**
         * Starts as an empty LinkedHashMap; the example entry exists only in the comment text,
         * unlike the main menu's map, which holds a real sample.
         */
        @Comment({
                "Custom items for the PvP List Menu",
                "You can add your own items here.",
                "",
                "Available actions (commands):",
                "  [player] <command> - Execute command as player",
                "  [console] <command> - Execute command as console",
                "  [message] <text>   - Send message to player (supports color codes)",
                "  [sound] <sound>    - Play a sound (e.g., ENTITY_EXPERIENCE_ORB_PICKUP:1.0)",
                "  [close]            - Close the inventory",
                "",
                "Example configuration:",
                "custom_items:",
                "  info_button:",
                "    enabled: true",
                "    slot: 49",
                "    material: PAPER",
                "    name: '&bInfo'",
                "    lore:",
                "      - '&7Click for info'",
                "    commands:",
                "      - '[message] &aInfo clicked!'",
                "      - '[sound] UI_BUTTON_CLICK:1.0'"
        })
        public Map<String, CustomItem> custom_items = new LinkedHashMap<>();

        /**
         * Party heads use {leader_prefix}{leader_name} in the place where single-player heads use
         * {prefix}{player_name}.
         */
        @Comment("Name for Team PvP party head")
        public String team_name = "&#44D7A8Party: {leader_prefix}{leader_name}";
        /**
         * team_member_format, below, sets the format of each member line.
         */
        @Comment("Lore for Team PvP party head")
        public List<String> team_lore = List.of(
                "&7Waiting for an opponent party...",
                "&7Type: {queue_type}",
                "&7Format: &#FFD93D{format}",
                "&7Members: &#FFFFFF{members_count}/{team_size}",
                "",
                "{members}",
                "",
                "&7Left Click to join this format"
        );
        /**
         * With {player_name} replaced, a member named Player1 renders as "&8- &fPlayer1".
         */
        @Comment("Member line format for Team PvP party head")
        public String team_member_format = "&8- &f{player_name}";

        /**
         * default_sort_type must equal the type of an entry in available_types; the default ALL is
         * the first entry. enableText formats the selected option and disableText the others, each
         * through its {sorting} token.
         */
        @Configuration
        public static class SortingSettings {
            @Comment("Enable the sorting")
            public boolean enabled = true;

            @Comment("Save player's sorting preference after closing the menu")
            public boolean save_preference = true;

            @Comment("Default sort type (must match one of the types in available_types)")
            public String default_sort_type = "ALL";

            @Comment("Format for selected sorting option")
            public String enableText = "&#e3e3e3→ &#ec1818{sorting}";

            @Comment("Format for unselected sorting options")
            public String disableText = "&#8c8c8c {sorting}";

            public SortButton button =  new SortButton();

            @Configuration
            public static class SortButton {
                @Comment("Material for the sort button item")
                public String material = "HOPPER";

                /**
                 * 40 is the middle of the bottom row in the five-row list menu.
                 */
                @Comment("Inventory slot for the item")
                public int slot = 40;

                @Comment("Item name")
                public String name = "&eSorting: {current}";

                /**
                 * Seconds as a double: 0.3 is 300 milliseconds and 0.05 is 50.
                 */
                @Comment("Cooldown in seconds between clicks (e.g. 0.3, 0.05)")
                public double cooldown = 0.3;

                @Comment("Item lore")
                public List<String> lore = List.of(
                        "",
                        "&7Available options:",
                        "",
                        "{sort_options}"
                );

                @Comment("Custom model data")
                public int model_data = 0;

                @Comment("Should the item have an enchantment glow?")
                public boolean glow = false;

                @Comment("Item flags")
                public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
            }

            /**
             * Seven options in this order; each type is a value default_sort_type can match, and
             * display is its readable label.
             */
            public List<SortType> available_types = Arrays.asList(
                    new SortType("ALL", "Show all"),
                    new SortType("ARMOR_FIRST", "Players with armor first"),
                    new SortType("NO_ARMOR_FIRST", "Players without armor first"),
                    new SortType("ARENA_FIRST", "Players in arena first"),
                    new SortType("RANDOM_FIRST", "Random location first"),
                    new SortType("KDA_RATIO", "Best K/D ratio"),
                    new SortType("WORST_KDA", "Worst K/D ratio")
            );

            /**
             * Pairs a sort key with its label. The explicit no-argument constructor is needed
             * because declaring the two-argument one removes Java's implicit default constructor,
             * and ConfigLib creates configuration objects through a no-argument constructor; the
             * two-argument one is what the default list uses.
             */
            @Configuration
            public static class SortType {
                public String type;
                public String display;

                public SortType() {
                }

                public SortType(String type, String display) {
                    this.type = type;
                    this.display = display;
                }
            }
        }

        /**
         * The default slot 22 is row 2, column 4, the centre of the entry area and itself one of
         * the entries in slots.
         */
        @Configuration
        public static class EmptyListItem {
            @Comment("Enable the empty list item display")
            public boolean enabled = true;

            @Comment("Material for empty list item")
            public String material = "STRUCTURE_VOID";

            @Comment("Item name")
            public String name = "&cNo players in queue";

            @Comment("Item lore")
            public List<String> lore = List.of(
                    "&7There are no active PvP matches"
            );

            @Comment("Custom model data")
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            @Comment("Item slot")
            public int slot = 22;

            @Comment("Item flags")
            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        }

        /**
         * 42 is row 4, column 6, and the previous-page button's 38 is row 4, column 2, so the two
         * sit on either side of the sort button at 40.
         */
        @Configuration
        public static class NextPageSettings {
            @Comment("Material for next page button")
            public String material = "ARROW";
            @Comment("Button name")
            public String name = "&aNext Page";
            @Comment("Button lore")
            public List<String> lore = List.of(
                    "&7Go to the next page"
            );
            @Comment("Custom model data")
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            @Comment("Button slot")
            public int slot = 42;

            @Comment("Item flags")
            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        }

        @Configuration
        public static class PreviousPageSettings {
            @Comment("Material for previous page button")
            public String material = "ARROW";
            @Comment("Button name")
            public String name = "&aPrevious Page";
            @Comment("Button lore")
            public List<String> lore = List.of(
                    "&7Go to previous page"
            );
            @Comment("Custom model data")
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            @Comment("Button slot")
            public int slot = 38;

            @Comment("Item flags")
            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        }

        /**
         * All of row 0, the edge columns of rows 1 to 3, and row 4 except slot 40, the sort
         * button's default slot.
         */
        @Configuration
        public static class PlaceholderSettings {
            @Comment("Enable background decoration")
            public boolean enabled = true;

            @Comment("Material for background fill")
            public String material = "BLACK_STAINED_GLASS_PANE";

            @Comment("Custom model data for background")
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            @Comment("Slots for background fill (0-53)")
            public List<Integer> slots = List.of(
                    0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                    17, 18, 26,
                    27, 35, 36, 37, 38, 39,
                    41, 42, 43, 44
            );
        }
    }

    /**
     * Layout for viewing a listed player's equipment: five equipment slots, a return button and a
     * background fill, with the title naming the player through {prefix}{player_name}.
     */
    @Configuration
    public static class InventoryPreview {
        @Comment("Inventory preview menu title")
        public String title = "&8Inventory of {prefix}{player_name}";

        /**
         * The equipment slots sit in the first two rows: helmet 0 above chestplate 9, leggings 1
         * above boots 10, and the offhand at 2; 9 and 10 are row 1, columns 0 and 1.
         */
        @Comment("Slot for helmet")
        public int helmet_slot = 0;
        @Comment("Slot for chestplate")
        public int chestplate_slot = 9;
        @Comment("Slot for leggings")
        public int leggings_slot = 1;
        @Comment("Slot for boots")
        public int boots_slot = 10;
        @Comment("Slot for offhand")
        public int offhand_slot = 2;

        public ReturnButton return_button = new ReturnButton();
        public PlaceholderSettings placeholder = new PlaceholderSettings();

        @Configuration
        public static class ReturnButton {
            public String material = "ARROW";
            public String name = "&aBack to list";
            public List<String> lore = List.of(
                    "&7Click to go back"
            );
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
            /**
             * 8 is the last slot of row 0, the top right.
             */
            public int slot = 8;
        }

        @Configuration
        public static class PlaceholderSettings {
            @Comment("Enable background decoration")
            public boolean enabled = true;

            @Comment("Material for background fill")
            public String material = "BLACK_STAINED_GLASS_PANE";

            @Comment("Custom model data for background")
            public int model_data = 0;

            @Comment("Should the item have enchantment glow?")
            public boolean glow = false;

            /**
             * Columns 3 to 7 of row 0 and columns 3 to 8 of row 1; the equipment slots 0, 1, 2, 9,
             * 10 and the return slot 8 are not in the list.
             */
            @Comment("Slots for background fill (0-53)")
            public List<Integer> slots = List.of(
                    3, 4, 5, 6, 7,
                    12, 13, 14, 15, 16, 17
            );
        }
    }

    /**
     * Item type shared by both custom_items maps; each commands entry is a bracketed tag followed
     * by its argument, as the comment on that field lists.
     */
    @Configuration
    public static class CustomItem {
        @Comment("Enable or disable this specific item")
        public boolean enabled = true;

        public String material = "STONE";
        public String name = "&cCustom Item";
        public List<String> lore = List.of(
                "&7Description line 1",
                "&7Description line 2"
        );
        /**
         * 0 is the top-left slot; the main menu's sample entry overrides it with 13.
         */
        public int slot = 0;
        public int model_data = 0;
        public boolean glow = false;
        public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        @Comment({
                "Actions to perform on click:",
                "  [player] command - Execute command as player",
                "  [console] command - Execute command as console",
                "  [message] text - Send message to player",
                "  [close] - Close inventory",
                "  [sound] SOUND_NAME - Play sound"
        })
        public List<String> commands = List.of("[message] &aYou clicked a custom item!");
    }

    /**
     * Three rows give 27 slots, 0 to 26: formats go in format_slots, the back button defaults to
     * 22, and the fill takes the rest.
     */
    @Configuration
    public static class TeamFormatMenu {
        public String title = "&8Select Team PvP Format";
        public int rows = 3;

        /**
         * Four slots in row 1 at columns 1, 3, 5 and 7, for example 10 = 9 + 1 and 16 = 9 + 7.
         */
        @Comment("Slots where formats will be displayed")
        public List<Integer> format_slots = List.of(10, 12, 14, 16);

        public FormatItem format_item = new FormatItem();
        public BackButton back_button = new BackButton();
        public PlaceholderSettings placeholder = new PlaceholderSettings();

        /**
         * One template for every format, with no slot of its own; {display_name}, {format},
         * {team_size}, {party_size}, {available_arena}, {kit} and {status} carry the values for
         * each format.
         */
        @Configuration
        public static class FormatItem {
            public String name = "{display_name}";
            public List<String> lore = List.of(
                    "&8Team PvP",
                    "",
                    "&7Format: &#FFD93D{format}",
                    "&7Required players: &#FFD93D{team_size}",
                    "&7Your party size: &#FFD93D{party_size}",
                    "&7Available arena: {available_arena}",
                    "&7Default kit: &#AAAAAA{kit}",
                    "",
                    "{status}",
                    "",
                    "&#44D7A8Click to join queue!"
            );
            public int model_data = 0;
            public boolean glow = false;
            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        }

        /**
         * 22 is row 2, column 4, the bottom centre of the three-row menu.
         */
        @Configuration
        public static class BackButton {
            public boolean enabled = true;
            public int slot = 22;
            public String material = "ARROW";
            public String name = "&#FFAA33Back";
            public List<String> lore = List.of("&7Return to PvP menu");
            public int model_data = 0;
            public boolean glow = false;
            public List<String> item_flags = List.of("HIDE_ATTRIBUTES");
        }

        @Configuration
        public static class PlaceholderSettings {
            public boolean enabled = true;
            public String material = "BLACK_STAINED_GLASS_PANE";
            public int model_data = 0;
            public boolean glow = false;
            /**
             * Exactly the 22 slots of 0 to 26 left after removing format slots 10, 12, 14 and 16
             * and back slot 22; moving a format slot or the back button needs a matching edit here
             * to keep the two sets apart.
             */
            public List<Integer> slots = List.of(
                    0, 1, 2, 3, 4, 5, 6, 7, 8,
                    9, 11, 13, 15, 17,
                    18, 19, 20, 21,
                    23, 24, 25, 26
            );
        }
    }
}
