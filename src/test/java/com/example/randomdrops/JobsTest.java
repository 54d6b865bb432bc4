/*
 * Drives the plug-in end to end by typing console lines, then checks what reached the console, the
 * files in the data folder, and the players' inventories and messages. Each test starts a server
 * with start(), naming the players who are online, and types commands through run(). It moves time
 * on with server.tick(), so scheduled drop rounds fire at exact ticks. run() returns only the
 * lines logged during that call, so a list can be compared exactly against the replies to those
 * commands, in order.
 */
package com.example.randomdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** One test for each job of shared/JOBS.md, as typed at the stand-in server's console. */
class JobsTest extends ServerTestBase {

    @Test
    void enableFillsInTheConfigAndDisableSavesTheList() throws Exception {
        // The data folder must exist before the plug-in starts so that a partial config.yml can be
        // seeded; the test then expects the seeded value of 4 to be kept and every other default
        // key to be added.
        Files.createDirectories(dataFile(""));
        Files.writeString(dataFile("config.yml"), "drops-per-interval: 4\n");
        start("Alex");
        assertTrue(server.getConsole().contains("[RandomDrops] Configuration loaded"));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml").toFile());
        // Each DEFAULTS line reads "key: value", so split(":")[0] gives the key; the whole line is
        // passed as the failure message so a missing key is named.
        DEFAULTS.lines().forEach(line -> assertTrue(config.contains(line.split(":")[0]), line));
        assertEquals(4, config.getInt("drops-per-interval", 0));

        run("rd add Alex", "rd start");
        // "rd add" has already saved the list, so deleting players.yml here means a file found
        // after "stop" can only come from the save in onDisable.
        Files.delete(dataFile("players.yml"));
        // "stop" runs onDisable, and because drops were started the scheduler is expected to log
        // that it stopped.
        assertTrue(run("stop").contains("[RandomDrops] Random Item Drops stopped"));
        assertTrue(read("players.yml").contains(player("Alex").getUniqueId().toString()));
    }

    @Test
    void bareHelpAndUnknownSubcommandsPrintHelp() throws Exception {
        start();
        // "rd fly" is an unknown subcommand; all three lines are expected to print the same
        // 17-line help block headed by the title.
        for (String line : List.of("rd", "rd help", "rd fly")) {
            List<String> out = run(line);
            assertEquals("=== Random Drops Help ===", out.get(0));
            assertEquals(17, out.size());
        }
    }

    @Test
    void onlyOperatorsAndTheConsolePass() throws Exception {
        start("Alex");
        // Alex is not an operator yet, so the add is refused and the list stays empty, as the
        // console's playerlist then shows.
        run("as Alex rd add Alex");
        assertEquals(List.of("You don't have permission to use this command!"), player("Alex").getMessages());
        assertEquals(List.of("No players in the drop list!"), run("rd playerlist"));
        // The reply is at index 1 because index 0 still holds the earlier refusal.
        run("op Alex", "as Alex rd add Alex");
        assertEquals("Added Alex to the drop list!", player("Alex").getMessages().get(1));
    }

    @Test
    void startAndStopSayWhenAlreadyInThatState() throws Exception {
        start();
        // A change of state logs two lines, one from the plug-in's logger with its bracketed
        // prefix and one as the reply to the sender, while a command that changes nothing only
        // replies; so four commands give six lines.
        assertEquals(List.of("[RandomDrops] Random Item Drops - by SampleMaker started", "Random Item Drops - by Sam Sample started!",
                "Random Item Drops are already running!",
                "[RandomDrops] Random Item Drops stopped", "Random Item Drops stopped!",
                "Random Item Drops are not running!"), run("rd start", "rd start", "rd stop", "rd stop"));
    }

    @Test
    void dropListTakesOnlineNames() throws Exception {
        start("Alex", "Steve");
        // "rd add alex" succeeds and replies with "Alex" because the player lookup ignores case;
        // "Nobody" is not online, and Steve is online but not in the list.
        assertEquals(List.of("Usage: /rd add <player>", "Usage: /rd remove <player>", "Player not found!",
                "Added Alex to the drop list!", "Alex is already in the drop list!", "Players in drop list: Alex",
                "Steve is not in the drop list!", "Removed Alex from the drop list!", "No players in the drop list!"),
                run("rd add", "rd remove", "rd add Nobody", "rd add alex", "rd add Alex", "rd playerlist",
                        "rd remove Steve", "rd remove Alex", "rd playerlist"));
    }

