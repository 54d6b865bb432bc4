/*
 * Handles the /rd command and its tab completion for a random item drop feature. onCommand checks
 * the randomdrops.use permission, then dispatches on the first argument: it starts or stops the
 * shared DropScheduler, edits the drop list held by PlayerManager, changes one setting through
 * ConfigManager, or resets everything, and a missing or unknown subcommand prints help. The
 * setting handler checks each value before storing it and refreshes ItemManager's item pool or the
 * scheduler's interval when a setting affects them. onTabComplete suggests words by argument
 * position, then keeps only those that start with what has been typed so far.
 */
package com.example.randomdrops.commands;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;
import com.example.randomdrops.managers.ConfigManager;
import com.example.randomdrops.managers.DropScheduler;
import com.example.randomdrops.managers.ItemManager;
import com.example.randomdrops.managers.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Serves both as executor and as tab completer, so the subcommand and setting names accepted in
 * onCommand and handleSetting are listed a second time in onTabComplete, and the two lists have to
 * be kept in step by hand.
 */
public class RandomDropsCommand implements CommandExecutor, TabCompleter {
    private final RandomDropsPlugin plugin;
    private final PlayerManager playerManager;
    private final DropScheduler dropScheduler;
    private final ConfigManager configManager;
    private final ItemManager itemManager;
    
    /**
     * Only stores the managers it is given; every handler below works on these shared instances,
     * so a change made here (a new interval, a cleared player list) is what the rest of the plugin
     * sees.
     */
    public RandomDropsCommand(RandomDropsPlugin plugin, PlayerManager playerManager, 
                             DropScheduler dropScheduler, ConfigManager configManager, ItemManager itemManager) {
        this.plugin = plugin;
        this.playerManager = playerManager;
        this.dropScheduler = dropScheduler;
        this.configManager = configManager;
        this.itemManager = itemManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes before the argument check, so a sender without
        // randomdrops.use gets only the denial message, even for plain help.
        if (!sender.hasPermission("randomdrops.use")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }
        
        // With no arguments there is no subcommand to read, and args[0] below would throw, so help
        // is shown instead.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        
        // Lower-casing makes subcommands case-insensitive, so "/rd START" and "/rd start" run the
        // same branch.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "start":
                // Checking isRunning first keeps start from being called on a scheduler that is
                // already running; the same guard on stop keeps it from being stopped twice.
                if (dropScheduler.isRunning()) {
                    sender.sendMessage(ChatColor.YELLOW + "Random Item Drops are already running!");
                } else {
                    dropScheduler.start();
                    sender.sendMessage(ChatColor.GREEN + "Random Item Drops - by Sam Sample started!");
                }
                break;
                
            case "stop":
                if (!dropScheduler.isRunning()) {
                    sender.sendMessage(ChatColor.YELLOW + "Random Item Drops are not running!");
                } else {
                    dropScheduler.stop();
                    sender.sendMessage(ChatColor.RED + "Random Item Drops stopped!");
                }
                break;
                
            case "add":
                // args[1] is read only after this length check; "/rd add" alone gets the usage
                // line and returns early, skipping the shared return at the end.
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd add <player>");
                    return true;
                }
                handleAddPlayer(sender, args[1]);
                break;
                
