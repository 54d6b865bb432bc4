package com.example.randomdrops;

import com.example.randomdrops.commands.RandomDropsCommand;
import com.example.randomdrops.managers.ConfigManager;
import com.example.randomdrops.managers.DropScheduler;
import com.example.randomdrops.managers.ItemManager;
import com.example.randomdrops.managers.PlayerManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads. It creates one instance of each manager and hands the same
 * instances to the scheduler and the command. Drops start only with /rd start.
 */
public class RandomDropsPlugin extends JavaPlugin {
    private PlayerManager playerManager;
    private DropScheduler dropScheduler;

    @Override
    public void onEnable() {
        ConfigManager configManager = new ConfigManager(this);
        configManager.loadConfig();
        // The config is loaded first because the ItemManager constructor builds its pool from
        // do-eggs-drop.
        playerManager = new PlayerManager(this);
        ItemManager itemManager = new ItemManager(configManager);
        dropScheduler = new DropScheduler(this, playerManager, itemManager, configManager);

        RandomDropsCommand command = new RandomDropsCommand(this, playerManager, dropScheduler, configManager, itemManager);
        // plugin.yml must declare rd, since getCommand gives null for a command it does not
        // declare.
        PluginCommand rd = getCommand("rd");
        rd.setExecutor(command);
        rd.setTabCompleter(command);
    }

    @Override
    public void onDisable() {
        dropScheduler.stop();
        // This rewrites players.yml from memory, so a file removed while the server ran is back
        // after shutdown.
        playerManager.savePlayers();
    }
}
