/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    private final UUID id;
    private final String name;

    public OfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /** Null where the server knows no name for this id. */
    public String getName() {
        return name;
    }
}
