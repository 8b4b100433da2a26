/*
 * Covers enabling, disabling and the version check, and that player levels survive a restart
 * through config.yml.
 */
package plugin.SDS.EpicParkour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.VersionServer;

public class MainClassTest extends ServerTest {

	/**
	 * Level entries are keyed by the name-based UUID built from "OfflinePlayer:Alex", which the
	 * test expects Alex to have.
	 */
	private static final String ALEX = "Storage.PlayerLevels." + UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes());

	@Test
	public void enableWritesTheDefaultsAndAnswersTheCommand() {
		// Enabling alone must log both lines; ServerTest's version server answers Alpha 1.1.3,
		// which this test expects to count as latest.
		expect("[console] §aEpicParkour enabled!", "[console] §aYou have the latest version of EpicParkour");
		assertEquals("ADVENTURE", saved().getString("Settings.Parkour_Gamemode"));
		assertEquals(100, saved().getInt("Settings.Levels.level_1.xp"));
		assertTrue(saved().getKeys(false).contains("Storage"));
		run("console /epicparkour");
		expect("[console] §cUsage: /epicparkour [create],[list],[delete],[set],[join],[leave]..");
	}

	@Test
	public void disableReturnsPlayersAndSavesLevels() throws Exception {
		parkour("give Alex DIAMOND 2", "chat Alex /epicparkour join a");
		// Disabling while Alex is in a parkour kicks him, sets him back to SURVIVAL with his
		// diamonds, and saves his xp entry.
		server.disable();
		run("where Alex", "inv Alex");
		expect("[Alex] §cYou are kicked due to a server reload!", "SURVIVAL", "inv: 0:DIAMOND x2", "[console] §cEpicParkour disabled!");
		assertTrue(saved().contains(ALEX + ".Xp"));
	}

	@Test
	public void versionCheckTellsConsoleAndOperators() throws Exception {
		// A server on a free port that answers Alpha 1.2 makes the plug-in report a new version to
		// the console and to operators when they join, but not to Alex.
		HttpServer newer = VersionServer.start(0, Collections.singletonMap("60977", "Alpha 1.2"));
		server.disable();
		start(newer);
		run("join Alex", "join Steve op");
		expect("[console] §cA new version is available for EpicParkour!", "[Steve] §cA new version is available");
		assertFalse(said("[Alex] §cA new version"));
		// After that server stops, a restart pointed at its old port must report the failed
		// connection.
		newer.stop(0);
		server.disable();
		start(newer);
		expect("[console] §cCould not make the connection to SpigotMC.org");
	}

	@Test
	public void levelsAreMadeOnJoinAndReadBackAfterARestart() throws Exception {
		run("join Alex");
		assertEquals(0, saved().getInt(ALEX + ".Level"));
		// Editing the file while the server is disabled and then starting again shows that levels
		// are read at enable: Alex's level is reported as 2.
		server.disable();
		FileConfiguration config = saved();
		config.set(ALEX + ".Level", 2);
		config.save(file());
		start();
		parkour("chat Steve /epicparkour set a requirements level 3", "chat Alex /epicparkour join a");
		expect("[Alex] §cYou need to be level 3 to do this parkour! (You are level 2)");
	}
}
