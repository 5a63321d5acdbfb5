package standin;

import java.net.ServerSocket;

/**
 * Starts the stand-in server once per test JVM, on a free loopback port, and points the client at
 * it (the client's service provider is one per process).
 */
public final class TestServer {
	private static StandinServer server;

	private TestServer() {
	}

	public static synchronized StandinServer start() throws Exception {
		// Made once per JVM. Later calls return the same server, so all test classes share its
		// in-memory data.
		if (server == null) {
			int port;
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			System.setProperty("standin.host", "127.0.0.1");
			System.setProperty("standin.port", String.valueOf(port));
			// With DB_CLOSE_DELAY=-1, H2 keeps the in-memory database until the JVM ends, even
			// while no connection is open.
			server = StandinServer.start("127.0.0.1", port, "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
			// Tests make mouse events. Made first while a window opens under the pointer, MouseEvent's class initialisation
			// waits for the AWT lock that the toolkit thread holds while it waits for that initialisation: a deadlock.
			Class.forName("java.awt.event.MouseEvent");
		}
		return server;
	}
}
