/*
 * Static helpers shared across the plugin: text with & colour codes translated for players and the
 * console, a sound played at the player's own position at volume 1, random alphanumeric keys, and
 * a round trip of an inventory through Base64. toBase64 writes the slot count and then each slot's
 * stack in order, and fromBase64 reads back exactly that layout, so the two must change together.
 */
package galvidor.galvidor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class Tools {

    /**
     * There are 62 characters, so a key of length n has 62^n possible values; for example, 8
     * characters give 218,340,105,584,896.
     */
    private static final String ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    public static String getColorMSG(String message) {
        // An & followed by a colour or format code becomes a section sign, so "&aHi" shows as a
        // green "Hi".
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public static void playerMessage(Player player, String message) {
        player.sendMessage(getColorMSG(message));
    }

    public static void consoleColorMessage(String message) {
        Bukkit.getConsoleSender().sendMessage(getColorMSG(message));
    }

    public static void playSound(Player player, Sound sound, float pitch) {
        player.playSound(player.getLocation(), sound, 1F, pitch);
    }

    /**
     * A random key of letters and digits, as used for each death in a player's file
     */
    public static String getAlphaNumericString(int length) {
        StringBuilder builder = new StringBuilder();
        // A length of 0 or less gives an empty string.
        for (int i = 0; i < length; i++) {
            builder.append(ALPHA_NUMERIC.charAt(random.nextInt(ALPHA_NUMERIC.length())));
        }
        return builder.toString();
    }

    /**
     * The inventory's size and its stacks, slot by slot, as one Base64 text
     */
    public static String toBase64(Inventory inventory) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed at the end of the try block, which flushes its buffered data before
        // toByteArray reads the bytes; reading them inside the block could miss the last writes.
        try (BukkitObjectOutputStream output = new BukkitObjectOutputStream(bytes)) {
            output.writeInt(inventory.getSize());
            for (int i = 0; i < inventory.getSize(); i++) {
                // Empty slots are written as null, which keeps every stack at its slot index.
                output.writeObject(inventory.getItem(i));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not encode the inventory", e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Reads back what toBase64 wrote into an inventory titled with the given name
     * The format is the version of that text: 1, the only one toBase64 writes
     */
    public static Inventory fromBase64(String encoded, String name, int format) throws IOException {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        try (BukkitObjectInputStream input = new BukkitObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The size comes from the encoded text and must be one that createInventory accepts, a
            // multiple of 9 up to 54, such as 36.
            Inventory inventory = Bukkit.createInventory(null, input.readInt(), name);
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, (ItemStack) input.readObject());
            }
            return inventory;
        } catch (ClassNotFoundException e) {
            throw new IOException("Could not decode the inventory", e);
        }
    }
}