            case "remove":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd remove <player>");
                    return true;
                }
                handleRemovePlayer(sender, args[1]);
                break;
                
            case "playerlist":
                handlePlayerList(sender);
                break;
                
            case "setting":
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd setting <key> <value>");
                    return true;
                }
                handleSetting(sender, args[1], args[2]);
                break;
                
            case "help":
                sendHelp(sender);
                break;
                
            case "reset":
                handleReset(sender);
                break;
                
            default:
                sendHelp(sender);
                break;
        }
        
        // Every path returns true, so Bukkit never prints the command's own usage text; all error
        // feedback comes from the messages above.
        return true;
    }
    
    private void handleAddPlayer(CommandSender sender, String playerName) {
        // Bukkit.getPlayer looks up online players only, so a player who is offline gets "Player
        // not found!" even when they are already in the list; removal has the same limit.
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return;
        }
        
        // The boolean from addPlayer chooses the reply: true reports the addition, and false is
        // reported as the player already being listed.
        if (playerManager.addPlayer(target.getUniqueId())) {
            sender.sendMessage(ChatColor.GREEN + "Added " + target.getName() + " to the drop list!");
        } else {
            sender.sendMessage(ChatColor.YELLOW + target.getName() + " is already in the drop list!");
        }
    }
    
    private void handleRemovePlayer(CommandSender sender, String playerName) {
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return;
        }
        
        if (playerManager.removePlayer(target.getUniqueId())) {
            sender.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + " from the drop list!");
        } else {
            sender.sendMessage(ChatColor.YELLOW + target.getName() + " is not in the drop list!");
        }
    }
    
    private void handlePlayerList(CommandSender sender) {
        // Names come from PlayerManager in its own order, and the empty case gets its own message
        // rather than an empty "Players in drop list: " line.
        List<String> playerNames = playerManager.getPlayerNames();
        if (playerNames.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "No players in the drop list!");
        } else {
            sender.sendMessage(ChatColor.GREEN + "Players in drop list: " + String.join(", ", playerNames));
        }
    }
    
    private void handleSetting(CommandSender sender, String key, String value) {
        // Keys match case-insensitively, so "DropsInterval", as written in the help text, reaches
        // the "dropsinterval" case, while the value keeps its original case until each branch
        // handles it.
        switch (key.toLowerCase()) {
            case "dropsinterval":
                try {
                    // A non-number or a number outside int range, such as "abc" or "99999999999",
                    // throws NumberFormatException and gets "Invalid number."; "0" or "-5" parses
                    // and is turned away by the check below.
                    int ticks = Integer.parseInt(value);
                    if (ticks >= 1) {
                        // The new interval is stored before updateInterval is called, so the
                        // scheduler is told to update only once the config already holds the
                        // value; an invalid value touches neither.
                        configManager.setDropInterval(ticks);
                        dropScheduler.updateInterval(); // Update the scheduler interval
                        sender.sendMessage(ChatColor.GREEN + "Drop interval set to " + ticks + " ticks.");
                    } else {
                        sender.sendMessage(ChatColor.RED + "Drop interval must be at least 1 tick.");
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid number.");
                }
                break;
                
            case "doeggsdrop":
                // Any value other than a case-insensitive "true" counts as false, so "yes" or "1"
                // switches eggs off; the item pool is rebuilt right away so the change applies
                // without a restart. The other true/false settings parse their values the same
                // way.
                configManager.setDropEggs(value.equalsIgnoreCase("true"));
                itemManager.updateItemPool();
                sender.sendMessage(ChatColor.GREEN + "DoEggsDrop set to " + value.equalsIgnoreCase("true"));
                break;
                
            case "dropmode":
                try {
                    // The value is upper-cased to match the enum constant names: "Stacks" becomes
                    // STACKS, and an unknown name makes valueOf throw IllegalArgumentException,
                    // leaving the current mode unchanged.
                    DropMode mode = DropMode.valueOf(value.toUpperCase());
                    configManager.setDropMode(mode);
                    sender.sendMessage(ChatColor.GREEN + "DropMode set to " + mode.name().toLowerCase());
                } catch (IllegalArgumentException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid DropMode. Use: normal, stacks, line.");
                }
                break;

            case "drops":
                try {
                    // Validated like the interval: it must parse as an int and be at least 1, and
                    // otherwise the stored value is left as it was.
                    int drops = Integer.parseInt(value);
                    if (drops >= 1) {
                        configManager.setDropsPerInterval(drops);
                        sender.sendMessage(ChatColor.GREEN + "Drops per interval set to " + drops);
                    } else {
                        sender.sendMessage(ChatColor.RED + "Drops must be at least 1.");
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid number.");
                }
                break;
                
            case "senditemfeedback":
                configManager.setSendItemFeedback(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "SendItemFeedback set to " + value.equalsIgnoreCase("true"));
                break;
                
            case "everyonesame":
                configManager.setEveryoneSame(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "EveryoneSame set to " + value.equalsIgnoreCase("true"));
                break;
                
            case "luckdupe":
                configManager.setLuckDupe(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "LuckDupe set to " + value.equalsIgnoreCase("true"));
                break;
                
            case "sendluckdupefeedback":
                configManager.setSendLuckDupeFeedback(value.equalsIgnoreCase("true"));
                sender.sendMessage(ChatColor.GREEN + "SendLuckDupeFeedback set to " + value.equalsIgnoreCase("true"));
                break;
                
            case "luckdupechance":
                try {
                    // Parsed the same way as DropMode: "Tiny" becomes TINY, and a name that is not
                    // a constant of LuckDupeChance falls into the catch block without changing the
                    // config.
                    LuckDupeChance chance = LuckDupeChance.valueOf(value.toUpperCase());
                    configManager.setLuckDupeChance(chance);
                    sender.sendMessage(ChatColor.GREEN + "LuckDupeChance set to " + chance.name().toLowerCase());
                } catch (IllegalArgumentException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid LuckDupeChance. Use: huge, large, big, normal, small, tiny.");
                }
                break;
                
            default:
                sender.sendMessage(ChatColor.RED + "Unknown setting: " + key);
                break;
        }
    }
    
    /**
     * The order matters: drops are stopped before the list is cleared, so the scheduler is not
     * running while its players are being removed, and the empty list is saved before the settings
     * are rewritten.
     */
    private void handleReset(CommandSender sender) {
        // Stop drops if they're running
        if (dropScheduler.isRunning()) {
            dropScheduler.stop();
        }
        
        // Clear all players from the drop list
        playerManager.getDropPlayers().clear();
        // The list is cleared through the collection returned by getDropPlayers, so savePlayers is
        // needed afterwards to persist the now empty list.
        playerManager.savePlayers();
        
        // Reset all config values to defaults
        configManager.setDropInterval(200); // 10 seconds default
        configManager.setDropEggs(true);
        configManager.setDropMode(DropMode.NORMAL);
        configManager.setDropsPerInterval(1); // default: 1 drop
        configManager.setEveryoneSame(false);
        configManager.setSendItemFeedback(true);
        configManager.setLuckDupe(true);
        configManager.setSendLuckDupeFeedback(true);
        // After the defaults are written, the item pool is rebuilt, because DoEggsDrop has just
        // been set to true and the pool may still lack the eggs. The summary sent below is fixed
        // text and must be edited along with these values.
        configManager.setLuckDupeChance(LuckDupeChance.NORMAL);
        
        // Update item pool to reflect eggs being enabled
        itemManager.updateItemPool();
        
        sender.sendMessage(ChatColor.GREEN + "Reset completed:");
        sender.sendMessage(ChatColor.YELLOW + "- Stopped random drops");
        sender.sendMessage(ChatColor.YELLOW + "- Removed all players from drop list");
        sender.sendMessage(ChatColor.YELLOW + "- Reset all settings to defaults:");
        sender.sendMessage(ChatColor.YELLOW + "  * DropsInterval: 200 ticks");
        sender.sendMessage(ChatColor.YELLOW + "  * DoEggsDrop: true");
        sender.sendMessage(ChatColor.YELLOW + "  * DropMode: normal");
        sender.sendMessage(ChatColor.YELLOW + "  * Drops: 1");
        sender.sendMessage(ChatColor.YELLOW + "  * EveryoneSame: false");
        sender.sendMessage(ChatColor.YELLOW + "  * SendItemFeedback: true");
        sender.sendMessage(ChatColor.YELLOW + "  * LuckDupe: true");
        sender.sendMessage(ChatColor.YELLOW + "  * SendLuckDupeFeedback: true");
        sender.sendMessage(ChatColor.YELLOW + "  * LuckDupeChance: normal");
    }
    
    /**
     * The listed keys use mixed case for readability; handleSetting accepts them in any case.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Random Drops Help ===");
        sender.sendMessage(ChatColor.YELLOW + "/rd help" + ChatColor.WHITE + " - Show this help message");
        sender.sendMessage(ChatColor.YELLOW + "/rd start" + ChatColor.WHITE + " - Start random drops");
        sender.sendMessage(ChatColor.YELLOW + "/rd stop" + ChatColor.WHITE + " - Stop random drops");
        sender.sendMessage(ChatColor.YELLOW + "/rd add <player>" + ChatColor.WHITE + " - Add player to drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd remove <player>" + ChatColor.WHITE + " - Remove player from drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd playerlist" + ChatColor.WHITE + " - Show players in drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DropsInterval <ticks>" + ChatColor.WHITE + " - Set drop interval");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting Drops <number>" + ChatColor.WHITE + " - Set how many items are dropped");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DoEggsDrop <true/false>" + ChatColor.WHITE + " - Toggle dropping spawn eggs");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DropMode <normal/stacks/line>" + ChatColor.WHITE + " - Set drop mode");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting SendItemFeedback <true/false>" + ChatColor.WHITE + " - Toggle 'You received...' messages");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting EveryoneSame <true/false>" + ChatColor.WHITE + " - Everyone receives the same item");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting LuckDupe <true/false>" + ChatColor.WHITE + " - Enable luck dupe system");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting SendLuckDupeFeedback <true/false>" + ChatColor.WHITE + " - Toggle luck dupe messages");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting LuckDupeChance <huge/large/big/normal/small/tiny>" + ChatColor.WHITE + " - Set luck dupe chances");
        // The reset line names only part of what handleReset does; that method also restores every
        // setting to its default.
        sender.sendMessage(ChatColor.YELLOW + "/rd reset" + ChatColor.WHITE + " - Reset plugin (stop drops, clear players, enable eggs)");
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Candidates are collected by argument position and then filtered by a case-insensitive
        // prefix match on the last argument. For example, "/rd setting dr" keeps dropsinterval,
        // drops and dropmode, and an empty last argument keeps every candidate.
        List<String> completions = new ArrayList<>();
        
        // args.length counts the word being typed, so 1 means the subcommand is still being
        // entered and 2 means its first argument.
        if (args.length == 1) {
            completions.addAll(Arrays.asList("help", "setting", "start", "stop", "add", "remove", "playerlist", "reset"));
        } else if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            switch (subCommand) {
                case "add":
                case "remove":
                    // Return online player names
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        completions.add(player.getName());
                    }
                    break;
                case "setting":
                    // These are lower-case forms of the keys matched in handleSetting.
                    completions.addAll(Arrays.asList("dropsinterval", "drops", "doeggsdrop", "dropmode", "senditemfeedback", "everyonesame", "luckdupe", "sendluckdupefeedback", "luckdupechance"));
                    break;
            }
        } else if (args.length == 3) {
            // Values are suggested only after "setting" and only for keys with a fixed set of
            // choices; numeric keys such as dropsinterval and drops get no suggestions.
            if (args[0].equalsIgnoreCase("setting")) {
                String key = args[1].toLowerCase();
                switch (key) {
                    case "dropmode":
                        completions.addAll(Arrays.asList("normal", "stacks", "line"));
                        break;
                    case "doeggsdrop":
                    case "senditemfeedback":
                    case "everyonesame":
                    case "luckdupe":
                    case "sendluckdupefeedback":
                        completions.addAll(Arrays.asList("true", "false"));
                        break;
                    case "luckdupechance":
                        // These names mirror the message in handleSetting; each has to be a
                        // LuckDupeChance constant once upper-cased, or valueOf turns it down.
                        completions.addAll(Arrays.asList("huge", "large", "big", "normal", "small", "tiny"));
                        break;
                }
            }
        }
        
        // Filter completions based on current input
        return completions.stream()
            .filter(completion -> completion.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
            .toList();
    }
}
