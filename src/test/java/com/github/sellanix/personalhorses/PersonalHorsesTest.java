/*
 * Each test starts from an empty plugins folder and an emptied PersonalHorses.HorseModifyMap, then
 * builds a ServerStart that prints everything into one shared buffer. The tests drive players and
 * horses through text actions passed to act, which returns only what those actions printed.
 * Assertions compare exact messages, including the "cancelled" line the tests expect wherever the
 * plug-in stopped an action. Saved results are checked by reading the owner's players/<name>.yml
 * back through entry, keyed by the horse's unique id.
 */
package com.github.sellanix.personalhorses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

import standin.ServerStart;

/** Drives the plug-in as the server stand-in loads it, with the actions its start reads. */
public class PersonalHorsesTest {
	/**
	 * Never reset between actions, and the second ServerStart in the config test writes into it
	 * too, so act measures its slice by length instead of clearing it.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private ServerStart server;

	@Before
	public void start() throws Exception {
		// Removes config and player files left by an earlier test, so each ServerStart copies a
		// fresh config and starts with no saved horses.
		delete(new File("plugins"));
		// HorseModifyMap is static and outlives any one server, so it is emptied here to leave no
		// queued modification from a previous test.
		PersonalHorses.HorseModifyMap.clear();
		server = new ServerStart(new PrintStream(output, true));
	}

	/**
	 * Deletes depth-first: listFiles gives null for a plain file or a missing path, which ends the
	 * recursion, and a folder is deleted only after everything in it.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Runs the actions and returns what they printed. */
	private String act(String... actions) {
		// Slicing from the length taken before the actions means that, for example, a buffer
		// already holding 40 characters gives back only what was printed from character 40 on.
		int from = output.toString().length();
		for (String action : actions) {
			server.act(action);
		}
		return output.toString().substring(from);
	}

	/** Alice owns h1; Bob has no permissions. */
	private void alicesHorse() {
		act("join Alice", "join Bob", "spawn", "tame Alice h1");
	}

	/**
	 * Loads the file anew on each call, so it sees the latest save; a missing key gives null,
	 * while a missing file makes load throw.
	 */
	private String entry(String owner, String handle, String key) throws Exception {
		YamlConfiguration file = new YamlConfiguration();
		file.load(new File("plugins/PersonalHorses/players", owner + ".yml"));
		return file.getString(server.horse(handle).getUniqueId() + "." + key);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	@Test
	public void enableCopiesTheConfigAndKeepsAnEditedOne() throws Exception {
		// Everything printed while start() built the server, before any action ran.
		String log = output.toString();
		assertTrue(log.contains("INFO: [PersonalHorses] v.1.0 enabled."));
		assertTrue(log.contains("Metrics stand-in started"));
		assertTrue(new File("plugins/PersonalHorses/players").isDirectory());
		String shipped = new String(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())),
				StandardCharsets.UTF_8);
		assertEquals(shipped, read("plugins/PersonalHorses/config.yml"));
		server.stop();
		assertTrue(output.toString().contains("INFO: [PersonalHorses] v.1.0 disabled."));

