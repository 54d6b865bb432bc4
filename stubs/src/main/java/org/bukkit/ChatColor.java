/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), GOLD('6'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        // Null throws here, whereas Bukkit gives null back.
        return text.replaceAll("\u00a7.", "");
    }
}
