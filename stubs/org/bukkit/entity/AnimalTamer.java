// Stand-in for the server's plug-in API: who can own a tamed animal.
package org.bukkit.entity;

public interface AnimalTamer {
	String getName();
}
