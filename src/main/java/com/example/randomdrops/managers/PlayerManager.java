package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps the drop list by player UUID and saves it to players.yml in the data folder, so the list
 * outlasts a restart. The saved list is read once, when the plug-in enables.
 */
public class PlayerManager {

    private final RandomDropsPlugin plugin;
    private final File playersFile;
    /**
     * Insertion order is kept, so the list and players.yml show players in the order they were
     * added, and a UUID is held at most once.
     */
    private final Set<UUID> dropPlayers = new LinkedHashSet<>();

    public PlayerManager(RandomDropsPlugin plugin) {
        this.plugin = plugin;
        this.playersFile = new File(plugin.getDataFolder(), "players.yml");
        // A missing file reads as empty and gives an empty list. An entry that is not a UUID makes
        // fromString throw.
        for (String uuid : YamlConfiguration.loadConfiguration(playersFile).getStringList("players")) {
            dropPlayers.add(UUID.fromString(uuid));
        }
    }

    // Both return whether the list changed, and save it
    public boolean addPlayer(UUID uuid) {
        boolean added = dropPlayers.add(uuid);
        // The list is saved even when nothing changed.
        savePlayers();
        return added;
    }
    public boolean removePlayer(UUID uuid) {
        boolean removed = dropPlayers.remove(uuid);
        savePlayers();
        return removed;
    }

    public Set<UUID> getDropPlayers() {
        // This is the live set, so changes made through it are saved only by a later
        // savePlayers().
        return dropPlayers;
    }

    /**
     * A failed write is logged, not thrown, so a command or shutdown goes on.
     */
    public void savePlayers() {
        YamlConfiguration data = new YamlConfiguration();
        data.set("players", dropPlayers.stream().map(UUID::toString).toList());
        try {
            data.save(playersFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save players.yml: " + e.getMessage());
        }
    }

    // Names of listed players, online or not; the UUID stands in where the server knows no name
    public List<String> getPlayerNames() {
        List<String> names = new ArrayList<>();
        for (UUID uuid : dropPlayers) {
            String name = Bukkit.getOfflinePlayer(uuid).getName();
            names.add(name != null ? name : uuid.toString());
        }
        return names;
    }

    public List<Player> getOnlineDropPlayers() {
        // The result follows the server's online order, not the list's order.
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (dropPlayers.contains(player.getUniqueId())) {
                players.add(player);
            }
        }
        return players;
    }
}
