package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gives every drop-enabled online player random items on a repeating timer. It reads the whole
 * configuration fresh on each cycle, so config commands take effect at the next drop.
 */
public class DropScheduler {

    private final RandomDropsPlugin plugin;
    private final PlayerManager playerManager;
    private final ItemManager itemManager;
    private final ConfigManager configManager;
    private BukkitTask dropTask;
    private boolean running = false;

    public DropScheduler(RandomDropsPlugin plugin, PlayerManager playerManager, ItemManager itemManager, ConfigManager configManager) {
        this.plugin = plugin;
        this.playerManager = playerManager;
        this.itemManager = itemManager;
        this.configManager = configManager;
    }

    /**
     * The running flag makes a repeated start() a no-op, so at most one timer task exists.
     */
    public void start() {
        if (running) {
            return;
        }

        running = true;
        scheduleDropTask();
        plugin.getLogger().info("Random Item Drops - by SampleMaker started");
    }
    public void stop() {
        if (!running) {
            return;
        }

        running = false;
        if (dropTask != null) {
            dropTask.cancel();
            dropTask = null;
        }
        plugin.getLogger().info("Random Item Drops stopped");
    }

    // Updates interval when changed in settings
    public void updateInterval() {
        // A restart is needed because runTaskTimer fixes the period when the task is scheduled. If
        // the scheduler is stopped, nothing is scheduled here, and the new interval applies on the
        // next start().
        if (running) {
            stop();
            start();
        }
    }
    private void scheduleDropTask() {
        int interval = configManager.getDropInterval();
        // The first run waits one full interval, and the task then repeats every interval ticks.
        dropTask = new BukkitRunnable() {
            @Override
            public void run() {
                // This lets a task that fires after stop() cancel itself instead of dropping
                // items.
                if (!running) {
                    cancel();
                    return;
                }
                performDrops();
            }
        }.runTaskTimer(plugin, interval, interval);
    }
    private void performDrops() {
        List<Player> onlinePlayers = playerManager.getOnlineDropPlayers();
        if (onlinePlayers.isEmpty()) {
            return;
        }

        int dropsPerInterval = configManager.getDropsPerInterval();
        DropMode mode = configManager.getDropMode();
        boolean sendFeedback = configManager.isSendItemFeedback();
        boolean everyoneSame = configManager.isEveryoneSame();
        boolean luckDupe = configManager.isLuckDupe();
        boolean sendLuckDupeFeedback = configManager.isSendLuckDupeFeedback();
        LuckDupeChance luckDupeChance = configManager.getLuckDupeChance();

        // Shared items, only rolled when everyone gets the same drop
        List<ItemStack> baseItems = everyoneSame ? itemManager.getRandomItems(dropsPerInterval) : null;

        for (Player player : onlinePlayers) {
            // Get items for the player (either same items for everyone or unique)
            List<ItemStack> items = everyoneSame && baseItems != null
                ? cloneItems(baseItems)
                : itemManager.getRandomItems(dropsPerInterval);

            // Apply LuckDupe if enabled
            if (luckDupe) {
                // The dupe is rolled separately for each player and each item, even when
                // everyone-same shares the base items.
                items = applyLuckDupe(items, luckDupeChance, player, sendLuckDupeFeedback);
            }

            // give items to player
            giveItemsToPlayer(player, items, mode);

            //Send feedback if enabled
            if (sendFeedback) {
                // This reads items.get(0), so the amount shown includes any dupe. In STACKS mode
                // it is the full stack size, because giveItemsToPlayer has already set it.
                if (dropsPerInterval == 1) {
                    player.sendMessage("§aYou received: §f" + items.get(0).getAmount() + "x " + formatMaterialName(items.get(0).getType()));
                } else {
                    player.sendMessage("§aYou received §f" + dropsPerInterval + "§a random items!");
                }
            }
        }
    }

    /**
     * Applies the LuckDupe effect to a list of items
     * @param items The original items
     * @param luckDupeChance The chance configuration
     * @param player The player to send feedback to
     * @param sendFeedback Whether to send feedback
     * @return A new list with potentially duplicated items
     */
    private List<ItemStack> applyLuckDupe(List<ItemStack> items, LuckDupeChance luckDupeChance, Player player, boolean sendFeedback) {
        // Returns a new list. Duped entries are clones, while entries with no dupe are the same
        // instances that were passed in.
        List<ItemStack> dupedItems = new ArrayList<>();

        for (ItemStack item : items) {
            int dupeMultiplier = luckDupeChance.calculateDupeMultiplier();
            if (dupeMultiplier > 1) {
                // Create a new item stack with amount multiplied
                ItemStack dupedItem = item.clone();
                // For example, a stack of 3 with a 4x roll becomes 12.
                dupedItem.setAmount(item.getAmount() * dupeMultiplier);
                dupedItems.add(dupedItem);

                // Send feedback about the dupe if enabled
                if (sendFeedback) {
                    player.sendMessage("§6You got lucky! Your item duped §e" + dupeMultiplier + "§6 times!");
                }
            } else {
                // No dupe effect for this item
                dupedItems.add(item);
            }
        }

        return dupedItems;
    }

    private void giveItemsToPlayer(Player player, List<ItemStack> items, DropMode mode) {
        // LINE uses only the material of the first item and ignores its amount and any dupe. It
        // gives nine full stacks, one for each hotbar-sized row.
        if (mode == DropMode.LINE) {
            if (items.size() != 1) {
                items = Collections.singletonList(items.get(0));
            }

            ItemStack item = items.get(0);
            Material material = item.getType();
            int maxStack = material.getMaxStackSize();

            for (int i = 0; i < 9; i++) {
                ItemStack stack = new ItemStack(material, maxStack);
                addToInventoryOrDrop(player, stack);
            }
        } else if (mode == DropMode.STACKS) {
            for (ItemStack item : items) {
                // This overwrites the amount, including any dupe multiplier, with the material's
                // maximum stack size.
                item.setAmount(item.getMaxStackSize());
                addToInventoryOrDrop(player, item);
            }
        } else {
            for (ItemStack item : items) {
                addToInventoryOrDrop(player, item);
            }
        }
    }
    private void addToInventoryOrDrop(Player player, ItemStack item) {
        // Only an empty slot is checked. When there is none, the whole stack is dropped at the
        // player's feet, even if it could have merged into an existing stack. What addItem has no
        // room for, such as a duped stack larger than one slot holds, drops there too.
        if (player.getInventory().firstEmpty() != -1) {
            for (ItemStack leftover : player.getInventory().addItem(item).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            }
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
    }
    private List<ItemStack> cloneItems(List<ItemStack> items) {
        List<ItemStack> clones = new ArrayList<>();
        for (ItemStack item : items) {
            clones.add(item.clone());
        }
        return clones;
    }
    private String formatMaterialName(Material material) {
        // For example, DIAMOND_SWORD becomes "Diamond Sword".
        String name = material.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            if (formatted.length() > 0) {
                formatted.append(" ");
            }
            formatted.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1));
        }
        return formatted.toString();
    }

    public boolean isRunning() {
        return running;
    }
}
