/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    /** The item lies on the ground where it fell; the stand-in records it for the player standing there. */
    public void dropItemNaturally(Location location, ItemStack item) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Bukkit spawns an item entity; this only records it.
            if (player.getLocation().equals(location)) {
                player.getDropped().add(item);
                Bukkit.getServer().print("[" + player.getName() + "] dropped at feet: " + item);
            }
        }
    }
}
