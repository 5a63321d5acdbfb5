/*
 * Runs against a test server started once before all tests. The web-mode test checks that a proxy
 * carries the invocation info of the thread that fetched it, even after another thread sets its
 * own, and that none is sent once the info is cleared. The time-out test backdates the private
 * login time past the configured idle minutes to force one time-out and then recovery. The
 * remaining tests check the user attributes in session info and volume service lookup by name.
 */
package com.taltatro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.common.objects.ClientSessionInfo;
import com.taltatro.client.common.providers.ClientServiceProvider;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.mw.LaunchModeEnum;
import com.taltatro.common.resource.CommonProperties;
import com.taltatro.corba.common.data.InvocationInfo;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.framework.data.MachineInfo;

import standin.TestServer;

/** Service access and session: web-mode invocation info per thread, the idle time-out, the session's attributes. */
public class ClientSessionTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void webModeSendsEachThreadsOwnInvocationInfo() throws Exception {
		// Launch mode is global, so the finally block restores Normal for the other tests.
		ClientContextVariable.setClientLanuchMode(LaunchModeEnum.WebApp);
		try {
			final String[] sent = new String[1];
			Thread first = new Thread() {
				public void run() {
					ClientSessionUtility.setInvocationInThread(new InvocationInfo(new HashMap<String, String>(), "token-A"));
					FrameworkServicePrx prx = ServiceProvider.getFrameService();
					Thread second = new Thread() {
						public void run() {
							ClientSessionUtility.setInvocationInThread(new InvocationInfo(new HashMap<String, String>(), "token-B"));
							ServiceProvider.getFrameService();
						}
					};
					// The second thread sets token-B and fetches a service before the first thread
					// reads its context, so this checks that token-A was not overwritten.
					second.start();
					try {
						second.join();
					} catch (InterruptedException e) {
						// On interruption sent[0] stays null and the test fails.
						return;
					}
					sent[0] = prx.ice_getCommunicator().getImplicitContext().get("InvocationInfo");
				}
			};
			first.start();
			first.join();
			// Matching the quoted token checks the serialized info, not just any text containing
			// it.
			assertTrue(sent[0], sent[0].contains("\"token-A\""));
			// With no invocation info in the thread, the key must be absent, yet the service still
			// answers.
			ClientSessionUtility.setInvocationInThread(null);
			FrameworkServicePrx prx = WebServiceProvider.getFrameService();
			assertFalse(prx.ice_getCommunicator().getImplicitContext().containsKey("InvocationInfo"));
			assertNotNull(prx.getConfigValue("user.admin"));
		} finally {
			ClientContextVariable.setClientLanuchMode(LaunchModeEnum.Normal);
		}
	}

	@Test
	public void idleClientTimesOutOnceAndThenWorksAgain() throws Exception {
		assertNotNull(ClientSession.getFrameworkService());
		ClientSession.setCheckClientUITimeout(true);
		try {
			assertNotNull(ClientSession.getFrameworkService());
			long idleMinutes = Long.parseLong(CommonProperties.getStringProperty("logon.loginovertime"));
			Field loginTime = ClientSession.class.getDeclaredField("loginTime");
			loginTime.setAccessible(true);
			// With loginovertime 30, login time is set 31 minutes back, 1,860,000 ms earlier.
			loginTime.set(null, new Date(System.currentTimeMillis() - (idleMinutes + 1) * 60 * 1000L));
			// The first call after expiry returns null and sets the flag; the next call returns a
			// service and clears it.
			assertNull(ClientSession.getFrameworkService());
			assertTrue(ClientSession.isTimeOutFlag());
			assertNotNull(ClientSession.getFrameworkService());
			assertFalse(ClientSession.isTimeOutFlag());
		} finally {
			ClientSession.setCheckClientUITimeout(false);
		}
	}

	@Test
	public void sessionInfoCarriesTheUsersAttributes() throws Exception {
		ClientSessionInfo session = new ClientSessionInfo("t", ClientSession.getFrameworkService().fetchUserInfoByName("admin"), new MachineInfo());
		assertEquals("admin", session.getExAttr().get("CURRENTUSER.NAME"));
		assertEquals("off", session.getExAttr().get("IPSECRETSWITCH"));
	}

	/** A volume's own service name is the one asked for: the served one answers, a name the server does not serve gives none. */
	@Test
	public void volumeServiceIsLookedUpByTheVolumesServiceName() throws Exception {
		assertEquals("VolumeService", ClientServiceProvider.getVolumeService("VolumeService").ice_getIdentity().name);
		assertNull(ClientServiceProvider.getVolumeService("OtherVolumeService"));
	}
}
