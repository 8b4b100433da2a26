package plugin.SDS.EpicParkour;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.VersionServer;

/**
 * Runs the plug-in in the stand-in server from its plugin.yml on the class path, with the version
 * check pointed at a stand-in version server on this machine.
 */
public abstract class ServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected static HttpServer versions;
	protected Server server;

	@BeforeClass
	public static void startVersions() throws IOException {
		versions = VersionServer.start(0, Collections.singletonMap("60977", "Alpha 1.1.3"));
	}

	@AfterClass
	public static void stopVersions() {
		versions.stop(0);
	}

	@Before
	public void start() throws Exception {
		start(versions);
	}

	@After
	public void noException() {
		assertFalse("an exception was printed", said("error: "));
	}

	/**
	 * Points config.yml's version check at that version server, then starts the server.
	 */
	protected void start(HttpServer versionServer) throws Exception {
		FileConfiguration config = saved();
		config.set("Settings.Version_Check_URL", "http://127.0.0.1:" + versionServer.getAddress().getPort() + "/");
		config.save(file());
		server = new Server(folder.getRoot(), System.out);
		server.load(getClass().getClassLoader());
		server.enable();
	}

	protected void restart() throws Exception {
		server.disable();
		start();
	}

	protected File file() {
		return new File(folder.getRoot(), "plugins/EpicParkour/config.yml");
	}

	protected FileConfiguration saved() {
		return YamlConfiguration.loadConfiguration(file());
	}

	protected void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	protected boolean said(String text) {
		return server.log.stream().anyMatch(line -> line.contains(text));
	}

	protected void expect(String... texts) {
		for (String text : texts) {
			assertTrue("not printed: " + text + " in " + server.log, said(text));
		}
	}

	/**
	 * Steve, an operator, makes parkour a (Alpha) from 0 64 0 to 5 64 5; Alex joins the server.
	 */
	protected void parkour(String... lines) {
		run("join Steve op", "chat Steve /epicparkour create a Alpha", "move Steve 5 64 5", "chat Steve /epicparkour set a end", "join Alex");
		run(lines);
	}
}
