/*
 * Sets up a folder whose plugins directory holds the plug-in jar, plus PlaceholderAPI's jar when
 * asked, and runs a StubServer over it with console output kept in memory. Tests send console
 * lines through run and get back only the output printed since their previous call.
 */
package dev.ua._klaidi4_.spacepvp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import stub.server.StubServer;

/**
 * The stand-in server over a folder whose plugins/ holds the packaged plug-in, as a server owner
 * would set it up.
 */
public final class TestServer {

    public final Path dataFolder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final StubServer server;
    private int read;

    public TestServer(Path dir, boolean placeholderApi) throws IOException {
        Path plugins = Files.createDirectories(dir.resolve("plugins"));
        dataFolder = plugins.resolve("SpacePvP");
        // Jar paths come from system properties; REPLACE_EXISTING lets a restart reuse the same
        // folder.
        Files.copy(Path.of(System.getProperty("plugin.jar")), plugins.resolve("SpacePvP.jar"), REPLACE_EXISTING);
        if (placeholderApi) {
            Files.copy(Path.of(System.getProperty("placeholderapi.jar")), plugins.resolve("PlaceholderAPI.jar"), REPLACE_EXISTING);
        }
        server = new StubServer(dir.toFile(), new PrintStream(out, true, UTF_8));
    }

    public TestServer start() {
        server.start();
        return this;
    }

    /**
     * Runs the console lines and returns what was printed since the last call.
     */
    public String run(String... lines) {
        for (String line : lines) server.handle(line);
        String all = out.toString(UTF_8);
        // read is the length already returned, so each call returns only new output.
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    public void stop() {
        server.stop();
    }

    public static SpacePvP plugin() {
        // Looks the plug-in up through Bukkit's static server, so after a restart it gives the new
        // instance.
        return (SpacePvP) Bukkit.getPluginManager().getPlugin("SpacePvP");
    }
}
