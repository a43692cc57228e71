// Stand-in for the server's plug-in API: an inventory, held by its holder.
package org.bukkit.inventory;

public class Inventory {
	private final InventoryHolder holder;

	public Inventory(InventoryHolder holder) {
		this.holder = holder;
	}

	public InventoryHolder getHolder() {
		return holder;
	}
}
