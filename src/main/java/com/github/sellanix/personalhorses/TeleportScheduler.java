/*
 * Runnable that, when run, teleports the given horse to the target location, seats the player on
 * it and sends them a chat message.
 */
package com.github.sellanix.personalhorses;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class TeleportScheduler implements Runnable {
	private Entity horse = null;
	private Player player = null;
	private Location to = null;
	
    public TeleportScheduler(Entity e, Player p, Location t) {
        horse = e;
        player = p;
        to = t;
    }
    
    @Override
    public void run() {
	    horse.teleport(to);
	    horse.setPassenger(player);
	    player.sendMessage("BRAHG");
    }
}
