// Stand-in for the game server's start: loads the plug-in as a server does and turns typed player
// actions, one a line, into the commands and events a server would deliver (README.md lists them).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike a server, it runs no game loop: each typed line raises one event or command, applies the
 * action's effect unless a handler cancelled it, and then tick() runs every scheduled task at once
 * and numbers horses h1, h2 and on in the order they first appear in the world.
 */
public class ServerStart {
	/** The server's console log, kept here so that its handler stays while the plug-in loads. */
	private static final Logger CONSOLE = Logger.getLogger("Minecraft");
	private final PrintStream out;
	private final Server server = new Server();
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<Entity> horses = new ArrayList<Entity>();
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	public ServerStart(final PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		for (Handler handler : CONSOLE.getHandlers()) {
			CONSOLE.removeHandler(handler);
		}
		CONSOLE.setUseParentHandlers(false);
		CONSOLE.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println(record.getLevel() + ": " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Bukkit.setServer(server);
		description = new PluginDescriptionFile(ServerStart.class.getClassLoader().getResourceAsStream("plugin.yml"));
		// The main class is loaded through the harness's own class loader, while a server gives
		// each plug-in a class loader of its own.
		plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.initialize(description, new File("plugins", description.getName()));
		plugin.onEnable();
		tick();
	}

	public static void main(String[] args) throws Exception {
		ServerStart start = new ServerStart(System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && start.act(line)) {
		}
		start.stop();
	}

	/** Runs one action; false after "stop". */
	public boolean act(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			if (a[0].equals("stop")) {
				return false;
			} else if (a[0].equals("join")) {
				players.put(a[1], new Player(a[1], new Location(world, 0, 64, 0),
						Arrays.asList(a).subList(2, a.length), out));
			} else if (a[0].equals("spawn")) {
				Horse horse = (Horse) world.spawnEntity(new Location(world, 1, 64, 0), EntityType.HORSE);
				horse.setAdult();
				horse.setVariant(a.length > 1 ? Horse.Variant.valueOf(a[1]) : Horse.Variant.HORSE);
			} else if (a[0].equals("tame")) {
				if (!call(new EntityTameEvent(horse(a[2]), player(a[1])))) {
					horse(a[2]).setOwner(player(a[1]));
				}
			} else if (a[0].equals("hold")) {
				ItemStack item = new ItemStack(Material.valueOf(a[2]), 1, a.length > 3 ? Short.parseShort(a[3]) : 0);
				if (a.length > 4) {
					item.getItemMeta().setDisplayName(line.trim().split("\\s+", 5)[4]);
				}
				player(a[1]).setItemInHand(item);
			} else if (a.length > 1 && a[1].startsWith("/")) {
				String label = a[1].substring(1);
				if (description.getCommands().containsKey(label)) {
					// What onCommand returns is dropped here, while a server, on false, sends the
					// sender the command's usage message from plugin.yml if it has one.
					plugin.onCommand(player(a[0]), new Command(), label, Arrays.copyOfRange(a, 2, a.length));
				} else {
					player(a[0]).sendMessage("Unknown command");
				}
			} else if (a[0].equals("click")) {
				call(new PlayerInteractEntityEvent(player(a[1]), horse(a[2])));
			} else if (a[0].equals("ride")) {
				if (!call(new VehicleEnterEvent(horse(a[2]), player(a[1])))) {
					horse(a[2]).setPassenger(player(a[1]));
				}
			} else if (a[0].equals("leash")) {
				if (!call(new PlayerLeashEntityEvent(horse(a[2]), player(a[1])))) {
					horse(a[2]).setLeashHolder(player(a[1]));
				}
			} else if (a[0].equals("open")) {
				call(new InventoryOpenEvent(player(a[1]), horse(a[2]).getInventory()));
			} else if (a[0].equals("hit")) {
				call(new EntityDamageByEntityEvent(player(a[1]), horse(a[2]), EntityDamageEvent.DamageCause.ENTITY_ATTACK));
			} else if (a[0].equals("hurt")) {
				call(new EntityDamageEvent(horse(a[1]), EntityDamageEvent.DamageCause.valueOf(a[2])));
			} else if (a[0].equals("kill")) {
				call(new EntityDeathEvent(horse(a[1])));
				world.getEntities().remove(horse(a[1]));
			} else if (a[0].equals("tp")) {
				player(a[1]).teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]),
						Double.parseDouble(a[4])), PlayerTeleportEvent.TeleportCause.COMMAND);
			} else if (a[0].equals("show")) {
				Horse horse = horse(a[1]);
				out.println(a[1] + " " + horse.getUniqueId() + " " + horse.getVariant() + " owner "
						+ (horse.isTamed() ? horse.getOwner().getName() : "none") + (horse.isAdult() ? " adult" : " young")
						+ " max health " + horse.getMaxHealth() + " saddle " + (horse.getInventory().getSaddle() != null)
						+ " leashed to " + name(horse.getLeashHolder()) + " passenger " + name(horse.getPassenger())
						+ " at " + horse.getLocation());
			} else if (!a[0].isEmpty()) {
				out.println("unknown action: " + line);
			}
		} catch (RuntimeException e) {
			out.println("error: " + e);
		}
		tick();
		return true;
	}

	public void stop() {
		plugin.onDisable();
	}

	public Horse horse(String handle) {
		return (Horse) horses.get(Integer.parseInt(handle.substring(1)) - 1);
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " has joined");
		}
		return player;
	}

	private static String name(Entity entity) {
		return entity instanceof Player ? ((Player) entity).getName() : "nobody";
	}

	/** Prints "cancelled" after an event that a handler cancelled. */
	private boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			out.println("cancelled");
		}
		return event.isCancelled();
	}

	/** The ticks after an action: scheduled tasks run, and each new horse gets its handle. */
	private void tick() {
		server.getScheduler().runPending();
		for (Entity entity : world.getEntities()) {
			if (!horses.contains(entity)) {
				horses.add(entity);
				out.println("h" + horses.size() + " " + entity.getUniqueId());
			}
		}
	}
}
