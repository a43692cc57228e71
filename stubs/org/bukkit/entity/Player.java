// Stand-in for the server's plug-in API: a player, who faces +X and sees each message printed as "[Name] text".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements AnimalTamer, CommandSender {
	private final String name;
	private final Collection<String> permissions;
	private final PrintStream out;
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0, (short) 0);

	public Player(String name, Location location, Collection<String> permissions, PrintStream out) {
		super(location);
		this.name = name;
		this.permissions = permissions;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	/**
	 * Only listed names count. Bukkit also grants permissions to ops and applies the defaults in
	 * plugin.yml.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	/** The world is empty air, so the target is the block maxDistance ahead. */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		Location at = getLocation();
		return new Block(at.getWorld(), (int) Math.floor(at.getX()) + maxDistance, (int) Math.floor(at.getY()),
				(int) Math.floor(at.getZ()));
	}

	/** Unless a handler cancels the teleport, the player leaves its vehicle and moves. */
	public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, to);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		if (getVehicle() != null) {
			getVehicle().setPassenger(null);
		}
		return super.teleport(to);
	}
}
