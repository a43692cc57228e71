// Stand-in for the server's plug-in API: the item kinds the plug-in uses, with their item ids.
package org.bukkit;

public enum Material {
	AIR(0), SADDLE(329), MONSTER_EGG(383), LEASH(420), NAME_TAG(421);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
