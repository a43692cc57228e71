// Stand-in for the server's plug-in API: an entity that can be ridden.
package org.bukkit.entity;

public interface Vehicle {
}
