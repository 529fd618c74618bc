/*
 * Drives the plug-in end to end by feeding text lines such as join, give, die, cmd, click, close,
 * wait and punch to StandInServer, then checks the printed output and the YAML files under
 * plugins/GalviDor/Data. The plugins folder is deleted and a new server is built before every
 * test, so no test sees another's data. Calling restart on its own keeps the files but brings no
 * player back online, which the tests use to make a holder offline. The run helper clears the
 * shared output buffer before each batch, so its checks and return value cover only that batch.
 */
package galvidor.galvidor;

import galvidor.galvidor.MenuListeners.onGCI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.simpleyaml.configuration.file.YamlFile;

import server.StandInServer;

// Runs the plug-in in the stand-in server (working folder target/test-run), as a user's input would.
class GalviDorTest {
    /**
     * These are the types alexDied gives, in the order entry() reads them back from slots 0 to 3
     * of the saved entry.
     */
    private static final List<Material> ALEX_DROPS =
            List.of(Material.IRON_HELMET, Material.DIAMOND_CHESTPLATE, Material.ARROW, Material.EMERALD);
    /**
     * The server prints here; only run reads or resets it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Files.walk throws on a missing path, hence the check.
        if (new File("plugins").exists()) {
            try (Stream<Path> paths = Files.walk(Path.of("plugins"))) {
                // Reverse order puts children before their folders, since File.delete removes only
                // empty folders.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // The server comes up only after the folder is gone, so it writes fresh default files.
        restart();
    }

    private void restart() throws ReflectiveOperationException {
        // Autoflush puts each printed line in the buffer before run reads it.
        server = new StandInServer(new PrintStream(output, true));
    }

    /** What the server printed for these lines. */
    private String run(String... lines) {
        // Without the reset, the error check and the returned text would include earlier batches.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // The whole output is the failure message, so a failing test shows what the server
        // printed.
        assertFalse(output.toString().contains("error in"), output.toString());
        return output.toString();
    }

    /** Steve (op) and Alex online; Alex died holding two armour pieces and two stacks. */
    private void alexDied() {
        // Only Steve is op, and 181 shows that Alex, without op, gets No_Perm. The ARROW:16 and
        // EMERALD:5 forms set the amounts, which 157 reads back.
        run("join Steve op", "join Alex", "give Alex IRON_HELMET DIAMOND_CHESTPLATE ARROW:16 EMERALD:5", "die Alex");
    }

    /**
     * Server.print strips colour codes, so the language text is translated and stripped the same
     * way. The file is read at each call, so after a reload this matches the edited text.
     */
    private static String says(String player, String key) {
        return player + " message: " + ChatColor.stripColor(Tools.getColorMSG(GalviDor.getLanguageFile().getString(key)));
    }

    /**
     * This gives null for an empty slot, so assertNull can test for one.
     */
    private static ItemStack seen(String player, int slot) {
        return Bukkit.getPlayer(player).getOpenInventory().getTopInventory().getItem(slot);
    }

    private static String name(ItemStack stack) {
        return ChatColor.stripColor(stack.getItemMeta().getDisplayName());
    }

    /**
     * The file is loaded from disk at every call, so each check sees what the plug-in last saved.
     */
    private static YamlFile data(String player) throws IOException {
        YamlFile file = new YamlFile("plugins/GalviDor/Data/" + player + ".yml");
        file.load();
        return file;
    }

    /**
     * Only slots 0 to 3 are read, enough for alexDied's four stacks; a slot emptied by taking
     * items reads as null.
     */
    private static List<Material> entry(String player, String key) throws IOException {
        Inventory inventory = Tools.fromBase64(data(player).getString(key + ".encodedInventory"), player, 1);
        return Stream.of(inventory.getItem(0), inventory.getItem(1), inventory.getItem(2), inventory.getItem(3))
                .map(stack -> stack == null ? null : stack.getType()).toList();
    }

    /**
     * Tests rely on keys coming back in file order, oldest death first, as 163 checks.
     */
    private static String firstKey(String player) throws IOException {
        return data(player).getKeys(false).iterator().next();
    }

