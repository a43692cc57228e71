// Stand-in for the server's plug-in API: a horse, of one fixed colour and style.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.InventoryHolder;

public class Horse extends LivingEntity implements Vehicle, InventoryHolder {
	public enum Variant {
		HORSE, UNDEAD_HORSE, SKELETON_HORSE
	}

	public enum Color {
		BROWN
	}

	public enum Style {
		NONE
	}

	private final HorseInventory inventory = new HorseInventory(this);
	private Variant variant = Variant.HORSE;
	private boolean adult;
	private double maxHealth = 20;
	private AnimalTamer owner;
	private Entity leashHolder;

	public Horse(Location location) {
		super(location);
	}

	public Color getColor() {
		// Always BROWN and NONE, where Bukkit returns each horse's own colour and style.
		return Color.BROWN;
	}

	public Style getStyle() {
		return Style.NONE;
	}

	public Variant getVariant() {
		return variant;
	}

	public void setVariant(Variant variant) {
		this.variant = variant;
	}

	/** Names given with a name tag are not kept by this stand-in. */
	public String getCustomName() {
		return null;
	}

	public boolean isAdult() {
		return adult;
	}

	public void setAdult() {
		adult = true;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double health) {
		maxHealth = health;
	}

	/** A horse with an owner is tamed. */
	public boolean isTamed() {
		return owner != null;
	}

	public AnimalTamer getOwner() {
		return owner;
	}

	public void setOwner(AnimalTamer owner) {
		this.owner = owner;
	}

	public boolean isLeashed() {
		return leashHolder != null;
	}

	public Entity getLeashHolder() {
		return leashHolder;
	}

	public boolean setLeashHolder(Entity holder) {
		leashHolder = holder;
		return true;
	}

	@Override
	public HorseInventory getInventory() {
		return inventory;
	}
}
