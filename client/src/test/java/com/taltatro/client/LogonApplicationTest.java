/*
 * Drives LogonApplication end to end on the server from TestServer. Windows are found by polling
 * Window.getWindows, and widgets by a recursive component search. Setup adds a task-box function
 * under modelManagmentNode with two children, and teardown deletes every row whose id starts with
 * startsTask. Tests that change the static launch mode or the UI timeout flag reset them in
 * finally, so later tests are unaffected.
 */
package com.taltatro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.logon.base.ChangePasswordDialog;
import com.taltatro.client.logon.client.LogonFrame;
import com.taltatro.client.logon.client.LogonPanel;
import com.taltatro.client.logon.client.VciFrame;
import com.taltatro.client.logon.client.ViewCodeFrame;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.LaunchModeEnum;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.KPasswordField;
import com.taltatro.client.ui.swing.KTextField;

import standin.Db;
import standin.TestServer;

/**
 * The direct launch (intUser_): into the task box, into the code view, and back to log-on for an unknown user; a new
 * user who cancels the forced password change stays at the log-on window.
 */
public class LogonApplicationTest {
	/**
	 * Only id, name and parent vary; the resource code is empty, the valid flag is "1" and the
	 * sequence is 99 for every inserted function.
	 */
	private static final String INSERT = "insert into plfunction (ploid, plname, plparentid, plresourcec, plisvalid, plmodulesequence)"
			+ " values (?, ?, ?, '', '1', 99)";
	private static Db db;

	@BeforeClass
	public static void startServer() throws Exception {
		db = TestServer.start().getDb();
		db.update(INSERT, "startsTaskBox", "任务箱", "modelManagmentNode");
		db.update(INSERT, "startsTaskOther", "其他任务", "startsTaskBox");
		db.update(INSERT, "startsTaskApply", "申请任务", "startsTaskBox");
	}

	@AfterClass
	public static void removeRows() throws Exception {
		db.update("delete from plfunction where ploid like 'startsTask%'");
	}

	@Test
	public void directLaunchOpensTaskBoxWithoutLogon() throws Exception {
		// Arguments carry prefixed values for user, task type and task id. For task type ADD, the
		// frame must open on 任务箱 with 申请任务 selected.
		LogonApplication.show(new String[] { "intUser_admin", "taskType_ADD", "taskId_440064" });
		VciFrame frame = find(VciFrame.class);
		List<JTabbedPane> tabs = components(frame, JTabbedPane.class);
		JTabbedPane top = tabs.get(0);
		assertEquals("任务箱", top.getTitleAt(top.getSelectedIndex()));
		JTabbedPane second = tabs.get(1);
		assertEquals("申请任务", second.getTitleAt(second.getSelectedIndex()));
		assertEquals("admin", LogonApplication.getUserObject().getUserName());
		frame.dispose();
	}

	@Test
	public void viewCodeShowsTheCodesOnePerLine() throws Exception {
		// Two ids joined by a comma must come back as two lines in the first text area of the code
		// view.
		LogonApplication.show(new String[] { "intUser_admin", "taskType_ADD", "taskId_A-01,A-02", "ViewCode_true" });
		ViewCodeFrame frame = find(ViewCodeFrame.class);
		assertEquals("A-01\nA-02", components(frame, JTextArea.class).get(0).getText());
		frame.dispose();
	}

	@Test
	public void unknownUserGetsTheLogonWindowAndLaunchArgumentsAreKept() throws Exception {
		try {
			// The test expects main to keep the launch mode and web base path even for an unknown
			// user, with launchMode_1 read as WebApp.
			LogonApplication.main(new String[] { "intUser_startsNobody", "launchMode_1", "webBasePath_http://host/app_1" });
			find(LogonFrame.class).dispose();
			assertEquals(LaunchModeEnum.WebApp, ClientContextVariable.getClientLanuchMode());
			assertEquals("http://host/app_1", ClientContextVariable.getWebBasePath());
		} finally {
			ClientContextVariable.setClientLanuchMode(LaunchModeEnum.Normal);
			ClientSession.setCheckClientUITimeout(false);
		}
	}

	@Test
	public void cancelledPasswordChangeLogsOffAndKeepsTheLogonWindow() throws Exception {
		// a new user: admin's password, never changed
		db.update("insert into pluser (ploid, plusername, plpassword, plusertype) select ?, ?, plpassword, 0 from pluser where ploid = 'admin'",
				"startsNewUser", "startsNewUser");
		LogonApplication.show(new String[0]);
		LogonFrame logon = find(LogonFrame.class);
		final LogonPanel panel = components(logon, LogonPanel.class).get(0);
		components(panel, KTextField.class).get(0).setText("startsNewUser");
		components(panel, KPasswordField.class).get(0).setText("admin");
		// The click and the dialog button press run through invokeAndWait, so each has been
		// dispatched on the event thread before the next step.
		SwingUtilities.invokeAndWait(() -> panel.logonButton.doClick());
		SwingUtilities.invokeAndWait(Dialogs.button(find(ChangePasswordDialog.class), "取消")::doClick);
		// Waits up to 10 seconds (100 polls of 100 ms) for the log-on button to be enabled again,
		// the sign that the cancelled log-on has finished.
		for (int i = 0; i < 100 && !panel.logonButton.isEnabled(); i++) {
			Thread.sleep(100);
		}
		// An empty invokeAndWait lets events queued before it run, so the visibility checks see
		// the settled state.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(logon.isVisible());
		for (Frame f : Frame.getFrames()) {
			assertFalse(f instanceof VciFrame && f.isVisible());
		}
		// Exactly one 登出 row for the user shows that cancelling logged the user off, not just
		// closed the dialog.
		assertEquals("1", db.string("select count(*) from pllog where pluser = 'startsNewUser' and pllogtype = '登出'"));
		logon.dispose();
	}

	/**
	 * Polls for up to 20 seconds for a visible window of the type. A VciFrame counts only once it
	 * holds more than one tabbed pane, and the extra 500 ms after a match gives the window time to
	 * fill in.
	 */
	private static <T extends Window> T find(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(100);
			for (Window f : Window.getWindows()) {
				if (type.isInstance(f) && f.isVisible() && (!(f instanceof VciFrame) || components(f, JTabbedPane.class).size() > 1)) {
					Thread.sleep(500);
					return type.cast(f);
				}
			}
		}
		// assertNotNull on null always fails, naming the window type that never appeared; the
		// return after it is not reached.
		assertNotNull(type.getSimpleName() + " not shown", null);
		return null;
	}

	/**
	 * Depth-first search that keeps component order, so get(0) is the first match in the tree; a
	 * match that is itself a container is searched too.
	 */
	private static <T> List<T> components(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(components((Container) child, type));
			}
		}
		return found;
	}
}
