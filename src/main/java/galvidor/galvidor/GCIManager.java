package galvidor.galvidor;

import galvidor.galvidor.MenuListeners.onGCI;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

//Builds the GCI (give certain items) menus that onGCI listens to
public class GCIManager {

    /**
     * The menu for the staff member: the items of the entry and the back button
     */
    public Inventory getGCIMenu(String encodedInv, String holderName, String identifier) throws IOException {
        Inventory inventory = getGCIMenuUser(encodedInv, holderName, identifier);
        // Only the staff copy gets the back button, in slot 49, the middle of the bottom row; the
        // holder's copy leaves that slot empty.
        inventory.setItem(49, new onGCI().goBack());
        return inventory;
    }

    /**
     * The menu for the holder: the items of the entry, no way back to the staff menus
     */
    public Inventory getGCIMenuUser(String encodedInv, String holderName, String identifier) throws IOException {
        //onGCI reads the identifier first and the holder second
        String title = Tools.getColorMSG("&5" + identifier + " &9" + holderName + " &0(GCI)");
        Inventory inventory = Bukkit.createInventory(null, 54, title);
        // Empty slots are skipped and addItem fills from the first free slot, so the stored gaps
        // close up.
        for (ItemStack stack : Tools.fromBase64(encodedInv, holderName, 1)) {
            if (stack != null) {
                inventory.addItem(stack);
            }
        }
        return inventory;
    }
}