    @Test
    void settingsTakeAnyCasingAndAreWrittenAtOnce() throws Exception {
        start();
        // Keys are typed in mixed casing, and values such as "stacks" and "Huge" are expected to
        // be stored upper case as enum names.
        run("rd setting dropsinterval 40", "rd setting DROPS 3", "rd setting DoEggsDrop false", "rd setting dropmode stacks",
                "rd setting SendItemFeedback false", "rd setting EveryoneSame true", "rd setting luckdupe false",
                "rd setting SendLuckDupeFeedback false", "rd setting LuckDupeChance Huge");
        // The exact file text keeps the DEFAULTS key order whatever order the settings were typed
        // in, so the whole config is written out on each change.
        assertEquals("""
                drops-interval: 40
                do-eggs-drop: false
                drop-mode: STACKS
                drops-per-interval: 3
                send-item-feedback: false
                everyone-same: true
                luck-dupe: false
                send-luck-dupe-feedback: false
                luck-dupe-chance: HUGE
                """, read("config.yml"));
    }

    @Test
    void resetStopsEmptiesTheListAndRestoresDefaults() throws Exception {
        start("Alex");
        run("rd add Alex", "rd setting Drops 5", "rd setting DropMode line", "rd setting LuckDupe false", "rd start");
        List<String> out = run("rd reset");
        // The first line of the reply is skipped; the next two are expected to report the stop
        // because drops were running before the reset.
        assertEquals(List.of("Reset completed:", "- Stopped random drops"), out.subList(1, 3));
        assertEquals(DEFAULTS, read("config.yml"));
        // An emptied drop list is saved as an empty YAML sequence.
        assertEquals("players: []\n", read("players.yml"));
        assertEquals(List.of("Random Item Drops are not running!"), run("rd stop"));
    }

    @Test
    void tabSuggestsSubcommandsPlayersKeysAndValues() throws Exception {
        start("Alex", "Steve");
        // Each "tab" line logs its suggestions joined by ", ". A trailing space starts an empty
        // word that matches every candidate, giving "Alex, Steve". A word beyond the last argument
        // gets no suggestions, which logs an empty line.
        assertEquals(List.of("setting, start, stop", "Alex, Steve", "dropsinterval, drops, doeggsdrop, dropmode",
                "stacks", "huge, large, big, normal, small, tiny", ""),
                run("tab rd s", "tab rd remove ", "tab rd setting D", "tab rd setting dropmode S",
                        "tab rd setting LuckDupeChance ", "tab rd start x"));
    }

    @Test
    void eachRoundGivesListedOnlinePlayersTheirDrops() throws Exception {
        start("Alex", "Steve");
        run("rd add Alex", "rd setting DropsInterval 20", "rd setting LuckDupe false", "rd start");
        // With a 20-tick interval, the first 19 ticks bring nothing and the first round lands on
        // tick 20.
        server.tick(19);
        assertTrue(items("Alex").isEmpty());
        server.tick(1);
        // LuckDupe is off, so a single drop has amount 1 and the feedback names the item.
        assertEquals(1, items("Alex").get(0).getAmount());
        assertTrue(player("Alex").getMessages().get(0).startsWith("You received: 1x "));

        run("rd setting Drops 3");
        server.tick(20);
        // Amounts are summed rather than slots counted, because items of one material can share a
        // slot; 1 from the first round plus 3 from this one makes 4.
        assertEquals(4, items("Alex").stream().mapToInt(ItemStack::getAmount).sum());
        // With more than one item in a round, the feedback is expected to give a count instead of
        // naming the items.
        assertEquals("You received 3 random items!", player("Alex").getMessages().get(1));
        // Steve is online but was never added, so he gets neither items nor messages.
        assertTrue(items("Steve").isEmpty() && player("Steve").getMessages().isEmpty());
    }

    @Test
    void theDropListOutlastsARestart() throws Exception {
        start("Alex", "Steve");
        UUID alex = player("Alex").getUniqueId();
        // "stop" disables the plug-in after the list holding Alex has been saved.
        run("rd add Alex", "rd setting DropsInterval 1", "stop");

        // The second server uses the same temp root, so players.yml is read back; Alex is offline,
        // so the list can only show his UUID.
        start("Steve");
        assertEquals(List.of("Players in drop list: " + alex), run("rd playerlist"));
        run("rd start");
        // Five 1-tick rounds pass, but Steve is not in the list and Alex is not online, so nobody
        // receives anything.
        server.tick(5);
        assertTrue(items("Steve").isEmpty());
        run("stop");

        // Alex comes back under the same id derived from his name, so the saved entry matches him
        // and the round at tick 1 reaches him.
        start("Alex");
        run("rd start");
        server.tick(1);
        assertFalse(items("Alex").isEmpty());
    }
}
