/*
 * Supplies fixed lists of armor materials by slot. Each list is built fresh on every call with
 * Arrays.asList, so callers get a fixed-size list they cannot add to or remove from. The helmet
 * list holds six entries because it includes the turtle shell, while the other three hold five,
 * from leather through diamond.
 */
package galvidor.galvidor;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

public class ArmorContents_1_13_TO_1_15 {
    private static List<Material> helmet, chestplate, leggings, boots;

    /**
     * The order runs leather, chainmail, iron, golden, then turtle before diamond, so a position
     * in this list is not a strict tier ranking.
     */
    public static List<Material> getHelmets() {
        return Arrays.asList(
               Material.LEATHER_HELMET,
               Material.CHAINMAIL_HELMET,
               Material.IRON_HELMET,
               Material.GOLDEN_HELMET,
               Material.TURTLE_HELMET,
               Material.DIAMOND_HELMET);
    }

    public static List<Material> getChestplates() {
        return Arrays.asList(
               Material.LEATHER_CHESTPLATE,
               Material.CHAINMAIL_CHESTPLATE,
               Material.IRON_CHESTPLATE,
               Material.GOLDEN_CHESTPLATE,
               Material.DIAMOND_CHESTPLATE
        );
    }

    public static List<Material> getLeggingss() {
        return Arrays.asList(
               Material.LEATHER_LEGGINGS,
               Material.CHAINMAIL_LEGGINGS,
               Material.IRON_LEGGINGS,
               Material.GOLDEN_LEGGINGS,
               Material.DIAMOND_LEGGINGS
        );

    }

    public static List<Material> getBootss() {

        return Arrays.asList(
               Material.LEATHER_BOOTS,
               Material.CHAINMAIL_BOOTS,
               Material.IRON_BOOTS,
               Material.GOLDEN_BOOTS,
               Material.DIAMOND_BOOTS
        );
    }
}
