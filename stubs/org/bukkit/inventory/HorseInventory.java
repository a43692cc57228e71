// Stand-in for the server's plug-in API: a horse's inventory, with its saddle slot.
package org.bukkit.inventory;

public class HorseInventory extends Inventory {
	private ItemStack saddle;

	public HorseInventory(InventoryHolder holder) {
		super(holder);
	}

	public ItemStack getSaddle() {
		return saddle;
	}

	public void setSaddle(ItemStack stack) {
		saddle = stack;
	}
}
