// Stand-in for the server's plug-in API: the kinds of entity that can be spawned.
package org.bukkit.entity;

public enum EntityType {
	HORSE
}
