// Stand-in for the server's plug-in API: a stack of items, with its data value and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final short durability;
	private final ItemMeta meta = new ItemMeta();

	public ItemStack(int type, int amount) {
		this(Material.getMaterial(type), amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return durability;
	}

	/**
	 * Unlike Bukkit, which gives a copy of the meta, this returns the held meta, so changes to it
	 * stick.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}
}
