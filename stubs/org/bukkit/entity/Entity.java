// Stand-in for the server's plug-in API: anything in a world, which can carry a passenger.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final UUID uniqueId = UUID.randomUUID();
	private Location location;
	private Entity passenger;
	private Entity vehicle;

	public Entity(Location location) {
		this.location = location;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Moves even an entity with a passenger, which Bukkit refuses by returning false.
	 */
	public boolean teleport(Location to) {
		location = to;
		return true;
	}

	public Entity getPassenger() {
		return passenger;
	}

	/** Takes the new passenger off any other vehicle, and the old one off this. */
	public boolean setPassenger(Entity passenger) {
		if (this.passenger != null) {
			this.passenger.vehicle = null;
		}
		if (passenger != null) {
			if (passenger.vehicle != null) {
				passenger.vehicle.setPassenger(null);
			}
			passenger.vehicle = this;
		}
		this.passenger = passenger;
		return true;
	}

	public Entity getVehicle() {
		return vehicle;
	}
}
