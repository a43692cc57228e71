// Stand-in for the server's plug-in API: a class whose @EventHandler methods handle events.
package org.bukkit.event;

public interface Listener {
}
