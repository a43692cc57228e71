/*
 * Handles the plugin's startup and its player commands. On enable it registers the listener,
 * creates the data and players folders, copies and loads config.yml, and starts metrics. The
 * /horse command stores a pending action per player name in the shared static HorseModifyMap and
 * asks the player to right-click a horse. /undeadhorse and /skeletonhorse spawn a horse at the
 * looked-at block and record it under its UUID in that player's own YAML file.
 */
package com.github.sellanix.personalhorses;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class PersonalHorses extends JavaPlugin 
{
	/**
	 * Shared static logger; every status line adds the plugin tag by hand.
	 */
	public static Logger console = Logger.getLogger("Minecraft");
	public PHListener phlistener = new PHListener(this);
	/**
	 * Keyed by player name and holds either "info" or an action plus a space-joined name list,
	 * such as "+rider::Alice Bob". A new /horse call replaces that player's earlier entry.
	 */
	public static final HashMap<String, String> HorseModifyMap = new HashMap<String, String>();
	public String version;
	/**
	 * Relative to the server's working directory; the players folder and owner files below are
	 * built on the same prefix.
	 */
	File configFile = new File("plugins/PersonalHorses", "config.yml");
	/**
	 * Stays empty if loading fails in onEnable, so getBoolean lookups then give false and spawned
	 * horses get no saddle.
	 */
	FileConfiguration config = new YamlConfiguration();
	
	public void onEnable()
	{
		PluginManager pm = Bukkit.getServer().getPluginManager();
		PluginDescriptionFile pdFile = this.getDescription();
		version = pdFile.getVersion();
		console.info("[PersonalHorses] v." + version + " enabled.");

		pm.registerEvents(phlistener, this);
        if (!this.getDataFolder().exists())
        {
            this.getDataFolder().mkdir();
        }
		File playersFolder = new File("plugins/PersonalHorses/players");
		if(!playersFolder.exists())
		{
			playersFolder.mkdirs();
		}
		// The bundled default is written only when no config exists, so an edited config survives
		// restarts even though the replace flag is true.
		if(!configFile.exists())
		{
			this.saveResource("config.yml", true);
		}
		// Loading must follow the copy above. A missing or malformed file only prints a trace and
		// leaves config empty.
		try
		{
			config.load(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}
		
		try 
		{
		    // A failure to start metrics is only logged and does not stop the plugin from
		    // enabling.
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    // Failed to submit the stats :-(
			e.printStackTrace();
		}
	}
	public void onDisable()
	{
		PluginDescriptionFile pdFile = this.getDescription();
		version = pdFile.getVersion();
		console.info("[PersonalHorses] v." + version + " disabled.");
	}
	/**
	 * Only players are handled; any other sender falls through without a reply. Every path returns
	 * true, so the server never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
	{

		if (sender instanceof Player)
		{
			 
	        Player player = (Player) sender;
	        if (cmdLabel.equalsIgnoreCase("horse"))
	        {
	        	//Attempt to limit IndexOutOfBounds exception
	        	try {
		        	if (args.length > 0)
		        	{
		        		// An argument that matches none of these seven words is ignored without a
		        		// reply.
		        		if (args[0].equalsIgnoreCase("+rider") || args[0].equalsIgnoreCase("-rider") || 
		        			args[0].equalsIgnoreCase("+lead") || args[0].equalsIgnoreCase("-lead") ||
		        			args[0].equalsIgnoreCase("+chest") || args[0].equalsIgnoreCase("-chest") ||
		        				args[0].equalsIgnoreCase("info"))
		        		{
		        			// Edits need at least one name: "/horse +rider" alone matches neither
		        			// branch and gets no reply.
		        			if (args.length > 1 && !args[0].equalsIgnoreCase("info"))
		    	        	{
		        				String players = "";
		        				// Rejoins the names from args[1] onward with single spaces, so
		        				// "/horse -lead Alice Bob" yields "Alice Bob".
		        				for(int i = 1; i < args.length; i++)
		        				{
		            				players = players + args[i];
		        					if(i < args.length - 1)
		        					{
		        						players = players + " ";
		        					}
		            			}
		            			
		            			
			        			if (args[0].equalsIgnoreCase("+rider"))
			        			{
			        				HorseModifyMap.put(player.getName(), "+rider::" + players);
			        			}

			        			else if (args[0].equalsIgnoreCase("-rider"))
			        			{
			        				HorseModifyMap.put(player.getName(), "-rider::" + players);
			        			} 
			        			else if (args[0].equalsIgnoreCase("+lead"))
			        			{
			        				HorseModifyMap.put(player.getName(), "+lead::" + players);
			        			} 
			        			else if (args[0].equalsIgnoreCase("-lead"))
			        			{
			        				HorseModifyMap.put(player.getName(), "-lead::" + players);
			        			}
			        			else if (args[0].equalsIgnoreCase("+chest"))
			        			{
			        				HorseModifyMap.put(player.getName(), "+chest::" + players);
			        			}
			        			else if (args[0].equalsIgnoreCase("-chest"))
			        			{
			        				HorseModifyMap.put(player.getName(), "-chest::" + players);
			        			}
			        			
			        			
	
			        			player.sendMessage(ChatColor.RED + "Please right-click your horse you wish to modify!");
			        			return true;
		    	        	} 
		        			else if (args[0].equalsIgnoreCase("info"))
		        			{
		        				player.sendMessage(ChatColor.RED + "Please right-click the horse whose info you would like to view.");
			        			// Info needs no names, and any arguments after "info" are ignored.
			        			HorseModifyMap.put(player.getName(), "info");
		        			}

		        		} 
		
		        	} 
		        	else 
		        	{
	        			// Shown only when /horse is given no arguments at all.
	        			player.sendMessage(ChatColor.GOLD + "[PersonalHorses]" + ChatColor.YELLOW + " Usage:\n " + ChatColor.RED + "   /horse [+|-][rider|lead|chest] player1 player2 player3 etc\n" + ChatColor.YELLOW + "   Example:" + ChatColor.RED + "/horse +rider Player1 Player2");
	        	    }
	        	} catch (IndexOutOfBoundsException e) {
	        		e.printStackTrace();
	        	}
	        	
			} 
	        else if (cmdLabel.equalsIgnoreCase("personalhorses"))
	        {
	        	player.sendMessage(ChatColor.GOLD + "[PersonalHorses] Version " + version + " by Stablehand.");
	        	player.sendMessage(ChatColor.GOLD + "[PersonalHorses] " + ChatColor.YELLOW + "Control who rides, leads, and names your horses. Control who can access its inventory.\n" + ChatColor.YELLOW + "Use " + ChatColor.RED + "/horse" + ChatColor.YELLOW + " for how to use.");
	        } 
	        else if (cmdLabel.equalsIgnoreCase("undeadhorse"))
	        {
	        	if (player.hasPermission("personalhorses.spawn.undead"))
	        	{  
	        		// Uses the block the player looks at within 100 blocks, with null letting only
	        		// air be passed through. The horse spawns one block above that block.
	        		Block block = player.getTargetBlock(null, 100);
	        		Location location = block.getLocation().add(new Vector(0,1,0));
	        		Horse horse = (Horse) player.getWorld().spawnEntity(location, EntityType.HORSE);
	        		HorseInventory inventory = horse.getInventory();
	        		horse.setVariant(Horse.Variant.UNDEAD_HORSE);
	        		horse.setAdult();
	        		// Max health 30 applies to both spawn commands. The saddle needs both the
	        		// config flag and the saddle permission.
	        		horse.setMaxHealth(30d);
	        		horse.setOwner(player);
	        		if (config.getBoolean("Settings.Spawning.Undead-Saddle") && player.hasPermission("personalhorses.saddle.undead"))
	        		{
	        			inventory.setSaddle(new ItemStack(Material.SADDLE.getId(), 1));
	        		}
	        		try 
	        		{
						// One YAML file per player name. It is created empty first so that load
						// does not fail on a missing file.
						File ownerFile = new File("plugins/PersonalHorses/players", player.getName() + ".yml");
						if(!ownerFile.exists())
						{
							try { ownerFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
						}
						FileConfiguration tmpfc = new YamlConfiguration();
						tmpfc.load(ownerFile);
						UUID horseID = horse.getUniqueId();
						// The default label joins color, style and variant with spaces, and a
						// custom name replaces it when present.
						String horseName = horse.getColor() + " " + horse.getStyle() + " " + horse.getVariant();
						if (horse.getCustomName() != null) { horseName = horse.getCustomName(); }
						// addDefault with copyDefaults(true) writes these keys only where the file
						// lacks them. Under a new UUID all four are written, and each starts with
						// just the owner's name.
						tmpfc.addDefault(horseID + ".Name", horseName);
						tmpfc.addDefault(horseID + ".Riders", player.getName());
						tmpfc.addDefault(horseID + ".Leaders", player.getName());
						tmpfc.addDefault(horseID + ".Inventory Access", player.getName());
						tmpfc.options().copyDefaults(true);
						tmpfc.save(ownerFile);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (InvalidConfigurationException e) {
						e.printStackTrace();
					}
	        	}
	        } 
	        else if (cmdLabel.equalsIgnoreCase("skeletonhorse"))
	        {
	        	if (player.hasPermission("personalhorses.spawn.skeleton"))
	        	{  
	        		// Same steps as /undeadhorse except the variant, the saddle setting and the
	        		// permission nodes. Any change to the file layout must be made in both
	        		// branches.
	        		Block block = player.getTargetBlock(null, 100);
	        		Location location = block.getLocation().add(new Vector(0,1,0));
	        		Horse horse = (Horse) player.getWorld().spawnEntity(location, EntityType.HORSE);
	        		HorseInventory inventory = horse.getInventory();
	        		horse.setVariant(Horse.Variant.SKELETON_HORSE);
	        		horse.setAdult();
	        		horse.setMaxHealth(30d);
	        		horse.setOwner(player);
	        		if (config.getBoolean("Settings.Spawning.Skeleton-Saddle") && player.hasPermission("personalhorses.saddle.skeleton"))
	        		{
	        			inventory.setSaddle(new ItemStack(Material.SADDLE.getId(), 1));
	        		}
	        		try 
	        		{
						File ownerFile = new File("plugins/PersonalHorses/players", player.getName() + ".yml");
						if(!ownerFile.exists())
						{
							try { ownerFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
						}
						FileConfiguration tmpfc = new YamlConfiguration();
						tmpfc.load(ownerFile);
						UUID horseID = horse.getUniqueId();
						String horseName = horse.getColor() + " " + horse.getStyle() + " " + horse.getVariant();
						if (horse.getCustomName() != null) { horseName = horse.getCustomName(); }
						tmpfc.addDefault(horseID + ".Name", horseName);
						tmpfc.addDefault(horseID + ".Riders", player.getName());
						tmpfc.addDefault(horseID + ".Leaders", player.getName());
						tmpfc.addDefault(horseID + ".Inventory Access", player.getName());
						tmpfc.options().copyDefaults(true);
						tmpfc.save(ownerFile);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (InvalidConfigurationException e) {
						e.printStackTrace();
					}
	        	}
	        } 
		}
	    
	    return true;
	}
}
