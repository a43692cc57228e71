// Stand-in for the server's plug-in API: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
