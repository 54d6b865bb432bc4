/*
 * Checks the plug-in's rules at their edges: refused settings, fallbacks for bad values in the
 * config file, interval changes while drops run, the stack modes, inventory overflow, shared
 * rolls, luck dupes and egg filtering. Most tests type console commands as the job tests do. Two
 * of them build objects directly, a second ConfigManager and the LuckDupeChance tiers, to inspect
 * values that no command prints.
 */
package com.example.randomdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;
import com.example.randomdrops.managers.ConfigManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends ServerTestBase {

    @Test
    void refusedSettingsLeaveTheConfigUnchanged() throws Exception {
        start();
        // Each refused line gets one reply; 99999999999 is beyond int range, so it is reported the
        // same way as text that is not a number, and an unknown key is echoed in the casing it was
        // typed in.
        assertEquals(List.of("Drops must be at least 1.", "Drop interval must be at least 1 tick.", "Invalid number.",
                "Invalid number.", "Invalid DropMode. Use: normal, stacks, line.",
                "Invalid LuckDupeChance. Use: huge, large, big, normal, small, tiny.", "Unknown setting: Colour"),
                run("rd setting Drops 0", "rd setting DropsInterval -5", "rd setting Drops many",
                        "rd setting DropsInterval 99999999999", "rd setting DropMode zigzag",
                        "rd setting LuckDupeChance mega", "rd setting Colour red"));
        // The file still equals DEFAULTS, so no refused value was written, even in part.
        assertEquals(DEFAULTS, read("config.yml"));
    }

    @Test
    void handEditedModeAndTierNamesFallBackToDefaults() throws Exception {
        Files.createDirectories(dataFile(""));
        // Unlike the command, which accepts "stacks", the hand-written lower-case mode is expected
        // to be rejected from the file, and MEGA is no tier; both are expected to read back as
        // NORMAL.
        Files.writeString(dataFile("config.yml"), "drop-mode: stacks\nluck-dupe-chance: MEGA\n");
        start();
        // A second ConfigManager reads the same config.yml as the running plug-in and exposes the
        // parsed values.
        ConfigManager config = new ConfigManager((RandomDropsPlugin) server.getPlugin());
        config.loadConfig();
        assertEquals(DropMode.NORMAL, config.getDropMode());
        assertEquals(LuckDupeChance.NORMAL, config.getLuckDupeChance());
    }

    @Test
    void aNewIntervalReachesTheRunningTimer() throws Exception {
        start("Alex");
        run("rd add Alex", "rd start");
        // At tick 100 the default 200-tick interval has not yet run out, so an item within the
        // next 10 ticks can only come from the new interval reaching the timer that is already
        // running.
        server.tick(100);
        run("rd setting DropsInterval 10");
        server.tick(10);
        assertFalse(items("Alex").isEmpty());
    }

    @Test
    void stacksAndLineGiveFullStacks() throws Exception {
        start("Alex");
        run("rd add Alex", "rd setting DropsInterval 1", "rd setting LuckDupe false", "rd setting DropMode stacks", "rd start");
        server.tick(1);
        ItemStack stack = items("Alex").get(0);
        // STACKS raises the amount to the material's own maximum, which differs between materials
        // (64, 16 or 1 in the material list used).
        assertEquals(stack.getMaxStackSize(), stack.getAmount());

        run("rd setting DropMode line", "rd setting Drops 2");
        server.tick(1);
        // Slot 0 holds the stack from the first round; the rest is the LINE round, expected to be
        // nine full stacks of one material even though Drops is 2.
        List<ItemStack> line = items("Alex").subList(1, items("Alex").size());
        assertEquals(9, line.size());
        for (ItemStack item : line) {
            assertEquals(line.get(0).getType(), item.getType());
            assertEquals(item.getMaxStackSize(), item.getAmount());
        }
    }

    @Test
    void whatFindsNoRoomDropsAtTheFeet() throws Exception {
        start("Alex");
        // 36 swords that cannot stack fill the inventory, so the round's item finds no room and is
        // expected as exactly one stack dropped at the feet, whatever its duped amount.
        player("Alex").getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD, 36));
        run("rd add Alex", "rd setting DropsInterval 1", "rd start");
        server.tick(1);
        assertEquals(1, player("Alex").getDropped().size());
        run("stop");

        // One empty slot each: a duped stack larger than the slot holds drops its rest at the feet.
        String[] names = IntStream.range(0, 60).mapToObj(i -> "P" + i).toArray(String[]::new);
        // Sixty players make it very likely that at least one duped roll is larger than the single
        // free slot can hold.
        start(names);
        run("rd setting SendLuckDupeFeedback false", "rd setting LuckDupeChance huge");
        for (String name : names) {
            // 35 × 64 = 2240 stone fill 35 full stacks, which leaves one empty slot.
            player(name).getInventory().addItem(new ItemStack(Material.STONE, 35 * 64));
            run("rd add " + name);
        }
        run("rd start");
        server.tick(1);
        int overflows = 0;
        for (String name : names) {
            int dropped = player(name).getDropped().stream().mapToInt(ItemStack::getAmount).sum();
            // Taking off the 2240 stone leaves only what this round put in the inventory.
            int kept = items(name).stream().mapToInt(ItemStack::getAmount).sum() - 35 * 64;
            // The feedback count must equal what was kept plus what was dropped, so overflow still
            // counts in the message; replacing "x .*" cuts the item name after the count.
            assertEquals(player(name).getMessages().get(0).replaceAll("x .*", "x"), "You received: " + (kept + dropped) + "x");
            overflows += dropped > 0 ? 1 : 0;
        }
        // At least one player must have overflowed, otherwise the overflow path was never
        // exercised.
        assertTrue(overflows > 0);
    }

    @Test
    void everyoneSameGivesEveryPlayerTheSameRoll() throws Exception {
        start("Alex", "Steve");
        run("rd add Alex", "rd add Steve", "rd setting DropsInterval 1", "rd setting LuckDupe false",
                "rd setting Drops 6", "rd setting EveryoneSame true", "rd start");
        server.tick(1);
        // The string forms of the two inventories are compared so that separate but equal stacks
        // match, slot by slot in order.
        assertEquals(items("Alex").toString(), items("Steve").toString());
    }

    @Test
    void luckDupeMultipliesTheAmountAndSaysSo() throws Exception {
        start("Alex");
        // HUGE's weights from 2x up add up to more than 100, so every roll dupes.
        run("rd add Alex", "rd setting DropsInterval 1", "rd setting LuckDupeChance huge", "rd start");
        server.tick(1);
        // One drop of amount 1 is multiplied, so the summed amount equals the dupe multiplier.
        int amount = items("Alex").stream().mapToInt(ItemStack::getAmount).sum();
        // The dupe message is expected first and the received line second, with the item name cut
        // off after the count.
        assertEquals(List.of("You got lucky! Your item duped " + amount + " times!", "You received: " + amount + "x "),
                List.of(player("Alex").getMessages().get(0), player("Alex").getMessages().get(1).replaceAll("x .*", "x ")));
    }

    @Test
    void spawnEggsDropOnlyWhileDoEggsDropIsTrue() throws Exception {
        start("Alex");
        // With 300 drops in a round and four spawn-egg materials in the pool, some egg is very
        // likely to appear once eggs are allowed.
        run("rd add Alex", "rd setting DropsInterval 1", "rd setting LuckDupe false", "rd setting Drops 300",
                "rd setting DoEggsDrop false", "rd start");
        server.tick(1);
        assertFalse(receivedMaterials().stream().anyMatch(name -> name.endsWith("_SPAWN_EGG")));
        // The test relies on this setting rebuilding the pool straight away, since ItemManager
        // otherwise keeps the pool it built when the plug-in enabled.
        run("rd setting DoEggsDrop true");
        server.tick(1);
        // The first round held no egg, so any egg found now came from the second round.
        assertTrue(receivedMaterials().stream().anyMatch(name -> name.endsWith("_SPAWN_EGG")));
    }

    private List<String> receivedMaterials() {
        // Dropped items are counted too, because 300 drops in a round can fill the inventory.
        List<ItemStack> received = new ArrayList<>(items("Alex"));
        received.addAll(player("Alex").getDropped());
        return received.stream().map(item -> item.getType().name()).toList();
    }

    @Test
    void dupeTiersRollOneToTenAndLargerTiersDupeMoreOften() {
        // previous starts at Integer.MAX_VALUE, so the first tier always passes the ordering
        // check.
        int previous = Integer.MAX_VALUE;
        for (LuckDupeChance tier : LuckDupeChance.values()) {
            int dupes = 0;
            // Tiers are taken in the order of values(), from huge down to tiny as the tab
            // suggestions list them, so each tier over 10000 rolls must dupe strictly less often
            // than the one before it.
            for (int roll = 0; roll < 10000; roll++) {
                int multiplier = tier.calculateDupeMultiplier();
                assertTrue(multiplier >= 1 && multiplier <= 10, tier + " rolled " + multiplier);
                // A multiplier of 1 means the roll did not dupe.
                dupes += multiplier > 1 ? 1 : 0;
            }
            assertTrue(dupes < previous, tier + " dupes no less often than the tier above it");
            previous = dupes;
        }
    }
}
