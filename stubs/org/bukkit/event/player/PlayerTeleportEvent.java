// Stand-in for the server's plug-in API: a player is being teleported.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerTeleportEvent extends Event {
	public enum TeleportCause {
		COMMAND, PLUGIN
	}

	private final Player player;
	private final Location to;

	/**
	 * Unlike Bukkit, no from location or cause is kept.
	 */
	public PlayerTeleportEvent(Player player, Location to) {
		this.player = player;
		this.to = to;
	}

	public Player getPlayer() {
		return player;
	}

	public Location getTo() {
		return to;
	}
}
