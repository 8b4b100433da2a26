/*
 * Exercises the plug-in's event handling through test-server actions: finishing by stepping on the
 * end, death and checkpoint blocks, damage and hunger, writing and clicking signs, and quitting in
 * the middle of a run. Each test starts from parkour() and checks messages, the where and inv
 * lines, and saved xp.
 */
package plugin.SDS.EpicParkour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.Test;

public class EventsTest extends ServerTest {

	@Test
	public void finishGivesTimeLobbyInventoryAndRewards() {
		parkour("move Steve 9 70 9", "chat Steve /epicparkour setlobby", "chat Steve /epicparkour set a reward diamond 3", "chat Steve /epicparkour set a reward xp 130",
				"give Alex APPLE 2", "chat Alex /epicparkour join a", "tick 100", "move Alex 5.5 64 5.5", "where Alex", "inv Alex");
		// The finish message must be the sixth line from the end, so exactly three messages come
		// between it and the where and inv lines.
		assertEquals("[Alex] §aYou finished Alpha!", server.log.get(server.log.size() - 6));
		// 100 ticks at one timer step per 20 ticks give 5 seconds; 130 reward xp passes level_1's
		// 100 and leaves 30 at level 1, the same value that is saved as Xp.
		expect("[Alex] §aYour time is 5 seconds!", "[Alex] §aYou now have 30 xp!", "[Alex] §aYou leveled up! You are now level 1!",
				"where: Alex world 9.0 70.0 9.0 yaw 0.0 pitch 0.0 SURVIVAL", "inv: 0:APPLE x2 1:DIAMOND x3");
		assertEquals(30, saved().getInt("Storage.PlayerLevels." + alex().getUniqueId() + ".Xp"));
	}

	@Test
	public void finishWithXpOnlyAndPastTheLastLevel() {
		parkour("chat Steve /epicparkour set a reward xp 900", "chat Alex /epicparkour join a", "move Alex 5 64 5");
		// 900 xp climbs to level 3, and the max-level notice follows.
		expect("[Alex] §aYou leveled up! You are now level 3!", "[Alex] §6You have reached the max level!");
	}

	@Test
	public void deathBlockReturnsToTheLastCheckpoint() {
		// The blocks sit at y 63, under feet at 64: clay with data 14 counts as a death block,
		// clay with data 3 does not, and the gold block gives a checkpoint.
		parkour("block world 1 63 1 STAINED_CLAY 14", "block world 2 63 2 STAINED_CLAY 3", "block world 3 63 3 GOLD_BLOCK", "chat Alex /epicparkour join a",
				"move Alex 2 64 2", "move Alex 1.5 64 1.5", "where Alex");
		assertEquals(1, server.log.stream().filter(line -> line.contains("[Alex] §cYou standed on a death block!")).count());
		// With no checkpoint yet, the death sends Alex back to the start at 0 64 0.
		expect("where: Alex world 0.0 64.0 0.0");
		run("move Alex 3 64 3", "move Alex 3.5 64 3.5", "move Alex 1 64 1", "where Alex");
		assertEquals(1, server.log.stream().filter(line -> line.contains("[Alex] §aSet checkpoint")).count());
		// Two moves onto the same gold block give one checkpoint message, and the later death
		// returns Alex to 3.0 64.0 3.0.
		expect("where: Alex world 3.0 64.0 3.0");
	}

	@Test
	public void noDamageOrHungerInAParkour() {
		parkour("damage Alex", "hunger Alex", "chat Alex /epicparkour join a", "damage Alex", "hunger Alex");
		// Damage and hunger go through before the join and are cancelled after it; the join
		// message is cut from the last five log lines before comparing.
		assertEquals("[damage: taken, hunger: taken, damage: cancelled, hunger: cancelled]", server.log.subList(server.log.size() - 5, server.log.size()).toString()
				.replace("[Alex] §aJoined Alpha!, ", ""));
	}

	@Test
	public void signWriting() {
		parkour("join Bob EpicParkour.signs", "chat Steve /epicparkour set a requirements level 2", "sign Bob 1 64 1 [EpicParkour]|a||",
				"sign Steve 2 64 2 [epicparkour]|zz||", "sign Alex 3 64 3 [EpicParkour]|a||");
		// Steve's lowercase header still counts, an unknown id marks his sign, the third line
		// shows the requirement, and Alex's sign stays as written because he lacks
		// EpicParkour.signs.
		expect("sign: SIGN_POST 0 §9[EpicParkour]|§ea|§6Req. Level 2|", "[Bob] §aSuccesfully created the sign!", "sign: SIGN_POST 0 §9[EpicParkour]|§cID NOT EXIST!||",
				"sign: SIGN_POST 0 [EpicParkour]|a||");
	}

	@Test
	public void signClickJoinsUntilTheParkourIsDeleted() {
		parkour("sign Steve 1 64 1 [EpicParkour]|a||", "click Alex 1 64 1", "chat Steve /epicparkour delete a", "click Steve 1 64 1", "look world 1 64 1");
		// After the delete, a click is refused, and the sign looked at afterwards shows the
		// missing-id text.
		expect("[Alex] §aJoined Alpha!", "[Steve] §cThat parkour doesnt exist anymore!", "look: SIGN_POST 0 §9[EpicParkour]|§cID NOT EXIST!||");
	}

	@Test
	public void quitDuringAParkourRestoresThePlayer() {
		parkour("move Steve 9 70 9", "chat Steve /epicparkour setlobby", "give Alex APPLE 2", "chat Alex /epicparkour join a", "chat Alex /epicparkour ShutChat");
		// The reference is kept because quit removes Alex from the online players, so the old
		// Player is checked directly.
		Player alex = alex();
		run("quit Alex");
		assertEquals("Alex world 9.0 70.0 9.0 yaw 0.0 pitch 0.0 SURVIVAL food 20 health 20.0 0:APPLE x2", alex + " " + alex.getInventory());
		// A new join makes a fresh Alex who receives chat again and is in no parkour.
		run("join Alex", "chat Steve hello", "chat Alex /epicparkour leave");
		expect("[Alex] <Steve> hello", "[Alex] §cYou are not in a parkour!");
	}

	private Player alex() {
		// Throws when Alex is not online, because the Optional is read with get.
		return Bukkit.getOnlinePlayers().stream().filter(player -> player.getName().equals("Alex")).findFirst().get();
	}
}
