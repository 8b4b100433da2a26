/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/**
 * A player's 36 slots; slot 0 is the main hand.
 */
public class Inventory {

	private final ItemStack[] slots = new ItemStack[36];

	/**
	 * A new array on every call.
	 */
	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		clear();
		System.arraycopy(items, 0, slots, 0, Math.min(items.length, slots.length));
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	/**
	 * Each stack goes into the first empty slot.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = Arrays.asList(slots).indexOf(null);
			if (slot >= 0) {
				slots[slot] = item;
			}
		}
	}

	/**
	 * PlayerInventory's in Bukkit; air when the hand is empty.
	 */
	public ItemStack getItemInMainHand() {
		return slots[0] == null ? new ItemStack(Material.AIR, 0) : slots[0];
	}

	public String toString() {
		String text = "";
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				text += i + ":" + slots[i] + " ";
			}
		}
		return text.trim();
	}
}
