/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit;

public record Location(World world, double x, double y, double z) {
}