		// Turning Undead-Saddle off is what makes the missing saddle at the end prove that the
		// edited file was read and not overwritten with the shipped one.
		String edited = "Settings:\n  Spawning:\n    Undead-Saddle: false\n";
		Files.write(Paths.get("plugins/PersonalHorses/config.yml"), edited.getBytes(StandardCharsets.UTF_8));
		server = new ServerStart(new PrintStream(output, true));
		assertEquals(edited, read("plugins/PersonalHorses/config.yml"));
		act("join Alice personalhorses.spawn.undead personalhorses.saddle.undead", "Alice /undeadhorse");
		assertNull(server.horse("h1").getInventory().getSaddle());
	}

	@Test
	public void aboutShowsVersionAndAuthor() {
		assertTrue(act("join Alice", "Alice /personalhorses").startsWith(
				"[Alice] [PersonalHorses] Version 1.0 by Stablehand.\n[Alice] [PersonalHorses] Control who rides"));
		assertEquals("[Alice] Unknown command\n", act("Alice /nosuchcommand"));
	}

	@Test
	public void horseWithoutArgumentsShowsUsageAndWithoutNamesQueuesNothing() {
		alicesHorse();
		assertTrue(act("Alice /horse").startsWith("[Alice] [PersonalHorses] Usage:"));
		// With "+rider" and no names, neither the command nor the following click prints anything,
		// so nothing was queued.
		assertEquals("", act("Alice /horse +rider", "click Alice h1"));
	}

	@Test
	public void ownerSharesAHorseWithoutNamingAnyoneTwice() throws Exception {
		alicesHorse();
		assertEquals("[Alice] Please right-click your horse you wish to modify!\n"
				+ "[Alice] Horse successfully modified.\ncancelled\n", act("Alice /horse +rider Bob Dave", "click Alice h1"));
		// Worked trace: the riders become "Bob Alice" because Bob is not added a second time and
		// Dave is removed. The leaders return to "Alice" after Bob is added and removed. The chest
		// list keeps only Bob, because Dave and even the owner Alice are removed.
		act("Alice /horse +rider Bob", "click Alice h1", "Alice /horse -rider Dave", "click Alice h1",
				"Alice /horse +lead Bob", "click Alice h1", "Alice /horse -lead Bob", "click Alice h1",
				"Alice /horse +chest Bob Dave", "click Alice h1", "Alice /horse -chest Dave Alice", "click Alice h1");
		assertEquals("Bob Alice", entry("Alice", "h1", "Riders"));
		assertEquals("Alice", entry("Alice", "h1", "Leaders"));
		assertEquals("Bob", entry("Alice", "h1", "Inventory Access"));
	}

	@Test
	public void onlyTheOwnerOrModifyOthersMayShareAHorse() throws Exception {
		alicesHorse();
		act("join Carol personalhorses.modify.others");
		// Bob has no permissions, so the click is refused and the riders stay as they were.
		assertTrue(act("Bob /horse +rider Bob", "click Bob h1")
				.endsWith("[Bob] You cannot modify a horse you do not own!\ncancelled\n"));
		assertEquals("Alice", entry("Alice", "h1", "Riders"));
		act("Carol /horse +rider Carol", "click Carol h1");
		assertEquals("Carol Alice", entry("Alice", "h1", "Riders"));
		// Carol's earlier change put her ahead of Alice, and Bob now goes ahead of both. This
		// shows that newly added names lead the list.
		act("join Alice", "Alice /horse +rider Bob", "click Alice h1");
		assertEquals("owner, after a rejoin", "Bob Carol Alice", entry("Alice", "h1", "Riders"));
	}

	@Test
	public void infoWithOrWithoutNamesTellsWhoseHorseItIs() {
		alicesHorse();
		String belongs = "[Bob] [PersonalHorses] This horse belongs to player Alice.\ncancelled\n";
		assertEquals("[Bob] Please right-click the horse whose info you would like to view.\n" + belongs,
				act("Bob /horse info", "click Bob h1"));
		// Naming a player after "info" changes nothing; the answer still tells whose horse was
		// clicked.
		assertTrue(act("Bob /horse info Alice", "click Bob h1").endsWith(belongs));
	}

	@Test
	public void spawnsUndeadAndSkeletonHorsesForThoseAllowed() throws Exception {
		act("join Alice personalhorses.spawn.undead personalhorses.saddle.undead personalhorses.spawn.skeleton",
				"Alice /undeadhorse", "Alice /skeletonhorse");
		Horse undead = server.horse("h1");
		assertEquals(Horse.Variant.UNDEAD_HORSE, undead.getVariant());
		assertTrue(undead.isAdult());
		assertEquals(30d, undead.getMaxHealth(), 0);
		assertEquals("Alice", undead.getOwner().getName());
		assertEquals(Material.SADDLE, undead.getInventory().getSaddle().getType());
		assertEquals("100.0 65.0 0.0", undead.getLocation().toString());
		// Horse always reports BROWN, NONE and no custom name, so the saved name is these two
		// followed by the variant.
		assertEquals("BROWN NONE UNDEAD_HORSE", entry("Alice", "h1", "Name"));
		for (String list : new String[] { "Riders", "Leaders", "Inventory Access" }) {
			assertEquals("Alice", entry("Alice", "h1", list));
		}
		Horse skeleton = server.horse("h2");
		assertEquals(Horse.Variant.SKELETON_HORSE, skeleton.getVariant());
		// Spawning is allowed by personalhorses.spawn.skeleton alone, but a saddle needs its own
		// permission.
		assertNull("no personalhorses.saddle.skeleton", skeleton.getInventory().getSaddle());
		assertEquals("BROWN NONE SKELETON_HORSE", entry("Alice", "h2", "Name"));

		// Without the spawn permissions nothing is printed and no player file is written.
		assertEquals("", act("join Bob", "Bob /undeadhorse", "Bob /skeletonhorse"));
		assertFalse(new File("plugins/PersonalHorses/players/Bob.yml").exists());
	}

	@Test
	public void tamingRegistersTheHorse() throws Exception {
		act("join Alice", "spawn", "tame Alice h1");
		assertEquals("BROWN NONE HORSE", entry("Alice", "h1", "Name"));
		assertEquals("Alice", entry("Alice", "h1", "Riders"));
	}

	@Test
	public void aClickRegistersATamedHorseWhoseEntryOrFileIsMissing() throws Exception {
		alicesHorse();
		File file = new File("plugins/PersonalHorses/players/Alice.yml");
		// With the owner's file gone, a click from Alice must write the entry again.
		assertTrue(file.delete());
		act("click Alice h1");
		assertEquals("Alice", entry("Alice", "h1", "Leaders"));

		// The file exists but lacks the horse, and the click comes from Bob, not the owner; the
		// entry is still added and the unrelated key survives.
		Files.write(file.toPath(), "other: kept\n".getBytes(StandardCharsets.UTF_8));
		act("click Bob h1");
		assertEquals("Alice", entry("Alice", "h1", "Inventory Access"));
		assertTrue(read(file.getPath()).contains("other: kept"));
	}

	@Test
	public void onlyRidersMayRideAnothersHorse() {
		alicesHorse();
		act("join Carol personalhorses.ride.others");
		Horse horse = server.horse("h1");
		// The riding rule is checked in order here: a stranger is refused, ride.others lets Carol
		// on, the owner may ride, and being added as a rider lets Bob on.
		assertEquals("[Bob] You are not allowed to ride Alice's horse!\ncancelled\n", act("ride Bob h1"));
		assertNull(horse.getPassenger());
		assertEquals("", act("ride Carol h1"));
		assertEquals("", act("ride Alice h1"));
		assertEquals("Alice", ((Player) horse.getPassenger()).getName());
		act("Alice /horse +rider Bob", "click Alice h1");
		assertEquals("", act("ride Bob h1"));
	}

	@Test
	public void onlyTheOwnerOrNameOthersMayRename() throws Exception {
		alicesHorse();
		act("join Carol personalhorses.name.others");
		// The name is kept in the player file even though Horse keeps no custom name of its own.
		assertEquals("", act("hold Alice NAME_TAG 0 Star Dust", "click Alice h1"));
		assertEquals("Star Dust", entry("Alice", "h1", "Name"));
		assertEquals("[Bob] You cannot rename a horse you do not own.\ncancelled\n",
				act("hold Bob NAME_TAG 0 Blaze", "click Bob h1"));
		assertEquals("Star Dust", entry("Alice", "h1", "Name"));
		assertEquals("", act("hold Carol NAME_TAG 0 Blaze", "click Carol h1"));
		assertEquals("Blaze", entry("Alice", "h1", "Name"));
		// Rejoining gives Alice a new Player object, yet she is still treated as the owner.
		assertEquals("owner, after a rejoin", "", act("join Alice", "hold Alice NAME_TAG 0 Comet", "click Alice h1"));
		assertEquals("Comet", entry("Alice", "h1", "Name"));
	}

	@Test
	public void onlyTheOwnerOrCloneOthersMayCloneWithAHorseEgg() {
		alicesHorse();
		act("join Carol personalhorses.clone.others");
		assertEquals("[Bob] You cannot clone a horse you do not own!\ncancelled\n",
				act("hold Bob MONSTER_EGG 100", "click Bob h1"));
		assertEquals("", act("hold Carol MONSTER_EGG 100", "click Carol h1"));
		assertEquals("", act("hold Alice MONSTER_EGG 100", "click Alice h1"));
		// The egg held here carries a different number from the refused one, and Bob's click is
		// then left alone.
		assertEquals("another egg", "", act("hold Bob MONSTER_EGG 90", "click Bob h1"));
	}

	@Test
	public void aLeashLeadsUndeadAndSkeletonHorses() {
		// h1 is a wild undead horse, h2 is Alice's skeleton horse and h3 is a plain horse; every
		// player holds a leash.
		act("join Alice personalhorses.spawn.skeleton", "join Bob", "join Carol personalhorses.lead.others",
				"spawn UNDEAD_HORSE", "Alice /skeletonhorse", "spawn", "hold Alice LEASH", "hold Bob LEASH",
				"hold Carol LEASH");
		Horse wild = server.horse("h1");
		Horse alices = server.horse("h2");
		assertEquals("cancelled\n", act("click Alice h1"));
		assertEquals("Alice", ((Player) wild.getLeashHolder()).getName());
		// A second click on a leashed undead horse takes the leash off, even from a player without
		// permissions, since h1 has no owner.
		assertEquals("cancelled\n", act("click Bob h1"));
		assertFalse(wild.isLeashed());

		// Bob may not lead Alice's horse, so nothing happens and nothing is printed.
		assertEquals("", act("click Bob h2"));
		assertFalse(alices.isLeashed());
		assertEquals("cancelled\n", act("click Carol h2"));
		assertTrue(alices.isLeashed());
		// Carol's second click unleashes the horse and Alice's click leashes it again, so it ends
		// up leashed.
		act("click Carol h2", "click Alice h2");
		assertTrue(alices.isLeashed());

		assertEquals("a plain horse is left to the server", "", act("click Alice h3"));
		assertFalse(server.horse("h3").isLeashed());
	}

	@Test
	public void onlyLeadersMayLeadAnothersHorse() {
		alicesHorse();
		act("join Carol personalhorses.lead.others");
		assertEquals("[Bob] You are not allowed to lead Alice's horse.\ncancelled\n", act("leash Bob h1"));
		assertFalse(server.horse("h1").isLeashed());
		assertEquals("", act("leash Carol h1"));
		assertEquals("", act("leash Alice h1"));
		act("Alice /horse +lead Bob", "click Alice h1");
		assertEquals("", act("leash Bob h1"));
		assertTrue(server.horse("h1").isLeashed());
	}

	@Test
	public void playersHurtHorsesOnlyAsThePermissionsAllow() {
		alicesHorse();
		// This spawn makes h2, an untamed horse used for the damage.wild cases.
		act("join Carol personalhorses.damage.others personalhorses.damage.wild", "spawn");
		assertEquals("another's, without damage.others", "cancelled\n", act("hit Bob h1"));
		assertEquals("another's, with damage.others", "", act("hit Carol h1"));
		assertEquals("own, after a rejoin", "", act("join Alice", "hit Alice h1"));
		assertEquals("wild, without damage.wild", "cancelled\n", act("hit Bob h2"));
		assertEquals("wild, with damage.wild", "", act("hit Carol h2"));
	}

	@Test
	public void damageOfAnIgnoredCauseIsCancelled() {
		act("spawn");
		// No player is involved here; with the config as shipped, FALL damage is stopped while
		// FIRE passes.
		assertEquals("cancelled\n", act("hurt h1 FALL"));
		assertEquals("", act("hurt h1 FIRE"));
	}

	@Test
	public void onlyThoseWithInventoryAccessOpenAnothersHorse() {
		alicesHorse();
		act("join Carol personalhorses.inventory.others");
		assertEquals("[Bob] You do not have permission to access Alice's horse's inventory!\ncancelled\n",
				act("open Bob h1"));
		assertEquals("", act("open Alice h1"));
		assertEquals("", act("open Carol h1"));
		act("Alice /horse +chest Bob", "click Alice h1");
		assertEquals("", act("open Bob h1"));
	}

	@Test
	public void aDeadHorseLeavesItsOwnersFile() throws Exception {
		alicesHorse();
		// Only the dead horse's entry goes, while the other horse in the same file stays.
		act("spawn", "tame Alice h2", "kill h1");
		assertNull(entry("Alice", "h1", "Name"));
		assertEquals("Alice", entry("Alice", "h2", "Riders"));
	}

	@Test
	public void aRidersHorseFollowsTheTeleport() {
		alicesHorse();
		act("ride Alice h1");
		// Player.teleport takes its rider off the vehicle unless a handler cancels. Alice still
		// being the passenger at the new spot shows that the handler moved horse and rider itself.
		assertEquals("[Alice] BRAHG\n", act("tp Alice 100 64 100"));
		Horse horse = server.horse("h1");
		assertEquals("100.0 64.0 100.0", horse.getLocation().toString());
		assertEquals("Alice", ((Player) horse.getPassenger()).getName());
		// Bob rides nothing, so his teleport leaves the horse where it is.
		assertEquals("one who walks goes alone", "", act("tp Bob 5 64 5"));
		assertEquals("100.0 64.0 100.0", horse.getLocation().toString());
	}
}
