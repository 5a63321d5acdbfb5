/*
 * Tests SingleLogon against a key stored as encrypt.key in plsysconfig. The test encrypts
 * "user;time" itself with DES/ECB, then checks that SingleLogon decrypts it, knows the user and
 * accepts the time within a window of 5. A time ten minutes old and an unknown user are refused,
 * and a non-hex token decrypts to "".
 */
package com.taltatro.client.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestServer;

/** Single sign-on: the user check, the token decrypted under the configured key, the time window. */
public class SingleLogonTest {
	private static final String KEY = "starts-sso-key";

	@BeforeClass
	public static void startServer() throws Exception {
		// The merge on plname replaces any existing encrypt.key row, so setup can run again
		// without a duplicate.
		TestServer.start().getDb().update("merge into plsysconfig (ploid, plname, plvalue) key (plname) values ('startsSso', 'encrypt.key', ?)", KEY);
	}

	@Test
	public void tokenOfAKnownUserIsAcceptedWithinTheWindow() throws Exception {
		SingleLogon logon = new SingleLogon();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String token = encrypt("admin;" + time);

		String[] plain = logon.getDecryptData(token).split(";");
		assertEquals("admin", plain[0]);
		assertTrue(logon.verifyUserExist(plain[0]));
		assertTrue(logon.isLogonValidByTime(plain[1], "yyyy-MM-dd HH:mm:ss", 5));
	}

	@Test
	public void unknownUserOldTimeAndBadTokenAreRefused() throws Exception {
		SingleLogon logon = new SingleLogon();
		assertFalse(logon.verifyUserExist("startsNobody"));
		String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 10 * 60 * 1000L));
		assertFalse(logon.isLogonValidByTime(old, "yyyy-MM-dd HH:mm:ss", 5));
		assertEquals("", logon.getDecryptData("not-hex"));
	}

	/**
	 * Encrypts with the same key bytes as the server setting and writes each byte as two
	 * lower-case hex digits, the form getDecryptData is given.
	 */
	private static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
