/*
 * Stand-in for a Minecraft server, which no registry here serves: the host's part and no more. It
 * loads one plug-in from its jar or classes folder, ticks 20 times a second, puts the players
 * named at the start online, and runs the lines typed at its console between ticks.
 */
package com.example.bukkitstub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    private final File pluginsFolder;
    private final PrintStream out;
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final List<String> console = new ArrayList<>();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            log(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;
    private String pluginName;

    /** Each player gets the offline-mode id of the name, so the same name is the same player after a restart. */
    public ConsoleServer(File root, PrintStream out, String... playerNames) {
        this.pluginsFolder = new File(root, "plugins");
        this.out = out;
        World world = new World();
        for (String name : playerNames) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            players.add(new Player(id, name, new Location(world, players.size() * 16, 64, 0)));
        }
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out, Arrays.copyOfRange(args, 1, args.length));
        server.load(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                server.log("Console input failed: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    if (!server.runLine(line)) {
                        return;
                    }
                } catch (RuntimeException e) {
                    server.log("Error: " + e);
                }
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }

    /** Reads plugin.yml, registers the commands it declares, loads the main class and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File pluginFile) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        pluginName = (String) description.get("name");
        for (String name : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(name.toLowerCase(), new PluginCommand(name));
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, loader, pluginName);
        log("Enabling " + pluginName + " v" + description.get("version"));
        // A Bukkit server calls onLoad before onEnable; this stub calls only onEnable.
        plugin.onEnable();
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean runLine(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "stop" -> {
                log("Disabling " + pluginName);
                plugin.onDisable();
                tasks.clear();
                return false;
            }
            case "op" -> {
                player(rest).setOp(true);
                log("Made " + rest + " a server operator");
            }
            case "as" -> {
                String[] parts = rest.split(" ", 2);
                dispatch(player(parts[0]), parts.length > 1 ? parts[1] : "");
            }
            case "tab" -> log(String.join(", ", tabComplete(consoleSender, rest)));
            default -> dispatch(consoleSender, line);
        }
        return true;
    }

    /** Runs a command line, as typed after the slash, for that sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Known: " + String.join(", ", commands.keySet()));
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The suggestions for the last word of a command line; a trailing space starts an empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        if (words.length == 1) {
            return commands.keySet().stream().filter(name -> name.startsWith(words[0].toLowerCase())).toList();
        }
        PluginCommand command = getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (BukkitTask task : new ArrayList<>(tasks)) {
                task.tick();
            }
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }

    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /** A line that reaches the console: kept, and printed without colour codes. */
    public void log(String line) {
        console.add(ChatColor.stripColor(line));
        print(line);
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public List<String> getConsole() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }
}
