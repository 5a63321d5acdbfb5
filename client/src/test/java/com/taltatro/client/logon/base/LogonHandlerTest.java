/*
 * Checks LogonHandler.checkLogin on the server from TestServer. A wrong password must give Error
 * with no token. admin/admin must give Normal with a token and a user object named admin.
 */
package com.taltatro.client.logon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;

import standin.TestServer;

/** Log-on through the program's own LogonHandler and delegate, against the stand-in server. */
public class LogonHandlerTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void administratorLogsOnAndWrongPasswordIsRefused() throws Exception {
		LogonHandler handler = new LogonHandler();
		LoginResult wrong = handler.checkLogin("admin", "not-the-password");
		assertEquals(LoginState.Error, wrong.state);
		// A refused log-on may return either a null or an empty token; both are accepted.
		assertTrue(wrong.token == null || wrong.token.isEmpty());

		LoginResult right = handler.checkLogin("admin", "admin");
		assertEquals(LoginState.Normal, right.state);
		assertFalse(right.token.isEmpty());
		assertEquals("admin", handler.getUserObject("admin").getUserName());
	}
}
