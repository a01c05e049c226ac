// Stand-in for a Minecraft server: loads plugins/*.jar and plays console steps, printing what players would see.
package stub.server;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class StubServer implements Server {
    private final File directory;
    private final PrintStream out;
    private final StubScheduler scheduler = new StubScheduler(this);
    private final StubPluginManager pluginManager = new StubPluginManager(this);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Map<String, Map<String, Boolean>> permissions = new ConcurrentHashMap<>();
    private final Map<String, StubPlayer> players = new ConcurrentSkipListMap<>();
    private final List<PluginLoader> loaders = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String node) {
            return true;
        }
    };

    public StubServer(File directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = new StubServer(new File("."), System.out);
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.currentTimeMillis() + 50;
        while (!server.stopped) {
            String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line != null) server.handle(line);
            long now = System.currentTimeMillis();
            if (now >= next && !server.stopped) {
                server.scheduler.tick();
                next = Math.max(next + 50, now);
            }
        }
        System.exit(0);
    }

    public void start() {
        Bukkit.setServer(this);
        File[] jars = new File(directory, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) jars = new File[0];
        Arrays.sort(jars);
        for (File jar : jars) load(jar);
        // Plug-ins enable in jar-name order with only PlaceholderAPI moved first. Unlike Bukkit,
        // the depend, softdepend and loadbefore lists in plugin.yml do not change the order.
        pluginManager.plugins.sort(Comparator.comparing(plugin -> !plugin.getName().equals("PlaceholderAPI")));
        for (JavaPlugin plugin : pluginManager.plugins) {
            try {
                plugin.setEnabled(true);
                print("Enabled " + plugin.getName());
            } catch (Throwable t) {
                report("Error while enabling " + plugin.getName(), t);
                disable(plugin);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void load(File jar) {
        try {
            PluginLoader loader = new PluginLoader(jar.toURI().toURL());
            loaders.add(loader);
            Map<String, Object> yml;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                yml = new Yaml().load(in);
            }
            String name = (String) yml.get("name");
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
            Logger logger = new Logger(name, null) {
                public void log(LogRecord record) {
                    String line = "[" + name + "] " + new SimpleFormatter().formatMessage(record);
                    if (record.getThrown() == null) print(line);
                    else report(line, record.getThrown());
                }
            };
            plugin.init(this, name, new File(directory, "plugins/" + name), loader, logger);
            pluginManager.plugins.add(plugin);
            ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).forEach((command, info) -> {
                PluginCommand registered = new PluginCommand(command, plugin);
                if (info instanceof Map<?, ?> map) registered.setUsage((String) map.get("usage"));
                commands.put(key(command), registered);
            });
            ((Map<String, Object>) yml.getOrDefault("permissions", Map.of())).forEach((node, info) ->
                    permissionDefaults.put(node, info instanceof Map<?, ?> map ? map.get("default") : null));
        } catch (Exception | LinkageError e) {
            report("Could not load " + jar.getName(), e);
        }
    }

    // Parent first, then the plug-in's own jar, then the other plug-ins' jars.
    private final class PluginLoader extends URLClassLoader {
        PluginLoader(URL jar) {
            super(new URL[] {jar}, StubServer.class.getClassLoader());
        }

        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return findOwn(name);
            } catch (ClassNotFoundException e) {
                for (PluginLoader other : loaders) {
                    try {
                        if (other != this) return other.findOwn(name);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                throw e;
            }
        }

        private Class<?> findOwn(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> {
                    if (players.containsKey(key(words[1]))) print(words[1] + " is already online");
                    else players.put(key(words[1]), new StubPlayer(this, words[1]));
                }
                case "quit" -> {
                    StubPlayer player = online(words[1]);
                    if (player != null) player.quit();
                    players.remove(key(words[1]));
                }
                case "as" -> {
                    StubPlayer player = online(words[1]);
                    if (player != null) run(player, words[2], Arrays.copyOfRange(words, 3, words.length), true);
                }
                case "click" -> click(words[1], Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right"));
                case "perm" -> permissions.computeIfAbsent(key(words[1]), name -> new ConcurrentHashMap<>())
                        .put(words[2], Boolean.parseBoolean(words[3]));
                case "wait" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        Thread.sleep(50);
                        scheduler.tick();
                    }
                }
                case "stop" -> stop();
                default -> run(console, words[0], Arrays.copyOfRange(words, 1, words.length), true);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            print("Cannot read the step: " + line);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void click(String name, int slot, boolean right) {
        StubPlayer player = online(name);
        if (player == null) return;
        // Only the click event is fired, so items never move whether or not a handler cancels it.
        // On a real server an uncancelled click moves the stack.
        InventoryView view = player.getOpenInventory();
        if (view == null) print(name + " has no inventory open");
        else if (slot < 0 || slot >= view.getTopInventory().getSize()) print("No slot " + slot + " in front of " + name);
        else pluginManager.callEvent(new InventoryClickEvent(view, slot, right ? ClickType.RIGHT : ClickType.LEFT,
                right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL));
    }

    private void run(CommandSender sender, String label, String[] args, boolean complain) {
        PluginCommand command = commands.get(key(label));
        if (command == null) {
            if (complain) print("Unknown command: " + label);
            return;
        }
        try {
            // No permission from plugin.yml is checked before the executor runs, unlike Bukkit's
            // PluginCommand, which tests the command's permission and refuses a sender without it.
            if (!command.getPlugin().isEnabled()) print(command.getPlugin().getName() + " is disabled");
            else if ((command.getExecutor() == null || !command.getExecutor().onCommand(sender, command, label, args))
                    && command.getUsage() != null) sender.sendMessage(command.getUsage().replace("<command>", label));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            report("Unhandled exception executing /" + label, t);
        }
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.plugins);
        Collections.reverse(plugins);
        for (JavaPlugin plugin : plugins) {
            if (!plugin.isEnabled()) continue;
            disable(plugin);
            print("Disabled " + plugin.getName());
        }
        scheduler.shutdown();
        for (PluginLoader loader : loaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void disable(JavaPlugin plugin) {
        try {
            plugin.setEnabled(false);
        } catch (Throwable t) {
            report("Error while disabling " + plugin.getName(), t);
        }
        scheduler.cancelTasks(plugin);
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    private StubPlayer online(String name) {
        StubPlayer player = players.get(key(name));
        if (player == null) print("Unknown player: " + name);
        return player;
    }

    void print(String text) {
        out.println(text.replaceAll("§.", ""));
    }

    void report(String message, Throwable problem) {
        synchronized (out) {
            print(message);
            problem.printStackTrace(out);
        }
    }

    boolean hasPermission(String player, String node) {
        Boolean set = permissions.getOrDefault(key(player), Map.of()).get(node);
        String fallback = String.valueOf(permissionDefaults.get(node));
        // Only the default texts true and not op, or a YAML true, grant a node here. Bukkit also
        // accepts other spellings such as notop and !op, which are refused here.
        return set != null ? set : fallback.equals("true") || fallback.equals("not op");
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        return players.get(key(name));
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        if (sender == console) print("[console] " + line);
        String[] words = line.trim().split("\\s+");
        // An unknown command is skipped without a message and the result is always true. Bukkit's
        // dispatchCommand tells the sender the command is unknown and returns false.
        run(sender, words[0], Arrays.copyOfRange(words, 1, words.length), false);
        return true;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(key(name));
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        // Any size is accepted here, while Bukkit rejects a chest size that is not a multiple of 9
        // with an IllegalArgumentException.
        return new StubInventory(holder, InventoryType.CHEST, size, title);
    }

    public String getBukkitVersion() {
        // This is a fixed text, unlike a real server, which reports its own build.
        return "1.21.1-R0.1-SNAPSHOT";
    }
}
