/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit;

/**
 * This enum has far fewer constants than Bukkit's Material, so drop pools here are small.
 */
public enum Material {
    AIR(64), CAVE_AIR(64, false), WATER(64, false), LAVA(64, false), FIRE(64, false),
    STONE(64), DIRT(64), GRASS_BLOCK(64), COBBLESTONE(64), OAK_LOG(64), OAK_PLANKS(64), SAND(64), GRAVEL(64),
    GLASS(64), COAL(64), IRON_INGOT(64), GOLD_INGOT(64), DIAMOND(64), EMERALD(64), REDSTONE(64), STICK(64),
    TORCH(64), BREAD(64), APPLE(64), ARROW(64),
    ENDER_PEARL(16), EGG(16), SNOWBALL(16), OAK_SIGN(16), BUCKET(16), HONEY_BOTTLE(16),
    DIAMOND_SWORD(1), IRON_PICKAXE(1), BOW(1), SADDLE(1), SHIELD(1), ELYTRA(1), DIAMOND_CHESTPLATE(1), WATER_BUCKET(1),
    COW_SPAWN_EGG(64), PIG_SPAWN_EGG(64), ZOMBIE_SPAWN_EGG(64), CREEPER_SPAWN_EGG(64),
    LEGACY_STONE(64);

    private final int maxStackSize;
    private final boolean item;

    Material(int maxStackSize) {
        this(maxStackSize, true);
    }

    Material(int maxStackSize, boolean item) {
        this.maxStackSize = maxStackSize;
        this.item = item;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** Whether it can be held as an item; blocks such as WATER cannot. */
    public boolean isItem() {
        return item;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR;
    }

    public boolean isLegacy() {
        return name().startsWith("LEGACY_");
    }
}
