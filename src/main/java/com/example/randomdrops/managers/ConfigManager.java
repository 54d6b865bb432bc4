/*
 * Wraps the plugin's YAML configuration for the drop settings and the luck-dupe settings.
 * loadConfig must run first: it writes a default for any missing key and saves. Until it runs,
 * accessors that go through getConfig throw IllegalStateException. Each getter reads the value
 * live, with a built-in fallback, and each setter writes the value and saves the file at once.
 * DropScheduler reads these getters on every drop cycle, so a change applies to the next drops; a
 * new interval applies only after updateInterval restarts the timer.
 */
package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final RandomDropsPlugin plugin;
    /**
     * Stays null until loadConfig assigns the plugin's configuration object.
     */
    private FileConfiguration config;

    // Default config values
    private static final int DEFAULT_DROP_INTERVAL = 200; // 10 seconds in ticks
    private static final boolean DEFAULT_DROP_EGGS = true;
    /**
     * Stored by name() so getDropMode can parse it back with valueOf.
     */
    private static final DropMode DEFAULT_DROP_MODE = DropMode.NORMAL;
    private static final int DEFAULT_DROPS_PER_INTERVAL = 1;

    private static final boolean DEFAULT_SEND_ITEM_FEEDBACK = true;
    private static final boolean DEFAULT_EVERYONE_SAME = false;

    // dupe
    private static final boolean DEFAULT_LUCK_DUPE = true;
    private static final boolean DEFAULT_SEND_LUCK_DUPE_FEEDBACK = true;
    private static final LuckDupeChance DEFAULT_LUCK_DUPE_CHANCE = LuckDupeChance.NORMAL;

    public ConfigManager(RandomDropsPlugin plugin) {
        this.plugin = plugin;
    }

    // config.yml init and defaults
    public void loadConfig() {
        // saveDefaultConfig writes the bundled config.yml only when no file exists. The contains
        // checks below then fill in any key that an existing file lacks.
        plugin.saveDefaultConfig();
        config = plugin.getConfig();

        // Add default values if they don't exist
        if (!config.contains("drops-interval")) config.set("drops-interval", DEFAULT_DROP_INTERVAL);
        if (!config.contains("do-eggs-drop")) config.set("do-eggs-drop", DEFAULT_DROP_EGGS);
        if (!config.contains("drop-mode")) config.set("drop-mode", DEFAULT_DROP_MODE.name());
        if (!config.contains("drops-per-interval")) config.set("drops-per-interval", DEFAULT_DROPS_PER_INTERVAL);
        if (!config.contains("send-item-feedback")) config.set("send-item-feedback", DEFAULT_SEND_ITEM_FEEDBACK);
        if (!config.contains("everyone-same")) config.set("everyone-same", DEFAULT_EVERYONE_SAME);

        // LuckDupe config options
        if (!config.contains("luck-dupe")) config.set("luck-dupe", DEFAULT_LUCK_DUPE);
        if (!config.contains("send-luck-dupe-feedback")) config.set("send-luck-dupe-feedback", DEFAULT_SEND_LUCK_DUPE_FEEDBACK);
        if (!config.contains("luck-dupe-chance")) config.set("luck-dupe-chance", DEFAULT_LUCK_DUPE_CHANCE.name());

        // Saves the defaults just added, so the file on disk lists every key the getters read.
        saveConfig();
        plugin.getLogger().info("Configuration loaded");
    }
    public void saveConfig() {
        plugin.saveConfig();
    }
    /**
     * Fails fast with a clear message instead of a NullPointerException when the config is read
     * before loadConfig.
     */
    private FileConfiguration getConfig() {
        if (config == null) {
            throw new IllegalStateException("Config has not been loaded. Call loadConfig() first.");
        }
        return config;
    }

    // for the config commands
    public int getDropInterval() {
        // The value is in server ticks: DropScheduler uses it as both the first delay and the
        // repeat period. The default is used when the key is absent or not a number.
        return getConfig().getInt("drops-interval", DEFAULT_DROP_INTERVAL);
    }
    public void setDropInterval(int interval) {
        // Every setter saves straight away, so each change costs one file write.
        getConfig().set("drops-interval", interval);
        saveConfig();
    }

    public boolean isDropEggs() {
        return getConfig().getBoolean("do-eggs-drop", DEFAULT_DROP_EGGS);
    }
    public void setDropEggs(boolean dropEggs) {
        getConfig().set("do-eggs-drop", dropEggs);
        saveConfig();
    }

    public DropMode getDropMode() {
        try {
            // valueOf is case-sensitive, so "normal" or an unknown name throws
            // IllegalArgumentException, and the getter returns NORMAL.
            return DropMode.valueOf(getConfig().getString("drop-mode", DEFAULT_DROP_MODE.name()));
        } catch (IllegalArgumentException e) {
            return DEFAULT_DROP_MODE;
        }
    }
    public void setDropMode(DropMode mode) {
        getConfig().set("drop-mode", mode.name());
        saveConfig();
    }

    public int getDropsPerInterval() {
        // When this is 1, DropScheduler names the single item in its feedback message; otherwise
        // it reports only the count.
        return getConfig().getInt("drops-per-interval", DEFAULT_DROPS_PER_INTERVAL);
    }
    public void setDropsPerInterval(int drops) {
        getConfig().set("drops-per-interval", drops);
        saveConfig();
    }

    public boolean isSendItemFeedback() {
        return getConfig().getBoolean("send-item-feedback", DEFAULT_SEND_ITEM_FEEDBACK);
    }
    public void setSendItemFeedback(boolean value) {
        config.set("send-item-feedback", value);
        saveConfig();
    }

    public boolean isEveryoneSame() {
        return getConfig().getBoolean("everyone-same", DEFAULT_EVERYONE_SAME);
    }
    public void setEveryoneSame(boolean value) {
        getConfig().set("everyone-same", value);
        saveConfig();
    }

    // LuckDupe config methods
    public boolean isLuckDupe() {
        return getConfig().getBoolean("luck-dupe", DEFAULT_LUCK_DUPE);
    }
    public void setLuckDupe(boolean value) {
        getConfig().set("luck-dupe", value);
        saveConfig();
    }

    public boolean isSendLuckDupeFeedback() {
        return getConfig().getBoolean("send-luck-dupe-feedback", DEFAULT_SEND_LUCK_DUPE_FEEDBACK);
    }
    public void setSendLuckDupeFeedback(boolean value) {
        getConfig().set("send-luck-dupe-feedback", value);
        saveConfig();
    }

    public LuckDupeChance getLuckDupeChance() {
        try {
            // Same fallback as getDropMode: a value such as "HUGE " with a trailing space fails
            // valueOf and yields NORMAL.
            return LuckDupeChance.valueOf(getConfig().getString("luck-dupe-chance", DEFAULT_LUCK_DUPE_CHANCE.name()));
        } catch (IllegalArgumentException e) {
            return DEFAULT_LUCK_DUPE_CHANCE;
        }
    }
    public void setLuckDupeChance(LuckDupeChance chance) {
        // Written by name so that getLuckDupeChance round-trips it through valueOf.
        getConfig().set("luck-dupe-chance", chance.name());
        saveConfig();
    }

}
