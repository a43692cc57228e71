// Stand-in for the server's plug-in API: a world of empty air holding the entities spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;

public class World {
	private final List<Entity> entities = new ArrayList<Entity>();

	/** Only horses are spawned here, whatever the type. */
	public Entity spawnEntity(Location location, EntityType type) {
		Horse horse = new Horse(location);
		entities.add(horse);
		return horse;
	}

	/**
	 * Returns the live list, whereas Bukkit returns a copy.
	 */
	public List<Entity> getEntities() {
		return entities;
	}
}
