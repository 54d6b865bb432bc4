/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit;

import com.example.bukkitstub.ConsoleServer;
import java.util.Collection;
import java.util.UUID;
import org.bukkit.entity.Player;

public final class Bukkit {
    private static ConsoleServer server;

    private Bukkit() {
    }

    public static void setServer(ConsoleServer server) {
        // This replaces any earlier server, unlike Bukkit, which refuses a second one.
        Bukkit.server = server;
    }

    public static ConsoleServer getServer() {
        return server;
    }

    /** The online player of that name, in any casing, or null. */
    public static Player getPlayer(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** The server knows the names of online players only; any other id has a null name. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer(id, null);
    }
}
