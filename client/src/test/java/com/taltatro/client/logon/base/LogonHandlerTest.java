package com.taltatro.client.logon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;

import standin.StandinServer;

/** Log-on through the program's own LogonHandler and delegate, against the stand-in server. */
public class LogonHandlerTest {
	private static StandinServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("standin.host", "127.0.0.1");
		System.setProperty("standin.port", String.valueOf(port));
		server = StandinServer.start("127.0.0.1", port, "jdbc:h2:mem:logon;MODE=Oracle;DB_CLOSE_DELAY=-1");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void administratorLogsOnAndWrongPasswordIsRefused() throws Exception {
		LogonHandler handler = new LogonHandler();
		LoginResult wrong = handler.checkLogin("admin", "not-the-password");
		assertEquals(LoginState.Error, wrong.state);
		assertTrue(wrong.token == null || wrong.token.isEmpty());

		LoginResult right = handler.checkLogin("admin", "admin");
		assertEquals(LoginState.Normal, right.state);
		assertFalse(right.token.isEmpty());
		assertEquals("admin", handler.getUserObject("admin").getUserName());
	}
}
