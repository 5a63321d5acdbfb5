/*
 * Runs VciApplet through VciAppletHost on the server from TestServer. One test starts it with
 * userName admin and expects a JTabbedPane whose first tab is 系统管理, with more than three tabs. The
 * other logs on a newly inserted user through the applet log-on panel, cancels the forced password
 * dialog and expects exactly one 登出 log row.
 */
package com.taltatro.client.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.logon.base.ChangePasswordDialog;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.KTextField;

import standin.TestServer;

/**
 * The applet started as its host starts it (parameters, init, start) shows the user's module tabs; its log-on panel asks
 * a new user for a new password, and 取消 there logs the user off.
 */
public class VciAppletTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void appletShowsTheModuleTabsOfTheGivenUser() throws Exception {
		final JFrame frame = new JFrame();
		final VciApplet[] applet = new VciApplet[1];
		// startApplet runs init and start, so it runs on the event thread and has finished before
		// the content pane is inspected.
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

	@Test
	public void appletLogonOfANewUserAsksForANewPassword() throws Exception {
		// a new user: admin's password, never changed
		TestServer.start().getDb().update("insert into pluser (ploid, plusername, plpassword, plusertype) select ?, ?, plpassword, 0 from pluser where ploid = 'admin'",
				"appletNewUser", "appletNewUser");
		final JFrame frame = new JFrame();
		final LogonAppletPanel panel = VciAppletHost.logonPanel(frame);
		((KTextField) panel.getComponent(1)).setText("appletNewUser");
		panel.psText.setText("admin");
		SwingUtilities.invokeAndWait(() -> panel.logonButton.doClick());
		ChangePasswordDialog dialog = null;
		// Polls up to 10 seconds for a visible ChangePasswordDialog; within one scan, a later
		// visible match replaces an earlier one.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				dialog = w instanceof ChangePasswordDialog && w.isVisible() ? (ChangePasswordDialog) w : dialog;
			}
		}
		SwingUtilities.invokeAndWait(Dialogs.button(dialog, "取消")::doClick);
		// Waits up to 10 seconds for the log-on button to be enabled again before counting the log
		// rows.
		for (int i = 0; i < 100 && !panel.logonButton.isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertEquals("1", TestServer.start().getDb().string("select count(*) from pllog where pluser = 'appletNewUser' and pllogtype = '登出'"));
		frame.dispose();
	}
}
