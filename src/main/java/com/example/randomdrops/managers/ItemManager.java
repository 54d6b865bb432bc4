package com.example.randomdrops.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the pool of materials that drops are rolled from. The pool is built when the plug-in
 * enables and rebuilt only through updateItemPool().
 */
public class ItemManager {

    private final ConfigManager configManager;
    private final List<Material> itemPool = new ArrayList<>();
    private final Random random = new Random();

    public ItemManager(ConfigManager configManager) {
        this.configManager = configManager;
        // The pool is built at once, so the config must already be loaded.
        updateItemPool();
    }

    // Every obtainable item; spawn eggs only while do-eggs-drop is true when the pool is built
    public void updateItemPool() {
        boolean dropEggs = configManager.isDropEggs();
        // The pool is cleared first, so turning eggs off also removes eggs pooled earlier.
        itemPool.clear();
        for (Material material : Material.values()) {
            // Legacy constants and materials that can't be held as items never enter the pool.
            if (material.isItem() && !material.isAir() && !material.isLegacy()
                    && (dropEggs || !material.name().endsWith("_SPAWN_EGG"))) {
                itemPool.add(material);
            }
        }
    }

    /**
     * A new list of new stacks, each of one material picked at random from the pool, amount 1.
     */
    public List<ItemStack> getRandomItems(int count) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // An empty pool makes nextInt(0) throw, and a count of zero or less gives an empty
            // list.
            items.add(new ItemStack(itemPool.get(random.nextInt(itemPool.size())), 1));
        }
        return items;
    }
}
