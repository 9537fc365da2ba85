/*
 * Tests the refresh button against a live HTTP service. In the first test a stub server process
 * serves a three-temple list, and the test waits for the database to be replaced. It then checks
 * that attendances and favorites survive. The second test removes the network and checks that no
 * request reaches a listening socket. The service address goes through a system property that the
 * teardown clears.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import blink.apps.lds_temples.activity.Main;
import blink.apps.lds_temples.client.TemplesJerseyClient;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Temple;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RefreshTest extends AppTest {

	private Process server;

	/**
	 * Runs after each test so later tests get the default address and the stub process does not
	 * outlive the run.
	 */
	@After
	public void stopServer() {
		System.clearProperty(TemplesJerseyClient.SERVICE_URL_PROPERTY);
		if (server != null)
			server.destroy();
	}

	@Test
	public void refreshReplacesTheTemplesWithTheServicesList() throws Exception {
		List<String> bundled = Files.readAllLines(Paths.get("src/main/res/raw/lds_temples_new5"), StandardCharsets.UTF_8);
		File list = File.createTempFile("temples", ".txt");
		// The list is the bundled header line plus three bundled temples, rows 12, 10 and 4, in
		// the order the assertions below expect them back.
		Files.write(list.toPath(), Arrays.asList(bundled.get(0), bundled.get(12), bundled.get(10), bundled.get(4)), StandardCharsets.UTF_8);
		int port = freePort();
		// The stub runs in its own JVM as a single-file source program; its combined output goes
		// to a log under target for diagnosing failures.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TemplesServer.java",
				"" + port, list.getPath()).redirectErrorStream(true).redirectOutput(new File("target/temples-server.log")).start();
		// Probes up to 300 times, 100 ms apart, for about 30 seconds until the stub accepts a
		// connection. If it never does, the loop just ends and the refresh assertions fail later.
		for (int i = 0; i < 300; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		System.setProperty(TemplesJerseyClient.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + port + "/temples");

		TemplesDbAdapter db = db();
		// An attendance and a favorite are created before the refresh so the test can show that
		// replacing the temples leaves them in place.
		addAttendance(db, 2, "2024-01-05", 1);
		db.createFavorite(3);
		Main main = start(Main.class, null);
		main.findViewById(R.id.refreshTemplesButton).performClick();
		assertEquals("Syncing in progress..", toast());

		List<Temple> temples = db.allTemples();
		// The client replaces the temples on its own executor thread, so the test polls for up to
		// about 30 seconds until exactly 3 temples are present.
		for (int i = 0; i < 300 && temples.size() != 3; i++) {
			Thread.sleep(100);
			temples = db.allTemples();
		}
		assertEquals(3, temples.size());
		// The dedication text and the micro coordinates check that the stub's fields, not only the
		// names, reach the database.
		assertEquals("Tokyo Japan", temples.get(0).name);
		assertEquals("October 27, 1980", temples.get(0).formattedDedicationDate());
		assertEquals(35649167, temples.get(0).microLat);
		assertEquals(139725000, temples.get(0).microLong);
		assertEquals("London England", temples.get(1).name);
		assertEquals("Idaho Falls Idaho", temples.get(2).name);
		// Idaho Falls keeps id 3, the same id the favorite above was created with, so that
		// favorite still finds a temple.
		assertEquals(Integer.valueOf(3), temples.get(2).id);
		assertEquals(1, AttendanceTest.attendances().size());
		Cursor favorites = db.fetchFavorites();
		assertEquals(1, favorites.getCount());
	}

	@Test
	public void withNoNetworkNothingIsAsked() throws Exception {
		// The service address points at a listening socket, so any request would show up as an
		// accepted connection.
		try (ServerSocket service = new ServerSocket(0)) {
			System.setProperty(TemplesJerseyClient.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + service.getLocalPort() + "/temples");
			Main main = start(Main.class, null);
			// With no active network, the click takes the no-network branch.
			shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			main.findViewById(R.id.refreshTemplesButton).performClick();
			assertEquals("No network connection.", toast());
			// Waits 1.5 seconds for a connection. A timeout is the passing case, while an accepted
			// connection throws the assertion error.
			service.setSoTimeout(1500);
			try {
				service.accept().close();
				throw new AssertionError("the service was asked");
			} catch (SocketTimeoutException expected) {
			}
			// The bundled 13 temples remain because no refresh ran.
			assertEquals(13, db().allTemples().size());
		}
	}
}
