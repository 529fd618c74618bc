package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.stream.IntStream;

// Stand-in for the Bukkit API, which no registry here serves. Setting a stack stores a copy; getting
// and iterating hand out the stored stacks; a stack of amount 0 is an empty slot.
public class Inventory implements Iterable<ItemStack> {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        ItemStack stack = slots[index];
        return stack == null || stack.getAmount() <= 0 ? null : stack;
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null ? null : item.clone();
    }

    /** Each stack goes into the first empty slot; what finds none is handed back, by its argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot == -1) {
                leftovers.put(i, items[i]);
            } else {
                // Stored whole, even past the max stack size, and never merged into like stacks as
                // Bukkit's addItem does.
                setItem(slot, items[i]);
            }
        }
        return leftovers;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return IntStream.range(0, slots.length).mapToObj(this::getItem).iterator();
    }
}