    /** Makes the player's data file unreadable YAML; returns what it held. */
    private static String breakFile(String player) throws IOException {
        // The appended "broken: [" opens a flow sequence that never closes, so the YAML can't be
        // loaded; the returned text lets a test check that the file was left as it was.
        Path file = Path.of("plugins/GalviDor/Data/" + player + ".yml");
        String held = Files.readString(file);
        Files.writeString(file, held + "broken: [");
        return held + "broken: [";
    }

    @Test
    void enablingWritesTheDefaultFilesAndAnswersTheCommand() {
        // On a first start with no deaths, "all" answers No_Data_To_Load.
        String out = run("join Steve op", "cmd Steve invhistory all");
        assertTrue(new File("plugins/GalviDor/config.yml").exists());
        assertTrue(new File("plugins/GalviDor/language.yml").exists());
        assertTrue(out.contains(says("Steve", "No_Data_To_Load")), out);
    }

    @Test
    void aDeathWithEnoughDropsIsKeptBesideTheEarlierOnes() throws Exception {
        alexDied();
        String key = firstKey("Alex");
        assertEquals(ALEX_DROPS, entry("Alex", key));
        // The stack count has to survive the Base64 round trip, not just the type.
        assertEquals(16, Tools.fromBase64(data("Alex").getString(key + ".encodedInventory"), "Alex", 1).getItem(2).getAmount());
        assertEquals("Alex died", data("Alex").getString(key + ".Reason"));
        // The date is two digits, slash, two digits, slash, four digits, then a space and
        // hours:minutes.
        assertTrue(data("Alex").getString(key + ".Date").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        // A second death with a single cookie is also stored, after the first key, and with the
        // nether location.
        run("move Alex nether 10 70 -5", "give Alex COOKIE", "die Alex");
        List<String> keys = List.copyOf(data("Alex").getKeys(false));
        assertEquals(key, keys.get(0));
        assertEquals("nether 10.0 70.0 -5.0 0.0 0.0", data("Alex").getString(keys.get(1) + ".Location"));

        // After MinItems is raised to 2 and reloaded, a one-cookie death adds no key.
        YamlFile config = GalviDor.getConfigurationFile();
        config.set("MinItems", 2);
        config.save();
        run("cmd Steve invhistory reload", "give Alex COOKIE", "die Alex");
        assertEquals(keys, List.copyOf(data("Alex").getKeys(false)));

        // A death while the file can't be read must leave its text unchanged rather than overwrite
        // it.
        String held = breakFile("Alex");
        run("give Alex COOKIE EMERALD", "die Alex");
        assertEquals(held, Files.readString(Path.of("plugins/GalviDor/Data/Alex.yml")));
    }

    @Test
    void invhistoryAnswersHelpRefusalsMenusAndReload() throws Exception {
        alexDied();
        // The console is refused because it isn't a player; an unknown subcommand prints the help.
        assertTrue(run("cmd console invhistory all").contains("console message: This commmand can only be runned by a player"));
        assertTrue(run("cmd Alex invhistory all").contains(says("Alex", "No_Perm")));
        assertTrue(run("cmd Steve invhistory what").contains("Steve message: /invhistory all - Menu of every player"));
        assertTrue(run("cmd Steve invhistory player Nobody").contains(says("Steve", "NoPlayerExists")));
        assertTrue(run("cmd Steve invhistory player Alex").contains("Steve opens: History -> Alex -> 1"));
        assertTrue(run("cmd Steve invhistory all").contains("Steve opens: Inventory History 1"));

        // Switching Local to ES_MX turns the help into Spanish, and the edited Main_Menu_Name
        // titles the main menu. The player-history title stays "History -> Alex".
        YamlFile config = GalviDor.getConfigurationFile();
        config.set("Local", "ES_MX");
        config.save();
        YamlFile language = GalviDor.getLanguageFile();
        language.set("Main_Menu_Name", "&2Muertes");
        language.save();
        assertTrue(run("cmd Steve invhistory reload").contains(says("Steve", "ReloadComplete")));
        assertTrue(run("cmd Steve invhistory").contains("Steve message: /invhistory all - Menu de todos los jugadores"));
        // Alex is the only player with data, so slot 9 of the main menu opens his history.
        String out = run("cmd Steve invhistory all", "click Steve 9");
        assertTrue(out.contains("Steve opens: Muertes 1") && out.contains("Steve opens: History -> Alex -> 1"), out);
    }

    @Test
    void mainMenuPagesOpensAPlayerAndDeletesEverything() {
        run("join Steve op");
        // There are 37 deaths, one per player. Slots 9 to 44 hold 36, so page 2 gets the last one
        // and its slot 10 stays empty.
        for (int i = 0; i < 37; i++) {
            run("join P" + i, "give P" + i + " COOKIE", "die P" + i);
        }
        run("cmd Steve invhistory all");
        assertEquals(Material.COOKIE, seen("Steve", 44).getType());
        assertEquals("NEXT", name(seen("Steve", 53)));
        assertTrue(run("click Steve 53").contains("Steve opens: Inventory History 2"));
        assertEquals("PREVIOUS", name(seen("Steve", 45)));
        assertNull(seen("Steve", 10));
        assertTrue(run("click Steve 45").contains("Steve opens: Inventory History 1"));
        String player = name(seen("Steve", 9));
        assertTrue(run("click Steve 9").contains("Steve opens: History -> " + player + " -> 1"));

        // Clicking 49 on the main menu empties the Data folder.
        assertTrue(run("cmd Steve invhistory all", "click Steve 49").contains(says("Steve", "AllDeleted")));
        assertEquals(0, new File("plugins/GalviDor/Data").list().length);
    }

    @Test
    void playerHistoryPagesGoesBackDeletesAndOpensTheManager() {
        run("join Steve op", "join Alex");
        // 37 deaths fill more than one history page, so paging can be tested.
        for (int i = 0; i < 37; i++) {
            run("give Alex COOKIE", "die Alex");
        }
        run("cmd Steve invhistory player Alex");
        // Page 1 has no previous page, so 45 only plays a bass note.
        assertTrue(run("click Steve 45").contains("Steve sound: BLOCK_NOTE_BLOCK_BASS"));
        assertTrue(run("click Steve 53").contains("Steve opens: History -> Alex -> 2"));
        assertTrue(run("click Steve 45").contains("Steve opens: History -> Alex -> 1"));
        // Slot 9 opens that death's manager, titled "(MANAGER)", and shows its cookie at slot 0.
        assertTrue(run("click Steve 9").contains(" (MANAGER)"));
        assertEquals(Material.COOKIE, seen("Steve", 0).getType());
        assertTrue(run("cmd Steve invhistory player Alex", "click Steve 48").contains("Steve opens: Inventory History 1"));

        // Slot 9 of the main menu reopens Alex's history; clicking 50 there deletes his file.
        assertTrue(run("click Steve 9", "click Steve 50").contains(says("Steve", "DeletedAllMessage")));
        assertFalse(new File("plugins/GalviDor/Data/Alex.yml").exists());
    }

    @Test
    void managerDeletesOneEntryThenTheFileAndGoesBack() throws Exception {
        alexDied();
        run("give Alex COOKIE", "die Alex");
        String second = data("Alex").getKeys(false).stream().skip(1).findFirst().orElseThrow();
        // In the manager, 46 goes back to the main menu and 45 deletes that single entry, leaving
        // the second.
        assertTrue(run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 46").contains("Steve opens: Inventory History 1"));
        assertTrue(run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 45").contains(says("Steve", "DeletedSingleInv")));
        assertEquals(List.of(second), List.copyOf(data("Alex").getKeys(false)));
        run("cmd Steve invhistory player Alex", "click Steve 9");
        // If the file can't be read, deleting reports FailedToDelete and leaves the text as it
        // was.
        String held = breakFile("Alex");
        assertTrue(run("click Steve 45").contains(says("Steve", "FailedToDelete")));
        assertEquals(held, Files.readString(Path.of("plugins/GalviDor/Data/Alex.yml")));
        // With the appended text removed the file loads again, and deleting its last entry removes
        // the file.
        Files.writeString(Path.of("plugins/GalviDor/Data/Alex.yml"), held.replace("broken: [", ""));
        run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 45");
        assertFalse(new File("plugins/GalviDor/Data/Alex.yml").exists());
    }

    @Test
    void giveCertainItemsGivesOneAndTheBackButtonKeepsTheOtherDeath() throws Exception {
        // The first death holds the helmet and arrows, the second the emeralds. Slot 10 is the
        // later death, so 47 there opens its give menu.
        run("join Steve op", "join Alex", "give Alex IRON_HELMET ARROW:16", "die Alex", "give Alex EMERALD:5", "die Alex");
        String first = firstKey("Alex");
        run("cmd Steve invhistory player Alex", "click Steve 10", "click Steve 47");
        assertEquals("BACK", name(seen("Steve", 49)));
        // The emeralds go to Alex, and the slot they left shows onGCI's returned-item marker.
        run("click Steve 0");
        assertEquals(new ItemStack(Material.EMERALD, 5), Bukkit.getPlayer("Alex").getInventory().getItem(0));
        assertEquals(new onGCI().getReturnedItem(), seen("Steve", 0));
        // BACK returns to the history. The emptied second entry is gone and only the first key
        // remains.
        assertTrue(run("click Steve 49").contains("Steve opens: History -> Alex -> 1"));
        assertEquals(List.of(first), List.copyOf(data("Alex").getKeys(false)));

        // Closing the menu saves what was taken. The arrows land in Alex's slot 1 because the
        // emeralds fill slot 0, and the entry keeps only the helmet.
        run("click Steve 9", "click Steve 47", "click Steve 1", "close Steve");
        assertEquals(Material.ARROW, Bukkit.getPlayer("Alex").getInventory().getItem(1).getType());
        assertEquals(Arrays.asList(Material.IRON_HELMET, null, null, null), entry("Alex", first));
        // Taking the last item and closing empties the only entry, so the file is removed.
        run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 47", "click Steve 0", "close Steve");
        assertFalse(new File("plugins/GalviDor/Data/Alex.yml").exists());

        run("give Alex COOKIE", "die Alex", "cmd Steve invhistory player Alex", "click Steve 9", "click Steve 47");
        // Closing while the file can't be read leaves its text unchanged.
        String held = breakFile("Alex");
        run("close Steve");
        assertEquals(held, Files.readString(Path.of("plugins/GalviDor/Data/Alex.yml")));
    }

    @Test
    void giveCertainItemsRefusesAnOfflineHolderOrAFullInventory() throws Exception {
        alexDied();
        // 36 cookies, one per stack, leave Alex no empty slot, so giving is refused and the entry
        // keeps all four stacks.
        run("give Alex" + " COOKIE".repeat(36));
        String out = run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 47", "click Steve 0");
        assertTrue(out.contains(says("Steve", "InvFull")), out);
        assertEquals(ALEX_DROPS, entry("Alex", firstKey("Alex")));

        // After restart only Steve rejoins, so the give menu reports Alex offline.
        restart();
        out = run("join Steve op", "cmd Steve invhistory player Alex", "click Steve 9", "click Steve 47");
        assertTrue(out.contains(says("Steve", "PlayerOffline")), out);
    }

    @Test
    void theOwnerChoosesAndWhatHeLeavesIsSaved() throws Exception {
        alexDied();
        // From the manager, 49 opens the entry for Alex himself, and his copy has no button at
        // slot 49.
        run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 49");
        assertNull(seen("Alex", 49));
        // The arrows go to Alex's empty slot 0. What is left is saved without a gap: the emerald
        // moves up to slot 2.
        run("click Alex 2", "close Alex");
        assertEquals(new ItemStack(Material.ARROW, 16), Bukkit.getPlayer("Alex").getInventory().getItem(0));
        assertEquals(Arrays.asList(Material.IRON_HELMET, Material.DIAMOND_CHESTPLATE, Material.EMERALD, null), entry("Alex", firstKey("Alex")));
    }

    @Test
    void theDisplayCopyCannotBeTakenFrom() {
        alexDied();
        // Slot 51 shows Alex a DISPLAY copy. His click on slot 0 takes nothing: the helmet stays
        // shown and his own slot 0 stays empty.
        String out = run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 51", "click Alex 0");
        assertTrue(out.contains(says("Steve", "DisplayDone").replace("%player%", "Alex")), out);
        assertTrue(out.contains("Alex opens: DISPLAY"), out);
        assertEquals(Material.IRON_HELMET, seen("Alex", 0).getType());
        assertNull(Bukkit.getPlayer("Alex").getInventory().getItem(0));
    }

    @Test
    void teleportCountsDownCanBeCancelledAndIsNotRequestedTwice() {
        run("join Steve op", "join Alex", "move Alex nether 10 70 -5", "give Alex COOKIE", "die Alex");
        // The second request is refused with AlreadyTeleporting. After 45 ticks the countdown has
        // shown 3 through 1 with no teleport, and one more tick moves Steve to the saved nether
        // spot.
        String out = run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 52",
                "cmd Steve invhistory player Alex", "click Steve 9", "click Steve 52", "wait 45");
        assertTrue(out.contains(says("Steve", "AlreadyTeleporting")), out);
        assertTrue(out.contains("Steve title: Teleporting in 3") && out.contains("Steve title: Teleporting in 1"), out);
        assertFalse(out.contains("teleported"), out);
        out = run("wait 1");
        assertTrue(out.contains(says("Steve", "Teleported")) && out.contains("Steve teleported: nether 10.0 70.0 -5.0"), out);

        // A punch during the countdown cancels it, and the 60 ticks that follow bring no teleport.
        out = run("move Steve world 0 64 0", "click Steve 52", "wait 16", "punch Steve", "wait 60");
        assertTrue(out.contains(says("Steve", "TeleportCanceled")), out);
        assertFalse(out.contains("teleported"), out);
    }

    @Test
    void returnEverythingNeedsAnOnlineEmptyHolderThenWearsTheArmour() throws Exception {
        alexDied();
        // Returning everything is refused while Alex holds anything, and again after restart while
        // he is offline.
        assertTrue(run("give Alex COOKIE", "cmd Steve invhistory player Alex", "click Steve 9", "click Steve 53")
                .contains(says("Steve", "NotEmpty")));
        restart();
        assertTrue(run("join Steve op", "cmd Steve invhistory player Alex", "click Steve 9", "click Steve 53")
                .contains(says("Steve", "PlayerOffline")));

        run("join Alex", "cmd Steve invhistory player Alex", "click Steve 9");
        String key = firstKey("Alex");
        // The armour is worn rather than stored. The arrows and emeralds fill slots 0 and 1, and
        // the file of the only entry is removed.
        String out = run("click Steve 53");
        assertTrue(out.contains(says("Steve", "ReturnedItems").replace("%receiver%", "Alex").replace("%key%", key)), out);
        Player alex = Bukkit.getPlayer("Alex");
        assertEquals(Material.IRON_HELMET, alex.getInventory().getHelmet().getType());
        assertEquals(Material.DIAMOND_CHESTPLATE, alex.getInventory().getChestplate().getType());
        assertEquals(new ItemStack(Material.ARROW, 16), alex.getInventory().getItem(0));
        assertEquals(new ItemStack(Material.EMERALD, 5), alex.getInventory().getItem(1));
        assertNull(alex.getInventory().getItem(2));
        assertFalse(new File("plugins/GalviDor/Data/Alex.yml").exists());

        // createInventory builds a 54-slot inventory. Its addItem puts each stack in the next
        // empty slot, so the 37 cookie stacks, of 1 to 37, keep their own slots.
        Inventory cookies = Bukkit.createInventory(null, 54, "drops");
        for (int i = 0; i < 37; i++) {
            cookies.addItem(new ItemStack(Material.COOKIE, i + 1));
        }
        run("give Alex EMERALD", "die Alex");
        YamlFile file = data("Alex");
        // The saved entry is swapped for the 37 cookie stacks.
        file.set(firstKey("Alex") + ".encodedInventory", Tools.toBase64(cookies));
        file.save();
        // The stacks fill Alex's 36 slots in order, so slot 35 holds the stack of 36. The stack of
        // 37 finds no room and is dropped where Alex stands.
        out = run("cmd Steve invhistory player Alex", "click Steve 9", "click Steve 53");
        assertEquals(new ItemStack(Material.COOKIE, 36), alex.getInventory().getItem(35));
        assertTrue(out.contains("drops COOKIE x37 at world 0.0 64.0 0.0"), out);
    }
}
