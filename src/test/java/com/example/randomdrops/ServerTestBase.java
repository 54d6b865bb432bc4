/*
 * Gives each test a server on a fresh @TempDir root, with helpers to type console lines, reach
 * files under plugins/RandomDrops and inspect online players. Calling start() again within one
 * test restarts the server on the same root, so saved files carry over.
 */
package com.example.randomdrops;

import com.example.bukkitstub.ConsoleServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in from the build's classes in the stand-in server, in a fresh folder per test. */
abstract class ServerTestBase {
    /**
     * The exact config.yml text that a fresh or reset plug-in is expected to write, key order
     * included.
     */
    static final String DEFAULTS = """
            drops-interval: 200
            do-eggs-drop: true
            drop-mode: NORMAL
            drops-per-interval: 1
            send-item-feedback: true
            everyone-same: false
            luck-dupe: true
            send-luck-dupe-feedback: true
            luck-dupe-chance: NORMAL
            """;

    @TempDir
    Path root;
    ConsoleServer server;

    void start(String... players) throws Exception {
        // Printed output is discarded, but every logged line is still kept in getConsole().
        server = new ConsoleServer(root.toFile(), new PrintStream(OutputStream.nullOutputStream()), players);
        // The plug-in is loaded from target/classes, so the main classes must be built before the
        // tests run.
        server.load(new File("target/classes"));
    }

    /** Runs console lines and returns what reached the console meanwhile. */
    List<String> run(String... lines) {
        // The console size before the lines run marks where this call's output starts.
        int from = server.getConsole().size();
        for (String line : lines) {
            server.runLine(line);
        }
        return List.copyOf(server.getConsole().subList(from, server.getConsole().size()));
    }

    Path dataFile(String name) {
        return root.resolve("plugins/RandomDrops/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(dataFile(name));
    }

    static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    static List<ItemStack> items(String player) {
        // Empty slots are null and are filtered out, so an index counts filled stacks in slot
        // order, not slot numbers.
        return Arrays.stream(player(player).getInventory().getContents()).filter(Objects::nonNull).toList();
    }
}
