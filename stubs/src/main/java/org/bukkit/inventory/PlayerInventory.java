/* Stand-in for the Bukkit API, which no registry here serves: only the members RandomDrops calls. */
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A player's 36 storage slots. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private final Player holder;

    public PlayerInventory(Player holder) {
        this.holder = holder;
    }

    /** The first empty slot, or -1 when all are full. */
    public int firstEmpty() {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Fills stacks of the same material and then empty slots, never past the material's maximum
     * stack size; what finds no room is returned by the index of the item it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int left = item.getAmount();
            // Slots fill in index order; Bukkit first tops up partial stacks, then empty slots.
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = new ItemStack(item.getType(), 0);
                }
                if (slots[slot].getType() == item.getType()) {
                    int moved = Math.min(left, item.getMaxStackSize() - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    left -= moved;
                }
            }
            Bukkit.getServer().print("[" + holder.getName() + "] inventory: +" + (item.getAmount() - left) + " " + item.getType());
            if (left > 0) {
                leftover.put(i, new ItemStack(item.getType(), left));
            }
        }
        return leftover;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }
}
