/*
 * Drives /epicparkour through the test server as chat lines from players or from the console. Each
 * test then checks the replies players see and what the plug-in wrote to config.yml, which saved()
 * reloads fresh on every call. Most tests start from parkour() and its Alpha course. expect()
 * passes when each text appears anywhere in the log, so it checks presence, not order or count.
 * ServerTest's @After check also fails a test if any action printed an error.
 */
package plugin.SDS.EpicParkour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class CommandsTest extends ServerTest {

	@Test
	public void usage() {
		// Both usage texts must appear, one ending in two dots and one naming ShutChat; expect
		// ignores order, so this test does not fix which command prints which.
		run("join Steve op", "chat Steve /epicparkour", "chat Steve /epicparkour bogus");
		expect("[Steve] §cUsage: /epicparkour [create],[list],[delete],[set],[join],[leave]..",
				"[Steve] /epicparkour [create],[list],[delete],[set],[join],[leave],[ShutChat]");
	}

	@Test
	public void createStoresWhereThePlayerStands() {
		// The words of a move are x, y, z, yaw and pitch, so Steve stands at -0.3 64.5 4.9 facing
		// yaw -91.6 and pitch 12.4.
		run("join Steve op", "move Steve -0.3 64.5 4.9 -91.6 12.4", "chat Steve /epicparkour create a Alpha");
		expect("[Steve] §aSuccesfully created §ea§a with the name §dAlpha");
		assertEquals("Alpha", saved().getString("Storage.Parkours.a.Name"));
		assertEquals("world", saved().getString("Storage.Parkours.a.World"));
		// Positions are floored, so -0.3 becomes -1, 64.5 becomes 64 and 4.9 becomes 4; yaw -91.6
		// must come back as -92 and pitch 12.4 as 12, and this string puts pitch before yaw.
		assertEquals("-1 64 4 12 -92", saved().getInt("Storage.Parkours.a.Start.X") + " " + saved().getInt("Storage.Parkours.a.Start.Y") + " "
				+ saved().getInt("Storage.Parkours.a.Start.Z") + " " + saved().getInt("Storage.Parkours.a.Start.Pitch") + " " + saved().getInt("Storage.Parkours.a.Start.Yaw"));
	}

	@Test
	public void createRefusals() {
		// Only Steve's first create and Bob's create succeed: a second id a is refused even with a
		// new name, an id with no name gets the usage, the console is not a player, and Alex has
		// no permission while Bob holds only EpicParkour.create.
		run("join Steve op", "join Alex", "join Bob EpicParkour.create", "chat Steve /epicparkour create a Alpha", "chat Steve /epicparkour create a Other",
				"chat Steve /epicparkour create b", "console /epicparkour create c Gamma", "chat Alex /epicparkour create d Delta", "chat Bob /epicparkour create e Echo");
		expect("[Steve] §cThat parkour already exists!", "[Steve] §cUsage: /epicparkour create [id] [name]", "[console] §cOnly players can create a parkour!",
				"[Alex] You don't have enough permissions!", "[Bob] §aSuccesfully created §ee");
		assertEquals("[a, e]", saved().getConfigurationSection("Storage.Parkours").getKeys(false).toString());
	}

	@Test
	public void deleteAndRemove() {
		run("join Steve op", "chat Steve /epicparkour create a Alpha", "chat Steve /epicparkour set a reward xp 5", "chat Steve /epicparkour create b Beta");
		// remove is accepted as a second word for delete and works from the console; the last call
		// targets a again after it is gone.
		run("chat Steve /epicparkour delete a", "console /epicparkour remove b", "chat Steve /epicparkour delete a");
		expect("[Steve] §6Succesfully deleted a", "[console] §6Succesfully deleted b", "[Steve] §cThat parkour doesn't exist!");
		// Parkour a had a reward under it, so the empty section shows that delete drops the whole
		// entry.
		assertTrue(saved().getConfigurationSection("Storage.Parkours").getKeys(false).isEmpty());
	}

	@Test
	public void setName() {
		// Renaming changes only Name under the same id a; the unknown id zz is refused.
		parkour("chat Steve /epicparkour set a name Renamed", "chat Steve /epicparkour set zz name X");
		expect("[Steve] §aSuccesfully renamed §ea§a with the new name §dRenamed", "[Steve] §cThat parkour doesn't exist!");
		assertEquals("Renamed", saved().getString("Storage.Parkours.a.Name"));
	}

	@Test
	public void setStart() {
		// The last word of this move puts Steve in a world named nether, so set start must rewrite
		// World as well as Start; the console is refused.
		parkour("move Steve 7.5 70 -2.5 90 -30 nether", "chat Steve /epicparkour set a start", "console /epicparkour set a start");
		expect("[Steve] §aSuccesfully set the start position for a", "[console] §cOnly players can set the start position of a parkour!");
		// The expected order is World, X, Y, Z, Pitch, Yaw: 7.5 floors to 7, -2.5 floors to -3,
		// and pitch -30 and yaw 90 are kept.
		assertEquals("nether 7 70 -3 -30 90", saved().getString("Storage.Parkours.a.World") + " " + saved().getInt("Storage.Parkours.a.Start.X") + " "
				+ saved().getInt("Storage.Parkours.a.Start.Y") + " " + saved().getInt("Storage.Parkours.a.Start.Z") + " "
				+ saved().getInt("Storage.Parkours.a.Start.Pitch") + " " + saved().getInt("Storage.Parkours.a.Start.Yaw"));
	}

	@Test
	public void setEnd() {
		parkour("move Steve 3.7 66 -8.2", "chat Steve /epicparkour set a end");
		expect("[Steve] §aSuccesfully set the end position for a");
		// The end is floored like the start, so 3.7 gives 3 and -8.2 gives -9.
		assertEquals(3, saved().getInt("Storage.Parkours.a.End.X"));
		assertEquals(66, saved().getInt("Storage.Parkours.a.End.Y"));
		assertEquals(-9, saved().getInt("Storage.Parkours.a.End.Z"));
	}

	@Test
	public void setReward() {
		// handitem takes the item and count Steve holds, here the 3 diamonds he was just given.
		parkour("give Steve DIAMOND 3", "chat Steve /epicparkour set a reward handitem");
		expect("[Steve] §aSuccesfully set the reward to 3 diamond");
		assertEquals("DIAMOND", saved().getString("Storage.Parkours.a.Reward.item"));
		run("chat Steve /epicparkour set a reward xp 40", "chat Steve /epicparkour set a reward xp lots", "chat Steve /epicparkour set a reward foo",
				"chat Steve /epicparkour set a reward 1");
		// A non-number after xp, an unknown item name and a bare number are each refused; the
		// failed xp leaves the earlier 40 in place.
		expect("[Steve] §aSuccesfully set the xp reward to 40!", "[Steve] §clots is not a number!", "[Steve] §cfoo is not a valid item!", "[Steve] §c1 is not a valid item!");
		assertEquals(40, saved().getInt("Storage.Parkours.a.Reward.Xp"));
		run("chat Steve /epicparkour set a reward gold_ingot");
		// A lowercase item name is saved in upper case, and with no count the quantity is 1 and
		// the type is item.
		assertEquals("GOLD_INGOT 1 item", saved().getString("Storage.Parkours.a.Reward.item") + " " + saved().getInt("Storage.Parkours.a.Reward.quantity")
				+ " " + saved().getString("Storage.Parkours.a.Reward.type"));
		run("chat Steve /epicparkour set a reward apple 7");
		assertEquals("APPLE 7", saved().getString("Storage.Parkours.a.Reward.item") + " " + saved().getInt("Storage.Parkours.a.Reward.quantity"));
	}

	/**
	 * Alex has earned no xp, so he is level 0 and a level 2 requirement blocks his join.
	 */
	@Test
	public void setRequirements() {
		parkour("chat Steve /epicparkour set a requirements level 2", "chat Alex /epicparkour join a");
		expect("[Steve] §aSet the requirement to level 2!", "[Alex] §cYou need to be level 2 to do this parkour! (You are level 0)");
		assertEquals(2, saved().getInt("Storage.Parkours.a.Requirements.Level"));
		run("chat Steve /epicparkour set a requirements level x", "chat Steve /epicparkour set a requirements level 0", "chat Alex /epicparkour join a");
		expect("[Steve] §cx is not a number!", "[Steve] §aRemoved level requirement!", "[Alex] §aJoined Alpha!");
		// Level 0 removes the requirement instead of storing it, so the whole Requirements section
		// is gone and Alex can join.
		assertFalse(saved().contains("Storage.Parkours.a.Requirements"));
	}

	@Test
	public void join() {
		// Steve sets the start at 1 64 1 facing yaw 45 and pitch 10, so Alex's join must place him
		// there in the default ADVENTURE mode with full food and health.
		parkour("give Alex APPLE 2", "move Steve 1 64 1 45 10", "chat Steve /epicparkour set a start", "chat Alex /epicparkour join a", "where Alex", "inv Alex",
				"chat Alex /epicparkour join a", "chat Steve /epicparkour join zz");
		expect("[Alex] §aJoined Alpha!", "where: Alex world 1.0 64.0 1.0 yaw 45.0 pitch 10.0 ADVENTURE food 20 health 20.0",
				"[Alex] §cYou are already in a parkour!", "[Steve] §cThat parkour doesn't exist!");
		// Only checks that an inventory line was printed, not what Alex holds during the parkour.
		assertTrue(server.log.contains("inv: "));
	}

	@Test
	public void joinIgnoresTheRequirementWithoutLeveling() throws Exception {
		// Stops the server, turns Leveling off in the saved file by plain text replacement, then
		// starts a fresh server that reads the file; the requirement can still be set but no
		// longer blocks Alex.
		server.disable();
		Files.write(file().toPath(), new String(Files.readAllBytes(file().toPath()), "UTF-8").replace("Leveling: true", "Leveling: false").getBytes("UTF-8"));
		start();
		parkour("chat Steve /epicparkour set a requirements level 2", "chat Alex /epicparkour join a");
		expect("[Alex] §aJoined Alpha!");
	}

	@Test
	public void leave() {
		// With the lobby at 9 70 9, leaving sends Alex there in SURVIVAL and gives back the two
		// apples he joined with; his second leave is refused.
		parkour("move Steve 9 70 9", "chat Steve /epicparkour setlobby", "give Alex APPLE 2", "chat Alex /epicparkour join a", "chat Alex /epicparkour leave",
				"where Alex", "inv Alex", "chat Alex /epicparkour leave");
		expect("[Alex] §aSuccesfully left the parkour", "where: Alex world 9.0 70.0 9.0 yaw 0.0 pitch 0.0 SURVIVAL", "inv: 0:APPLE x2",
				"[Alex] §cYou are not in a parkour!");
	}

	@Test
	public void list() {
		parkour("chat Steve /epicparkour create b Beta", "chat Steve /epicparkour list", "chat Alex /epicparkour list");
		// Each entry is the id, then the name in brackets, then a comma and a space, the last one
		// included; Alex lacks the permission.
		expect("[Steve] §aa (Alpha), §ab (Beta), ", "[Alex] You don't have enough permissions!");
	}

	@Test
	public void shutChat() {
		parkour("chat Alex /epicparkour join a", "chat Alex /epicparkour ShutChat", "chat Steve hello", "chat Alex hi");
		expect("[Alex] §aShutted the chat!", "[Steve] <Steve> hello");
		// Once the chat is shut, Alex does not receive Steve's line and his own line reaches
		// nobody, while Steve still sees his own.
		assertFalse(said("[Alex] <Steve> hello"));
		assertFalse(said("<Alex> hi"));
		// The same command switches the chat back on, and Alex receives chat again.
		run("chat Alex /epicparkour ShutChat", "chat Steve again");
		expect("[Alex] §aUnshutted the chat!", "[Alex] <Steve> again");
	}

	@Test
	public void reloadConfigUsesHandEditsAndKeepsLaterChanges() throws Exception {
		parkour();
		// Hand edits to the file: the gamemode becomes CREATIVE and the permission message becomes
		// Nope!.
		String edited = new String(Files.readAllBytes(file().toPath()), "UTF-8").replace("ADVENTURE", "CREATIVE").replace("You don't have enough permissions!", "Nope!");
		Files.write(file().toPath(), edited.getBytes("UTF-8"));
		run("chat Steve /epicparkour reloadconfig", "chat Alex /epicparkour list", "chat Steve /epicparkour create b Beta", "chat Steve /epicparkour set a name Bee",
				"chat Alex /epicparkour join a", "where Alex");
		// After reloadconfig the edited message and gamemode are used, and the create and rename
		// made afterwards are both saved.
		expect("[Steve] §aReloaded the config!", "[Alex] Nope!", "[Alex] §aJoined Bee!", "CREATIVE");
		assertEquals("Beta Bee", saved().getString("Storage.Parkours.b.Name") + " " + saved().getString("Storage.Parkours.a.Name"));
		// Moving Alex onto the end at 5 64 5 still finishes the renamed parkour, so its end
		// survived the reload.
		run("move Alex 5 64 5");
		expect("[Alex] §aYou finished Bee!");
	}

	@Test
	public void setLobby() {
		parkour("move Steve 9 70 9", "chat Steve /epicparkour setlobby", "chat Alex /epicparkour setlobby");
		expect("[Steve] §aSet the lobby to your location!", "[Alex] You don't have enough permissions!");
		// Only hasLobby, World and Y are checked; Y is 70 from Steve's position.
		assertEquals("true world 70", saved().getBoolean("Settings.Lobby.hasLobby") + " " + saved().getString("Settings.Lobby.World") + " " + saved().getInt("Settings.Lobby.Y"));
		// The word null removes the lobby, and the console may do this.
		run("console /epicparkour setlobby null");
		expect("[console] §aRemoved lobby!");
		assertFalse(saved().getBoolean("Settings.Lobby.hasLobby"));
	}
}
