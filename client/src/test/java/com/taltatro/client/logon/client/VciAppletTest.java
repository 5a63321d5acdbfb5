package com.taltatro.client.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;

import standin.TestServer;

/** The applet started as its host starts it (parameters, init, start) shows the user's module tabs. */
public class VciAppletTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void appletShowsTheModuleTabsOfTheGivenUser() throws Exception {
		final JFrame frame = new JFrame();
		final VciApplet[] applet = new VciApplet[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				applet[0] = VciAppletHost.startApplet(frame, Collections.singletonMap("userName", "admin"));
			}
		});
		Component content = applet[0].getContentPane().getComponent(0);
		assertTrue(content instanceof JTabbedPane);
		JTabbedPane tabs = (JTabbedPane) content;
		assertEquals("系统管理", tabs.getTitleAt(0));
		assertTrue(tabs.getTabCount() > 3);
		assertEquals("admin", LogonApplication.getUserEntityObject().getUserName());
		frame.dispose();
	}
}
