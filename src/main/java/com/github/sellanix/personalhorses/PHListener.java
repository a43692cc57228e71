/*
 * Enforces per-owner rules on horses and keeps each tamed horse's access lists in a YAML file per
 * owner name under plugins/PersonalHorses/players. Each file keys entries by horse UUID, with Name
 * plus three space-separated name strings: Riders, Leaders and Inventory Access. Taming writes an
 * entry, and right-clicking a tamed horse adds one if it is missing. Ride, lead and inventory
 * handlers read those lists, a death removes the entry, and a pending command in
 * plugin.HorseModifyMap is applied on the player's next right-click of a horse. Handlers that use
 * storage load the YAML again on each event and save at once, so nothing is cached between events.
 */
package com.github.sellanix.personalhorses;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;

public class PHListener implements Listener {

	/**
	 * Shared plugin instance; it is used for HorseModifyMap (pending modify commands keyed by
	 * player name) and as the owner of scheduled tasks.
	 */
	public PersonalHorses plugin;

	@SuppressWarnings("static-access")
	public PHListener(PersonalHorses instance) {
		this.plugin = instance;
		plugin.console.info("[PersonalHorses] PersonalHorses Listener registered.");
	}

	/**
	 * When a player tames a horse, adds a default entry for it in that player's file, where every
	 * list starts with only the tamer's name; other entities and non-player tamers are ignored.
	 */
	@EventHandler
	public void entityTameEvents(EntityTameEvent event) {
		LivingEntity entity = event.getEntity();
		AnimalTamer tamer = event.getOwner();					
		if (tamer instanceof Player) {
			Player player = (Player) tamer;
			if (entity instanceof Horse) {
				Horse horse = (Horse) entity;
				try {
					// Files are named after the player's name, not UUID, and the path is relative
					// to the server's working directory.
					File ownerFile = new File("plugins/PersonalHorses/players", player.getName()
							+ ".yml");
					if (!ownerFile.exists()) {
						try {
							// YamlConfiguration.load throws FileNotFoundException for a missing
							// file, so an empty file is made first; an empty file loads as an
							// empty configuration.
							ownerFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FileConfiguration tmpfc = new YamlConfiguration();
					tmpfc.load(ownerFile);
					UUID horseID = horse.getUniqueId();
					// Default name is the enum names joined by spaces, for example CHESTNUT NONE
					// HORSE; a custom name, if set, replaces it.
					String horseName = horse.getColor() + " " + horse.getStyle() + " "
							+ horse.getVariant();
					if (horse.getCustomName() != null)
						horseName = horse.getCustomName();
					// addDefault together with copyDefaults only fills keys that are absent, so an
					// existing entry for this UUID keeps its values.
					tmpfc.addDefault(horseID + ".Name", horseName);
					tmpfc.addDefault(horseID + ".Riders", player.getName());
					tmpfc.addDefault(horseID + ".Leaders", player.getName());
					tmpfc.addDefault(horseID + ".Inventory Access", player.getName());

					// Without copying, defaults stay in memory only and save would not write them.
					tmpfc.options().copyDefaults(true);

					tmpfc.save(ownerFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops a player from mounting a tamed horse they do not own unless they hold
	 * personalhorses.ride.others or appear in the horse's Riders list.
	 */
	@EventHandler
	public void enterVehicle(VehicleEnterEvent event) {
		Entity entity = event.getEntered();
		Vehicle vehicle = event.getVehicle();
		if (entity instanceof Player) {
			Player player = (Player) entity;
			if (vehicle instanceof Horse) {
				Horse horse = (Horse) vehicle;
				AnimalTamer owner = horse.getOwner();
				// owner is only dereferenced after isTamed is true because of short-circuit
				// evaluation.
				if (horse.isTamed() && !owner.getName().equals(player.getName())) {
					if (!player.hasPermission("personalhorses.ride.others")) {
						// Check if player can ride the horse
						try {
							File ownerFile = new File("plugins/PersonalHorses/players",
									owner.getName() + ".yml");
							// With no owner file there is no list to check, so the mount is
							// allowed.
							if (ownerFile.exists()) {
								FileConfiguration tmpfc = new YamlConfiguration();
								tmpfc.load(ownerFile);
								UUID horseID = horse.getUniqueId();
								String riders = tmpfc.getString(horseID + ".Riders");
								// Matching is exact and case-sensitive per name; for example "Alex
								// Sam" becomes [Alex, Sam], so "alex" does not match.
								List<String> ridersList = Arrays.asList(riders.split(" "));//convert the string to a list and split with spaces
								if (!ridersList.contains(player.getName())) {//if the players can't ride this horse
									event.setCancelled(true);
									player.sendMessage(ChatColor.RED
											+ "You are not allowed to ride " + ChatColor.YELLOW
											+ owner.getName() + ChatColor.RED + "'s horse!");
								}
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InvalidConfigurationException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writes the same default entry as taming, using the given owner's name in all three lists,
	 * and passes load or save failures to the caller.
	 */
	public void createHorseEntry(Horse horse, AnimalTamer owner, UUID horseID, File ownerFile) throws FileNotFoundException, IOException, InvalidConfigurationException {
		FileConfiguration tmpfc = new YamlConfiguration();
		if(!ownerFile.exists()) {
			ownerFile.createNewFile();
		}
		// Always true after the creation step above unless createNewFile failed silently without
		// throwing.
		if(ownerFile.exists()) {//if the file exists for the horse's owner
			tmpfc.load(ownerFile);//load the yaml with the ownerfile
			String horseName = horse.getColor() + " " + horse.getStyle() + " "
					+ horse.getVariant();
			if (horse.getCustomName() != null)
				horseName = horse.getCustomName();
			tmpfc.addDefault(horseID + ".Name", horseName);//add defaults to the owners file for the horse chosen
			tmpfc.addDefault(horseID + ".Riders", owner.getName());
			tmpfc.addDefault(horseID + ".Leaders", owner.getName());
			tmpfc.addDefault(horseID + ".Inventory Access", owner.getName());

			tmpfc.options().copyDefaults(true);//copy file default values 

			tmpfc.save(ownerFile);//save the owner file
		}

	}
	
	/**
	 * True when the file has a top-level key equal to the horse's UUID string; the file must
	 * exist, or load throws FileNotFoundException.
	 */
	public boolean horseEntryExists(Horse horse, File ownerFile) throws FileNotFoundException, IOException, InvalidConfigurationException {
		FileConfiguration tmpfc = new YamlConfiguration();
		
		tmpfc.load(ownerFile);
		if(tmpfc.contains(horse.getUniqueId().toString())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Right-clicks on horses take one of two paths: with no pending command the held item (name
	 * tag, spawn egg or lead) is checked, and with a pending command in HorseModifyMap that
	 * command is applied to the clicked horse.
	 */
	@EventHandler
	public void interactEntity(PlayerInteractEntityEvent event) {
		Player player = event.getPlayer();
		Entity entity = event.getRightClicked();
		if (entity instanceof Horse) {
			if (!plugin.HorseModifyMap.containsKey(player.getName())) {// if this
				// players
				// is not
				// in the
				// map
				Horse horse = (Horse) entity;
				UUID horseID = horse.getUniqueId();
				AnimalTamer owner = horse.getOwner();
				// Makes sure a tamed horse has an entry before any item handling, creating the
				// file and entry, or only the entry when the file exists without it.
				if (horse.isTamed()) {//if the horse is tamed
					File ownerFile = new File("plugins/PersonalHorses/players", owner.getName()
							+ ".yml");
					if(!ownerFile.exists()) {//if the file for the horse's owner does not exist
						try {
							createHorseEntry(horse, owner, horseID, ownerFile);
						} catch (IOException | InvalidConfigurationException e) {
							e.printStackTrace();
						}
					} else {//if the owner file does exist
						try {
							if(!horseEntryExists(horse, ownerFile)) {//if the horse's entry does not exist
								createHorseEntry(horse, owner, horseID, ownerFile);
							}//if the horse's entry does exist, continue with regular code
						} catch (IOException | InvalidConfigurationException e) {
							e.printStackTrace();
						}
					}
				}
				// rename horse
				if (player.getItemInHand().getType().equals(Material.NAME_TAG)) {
					// Renaming is allowed for the tamed horse's owner or anyone with
					// personalhorses.name.others; everyone else has the event cancelled.
					if ((horse.isTamed() && owner.getName().equals(player.getName()))
							|| player.hasPermission("personalhorses.name.others")) {
						// Owner path: the tag's display name is recorded as Name, and the event is
						// not cancelled, so the tag is still used normally.
						if (horse.isTamed() && owner.getName().equals(player.getName())) {
							File ownerFile = new File("plugins/PersonalHorses/players",
									owner.getName() + ".yml");
							String newName = player.getItemInHand().getItemMeta()
									.getDisplayName();	
							try {
								if (ownerFile.exists()) {
									FileConfiguration tmpfc = new YamlConfiguration();
									tmpfc.load(ownerFile);
									tmpfc.set(horseID + ".Name", newName);
									tmpfc.save(ownerFile);
								}
							} catch (IOException | InvalidConfigurationException e) {
								e.printStackTrace();
							}
						} else if (horse.isTamed()
								&& player.hasPermission("personalhorses.name.others")) {
							// Unlike the owner path there is no exists check here; a missing file
							// raises FileNotFoundException, which the IOException catch prints.
							File ownerFile = new File("plugins/PersonalHorses/players",
									owner.getName() + ".yml");
							try {
								FileConfiguration tmpfc = new YamlConfiguration();
								tmpfc.load(ownerFile);
								tmpfc.set(horseID + ".Name", player.getItemInHand().getItemMeta()
										.getDisplayName());
								tmpfc.save(ownerFile);
							} catch (IOException | InvalidConfigurationException e) {
								e.printStackTrace();
							}
						} else if (player.hasPermission("personalhorses.name.others")) {
							// Untamed horse with the permission: nothing is recorded, since
							// untamed horses have no owner file.
							return;
						}
					} else {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "You cannot rename a horse you do not own.");
					}
				} else if (player.getItemInHand().getType().equals(Material.MONSTER_EGG)) {
					// Only eggs with durability 100 are checked, and only against tamed horses
					// owned by someone else; other cases fall through to normal handling.
					if (player.getItemInHand().getDurability() == 100) {// if the egg used is a horse
																		// egg
						if (horse.isTamed() && !owner.getName().equals(player.getName())) {
							if (!player.hasPermission("personalhorses.clone.others")) {
								event.setCancelled(true);
								player.sendMessage(ChatColor.RED
										+ "You cannot clone a horse you do not own!");
							}
						}
					}
				} else if (player.getItemInHand().getType().equals(Material.LEASH)) {
					// Only these two variants are leashed by this code; other variants fall
					// through to normal handling and leashHorseEvents.
					if (horse.getVariant() == Horse.Variant.UNDEAD_HORSE
							|| horse.getVariant() == Horse.Variant.SKELETON_HORSE) {
						// This path checks ownership or personalhorses.lead.others only, not the
						// Leaders list.
						if (horse.isTamed() && !horse.isLeashed()) {
							if (owner.getName().equals(player.getName())
									|| player.hasPermission("personalhorses.lead.others")) {
								// lead horse
								if (!horse.isLeashed()) {//if the horse is not already leashed
									horse.setLeashHolder(player);
									player.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);//refresh the player's position
									// Cancelling keeps the click from also being handled normally
									// after the leash was set by hand.
									event.setCancelled(true);//cancel the event
								}
							}
						} else if (!horse.isTamed() && !horse.isLeashed()) {
							// lead horse
							horse.setLeashHolder(player);
							player.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);//refresh the player's position
							event.setCancelled(true);
						} else if (horse.isLeashed()) {
							// un leash
							event.setCancelled(true);
							// Any player clicking an already leashed horse of these variants with
							// a lead detaches it, with no ownership check.
							horse.setLeashHolder(null);
							player.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);//refresh the player's position
						}
					}
				}

			} else if (plugin.HorseModifyMap.containsKey(player.getName())) {// if
				// the
				// player
				// is
				// in
				// the
				// map
				Horse horse = (Horse) entity;
				AnimalTamer owner = horse.getOwner();
				UUID horseID = horse.getUniqueId();
				// Anyone may use the info mode; other modes need a tamed horse and either
				// ownership or personalhorses.modify.others, otherwise the pending command is
				// dropped below.
				if (horse.isTamed()
						&& (owner.getName().equals(player.getName()) || player
								.hasPermission("personalhorses.modify.others") || plugin.HorseModifyMap.get(player.getName()).equalsIgnoreCase("info"))) {// if
					// this
					// is
					// the
					// case,
					// continue
					if (!plugin.HorseModifyMap.get(player.getName()).equalsIgnoreCase("info")) {
						// Values other than info must have the form mode::names, for example
						// "+rider::Alex Sam" gives mode "+rider" and names [Alex, Sam]; without
						// "::", index 1 throws.
						String[] modeAndPlayers = plugin.HorseModifyMap.get(player.getName()).split("::");// split
																								// with
																								// the
																								// separator
						String[] playersArray = modeAndPlayers[1].split(" ");// split the players into an array of
																	// strings
						String mode = modeAndPlayers[0];// store the config mode
						ArrayList<String> playersList = new ArrayList<String>();
						for (int i = 0; i < playersArray.length; i++) {// iterate through the array
							playersList.add(playersArray[i]);
						}
						try {
							File ownerFile = new File("plugins/PersonalHorses/players",
									owner.getName() + ".yml");
							FileConfiguration tmpfc = new YamlConfiguration();
							tmpfc.load(ownerFile);
							// Backfills any missing list with the owner's name so the split calls
							// below always get a string; each backfill is saved at once.
							if (tmpfc.getString(horseID + ".Riders") == null) {
								tmpfc.addDefault(horseID + ".Riders", owner.getName());
								tmpfc.options().copyDefaults(true);
								tmpfc.save(ownerFile);
							}
							if (tmpfc.getString(horseID + ".Leaders") == null) {
								tmpfc.addDefault(horseID + ".Leaders", owner.getName());
								tmpfc.options().copyDefaults(true);
								tmpfc.save(ownerFile);
							}
							if (tmpfc.getString(horseID + ".Inventory Access") == null) {
								tmpfc.addDefault(horseID + ".Inventory Access", owner.getName());
								tmpfc.options().copyDefaults(true);
								tmpfc.save(ownerFile);
							}
							// deal with the editing of list
							String existingItems = "";
							String appendedItems = "";
							List<String> workingList = new ArrayList<String>();
							// Modes are matched case-insensitively: a + prefix merges names into a
							// list and a - prefix removes them; a mode matching none of the six
							// names changes nothing.
							if (mode.startsWith("+")) {
								if (mode.equalsIgnoreCase("+rider")) {
									// put players from input into workingList
									for (String s : playersArray) {
										workingList.add(s);
									}
									// put existing names into workingList
									for (String s : tmpfc.getString(horseID + ".Riders").split(
											" ")) {
										if (!workingList.contains(s)) {// if workingList doesnt
																		// contain this existing
																		// player
																		// name
																		// already
											workingList.add(s);
										}
									}
									// convert the working list to a string
									for (String s : workingList) {
										appendedItems += s + " ";
									}
									appendedItems = appendedItems.trim();// strip ending space

									tmpfc.set(horseID + ".Riders", appendedItems);
									tmpfc.save(ownerFile);
								} else if (mode.equalsIgnoreCase("+lead")) {
									// put players from input into workingList
									for (String s : playersArray) {
										workingList.add(s);
									}
									// put existing names into workingList
									for (String s : tmpfc.getString(horseID + ".Leaders").split(
											" ")) {
										if (!workingList.contains(s)) {// if workingList doesnt
																		// contain this existing
																		// player
																		// name
																		// already
											workingList.add(s);
										}
									}
									// convert the working list to a string
									for (String s : workingList) {
										appendedItems += s + " ";
									}
									appendedItems = appendedItems.trim();// strip ending space

									tmpfc.set(horseID + ".Leaders", appendedItems);
									tmpfc.save(ownerFile);
								} else if (mode.equalsIgnoreCase("+chest")) {
									// put players from input into workingList
									for (String s : playersArray) {
										workingList.add(s);
									}
									// put existing names into workingList
									for (String s : tmpfc.getString(horseID + ".Inventory Access")
											.split(" ")) {
										if (!workingList.contains(s)) {// if workingList doesnt
																		// contain this existing
																		// player
																		// name
																		// already
											workingList.add(s);
										}
									}
									// convert the working list to a string
									for (String s : workingList) {
										appendedItems += s + " ";
									}
									appendedItems = appendedItems.trim();// strip ending space

									tmpfc.set(horseID + ".Inventory Access", appendedItems);
									tmpfc.save(ownerFile);
								}
							} else if (mode.startsWith("-")) {
								if (mode.equalsIgnoreCase("-rider")) {
									// Removal starts from the stored list; List.remove(Object)
									// drops only the first match, so "Owner Alex Sam" minus "Alex"
									// gives "Owner Sam".
									for (String s : tmpfc.getString(horseID + ".Riders").split(" ")) {
										workingList.add(s);
									}
									// iterate through player names supplied and remove them from the
									// working list
									for (String p : playersList) {
										if (workingList.contains(p)) {// if the supplied players is
																		// already in the working list
											workingList.remove(p);
										}
									}
									// convert the working list to a string
									for (String s : workingList) {
										existingItems += s + " ";
									}
									// Removing every name stores an empty string; splitting it
									// yields one empty entry, so no player name matches
									// afterwards, while the owner is still let through by the name
									// checks in the handlers.
									existingItems = existingItems.trim();// strip ending space

									tmpfc.set(horseID + ".Riders", existingItems);// put the names
																					// into the config
																					// file
									tmpfc.save(ownerFile);
								} else if (mode.equalsIgnoreCase("-lead")) {
									// Same removal as -rider, applied to Leaders.
									for (String s : tmpfc.getString(horseID + ".Leaders").split(" ")) {
										workingList.add(s);
									}
									// iterate through player names supplied and remove them from the
									// working list
									for (String p : playersList) {
										if (workingList.contains(p)) {// if the supplied players is
																		// already in the working list
											workingList.remove(p);
										}
									}
									// convert the working list to a string
									for (String s : workingList) {
										existingItems += s + " ";
									}
									existingItems = existingItems.trim();// strip ending space

									tmpfc.set(horseID + ".Leaders", existingItems);// put the names
																					// into the config
																					// file
									tmpfc.save(ownerFile);
								} else if (mode.equalsIgnoreCase("-chest")) {
									// Same removal as -rider, applied to Inventory Access.
									for (String s : tmpfc.getString(horseID + ".Inventory Access")
											.split(" ")) {
										workingList.add(s);
									}
									// iterate through player names supplied and remove them from the
									// working list
									for (String p : playersList) {
										if (workingList.contains(p)) {// if the supplied players is
																		// already in the working list
											workingList.remove(p);
										}

									}
									// convert the working list to a string
									for (String s : workingList) {
										existingItems += s + " ";
									}
									existingItems = existingItems.trim();// strip ending space

									tmpfc.set(horseID + ".Inventory Access", existingItems);// put
																							// the
																							// names
																							// into
																							// the
																							// config
																							// file
									tmpfc.save(ownerFile);
								}
							}
						} catch (IOException | InvalidConfigurationException e) {
							e.printStackTrace();
						}
						// The pending command is consumed here even if loading or saving failed,
						// so each command applies to one horse only.
						plugin.HorseModifyMap.remove(player.getName());
						if (mode != "info") {
							player.sendMessage(ChatColor.RED + "Horse successfully modified.");
						}
						player.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
						event.setCancelled(true);
					} else if (plugin.HorseModifyMap.get(player.getName()).equalsIgnoreCase("info")) {
						player.sendMessage(ChatColor.GOLD + "[PersonalHorses] " + ChatColor.YELLOW
								+ "This horse belongs to player " + ChatColor.RED + owner.getName()
								+ ChatColor.YELLOW + ".");
						event.setCancelled(true);
						player.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
						plugin.HorseModifyMap.remove(player.getName());
					}
				} else {// if this is not the case, remove the player and command
					// Reached for an untamed horse or a non-owner without permission; the pending
					// command is discarded, so the player must issue it again.
					plugin.HorseModifyMap.remove(player.getName());
					player.sendMessage(ChatColor.RED + "You cannot modify a horse you do not own!");
					event.setCancelled(true);
				}
			}

		}
	}
	
	@EventHandler
	public void breakLeashHitchEvents(EntityDamageEvent event) {
		
	}

	/**
	 * For a tamed horse, a non-owner without personalhorses.lead.others must be in Leaders;
	 * untamed horses are not restricted. A missing owner file makes load throw, which is printed,
	 * and the leash goes ahead.
	 */
	@EventHandler
	public void leashHorseEvents(PlayerLeashEntityEvent event) {
		if (event.getEntity() instanceof Horse) {
			Horse horse = (Horse) event.getEntity();
			Player player = event.getPlayer();
			AnimalTamer owner = horse.getOwner();
			UUID horseID = horse.getUniqueId();
			if (horse.isTamed()) {
				if (!player.getName().equals(owner.getName())
						&& !player.hasPermission("personalhorses.lead.others")) {
					File ownerFile = new File("plugins/PersonalHorses/players", owner.getName()
							+ ".yml");
					FileConfiguration tmpfc = new YamlConfiguration();
					try {
						tmpfc.load(ownerFile);
						String leaders = tmpfc.getString(horseID + ".Leaders");
						List<String> leadersList = Arrays.asList(leaders.split(" "));
						if (!leadersList.contains(player.getName())) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "You are not allowed to lead "
									+ ChatColor.YELLOW + owner.getName() + ChatColor.RED
									+ "'s horse.");
						}
					} catch (IOException | InvalidConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * config.yml is loaded on every damage event to a horse. Damage from players is checked
	 * against ownership and permissions; damage from other entities is left alone; other damage is
	 * cancelled when its cause is listed in Damage.Ignore.
	 */
	@EventHandler
	public void horseHurt(EntityDamageEvent event) {
		if (event.getEntity() instanceof Horse) {
			Horse horse = (Horse) event.getEntity();
			File configFile = new File("plugins/PersonalHorses", "config.yml");
			try {
				FileConfiguration tmpfc = new YamlConfiguration();
				tmpfc.load(configFile);
				if (event instanceof EntityDamageByEntityEvent) {
					EntityDamageByEntityEvent damageByEntityEvent = (EntityDamageByEntityEvent) event;
					if (damageByEntityEvent.getDamager() instanceof Player) {
						Player player = (Player) damageByEntityEvent.getDamager();
						// The owner's own hits need no permission, so this branch is left empty.
						if (horse.isTamed() && horse.getOwner().getName().equals(player.getName())) {
							// an owner may hurt their own horse
						} else if (horse.isTamed()) {
							if (!player.hasPermission("personalhorses.damage.others")) {
								event.setCancelled(true);
							}
						} else if (!horse.isTamed()) {
							if (!player.hasPermission("personalhorses.damage.wild")) {
								event.setCancelled(true);
							}
						}
					}
				} else {
					// Causes are compared by enum name, for example FALL or DROWNING, against the
					// strings in the configured list.
					if (tmpfc.getList("Damage.Ignore").contains(event.getCause().toString())) {
						event.setCancelled(true);
					}
				}
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * A non-owner without personalhorses.inventory.others can open a horse's inventory only if
	 * listed in its Inventory Access.
	 */
	@EventHandler
	public void horseInventoryEvents(InventoryOpenEvent event) {
		if (event.getInventory().getHolder() instanceof Horse) {
			Horse horse = (Horse) event.getInventory().getHolder();
			UUID horseID = horse.getUniqueId();
			Player player = (Player) event.getPlayer();
			AnimalTamer owner = horse.getOwner();
			if (!owner.getName().equals(player.getName())) {
				File ownerFile = new File("plugins/PersonalHorses/players", owner.getName()
						+ ".yml");
				if (!owner.getName().equals(player.getName())
						&& !player.hasPermission("personalhorses.inventory.others")) {
					try {
						FileConfiguration tmpfc = new YamlConfiguration();
						tmpfc.load(ownerFile);
						String access = tmpfc.getString(horseID + ".Inventory Access");
						List<String> accessList = Arrays.asList(access.split(" "));
						if (!accessList.contains(player.getName())) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to access " + owner.getName()
									+ "'s horse's inventory!");
						}
					} catch (IOException | InvalidConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * When a tamed horse dies, setting its UUID key to null removes the whole entry from the
	 * owner's file.
	 */
	@EventHandler
	public void horseDeath(EntityDeathEvent event) {
		if (event.getEntity() instanceof Horse) {
			Horse horse = (Horse) event.getEntity();
			if (horse.isTamed()) {
				UUID horseID = horse.getUniqueId();
				AnimalTamer owner = horse.getOwner();
				File ownerFile = new File("plugins/PersonalHorses/players", owner.getName()
						+ ".yml");
				if (ownerFile.exists()) {
					try {
						FileConfiguration tmpfc = new YamlConfiguration();
						tmpfc.load(ownerFile);
						tmpfc.set(horseID.toString(), null);
						tmpfc.save(ownerFile);
					} catch (IOException | InvalidConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * When a player riding a horse is teleported, a TeleportScheduler is given the horse, the
	 * player and the destination and run one tick (1L) later on the main thread.
	 */
	@EventHandler
	public void horseTeleport(PlayerTeleportEvent event) {
		if (event.getPlayer().getVehicle() instanceof Horse) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin,
					new TeleportScheduler(event.getPlayer().getVehicle(), event.getPlayer(), event.getTo()), 1L);
		}
	}

}
