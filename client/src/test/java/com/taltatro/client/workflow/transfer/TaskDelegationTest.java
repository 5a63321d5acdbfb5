/*
 * Both tests open the delegation screen as the module tree builds it, in one shared frame, and
 * pick developer as the delegate through the chooser dialog. One test picks today as both ends of
 * the period in the calendars and saves. It then checks that the reopened form shows the saved
 * values and that a task launched afterwards reaches developer. The other test saves with no
 * period and checks that a task launched before the save stays with admin. Each process has its
 * own key and category, and clear deletes admin's assignments after every test, so each test
 * starts with no delegation.
 */
package com.taltatro.client.workflow.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.logon.client.VCIModuleMainPanel;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.date.PopupCalendarPanel;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import standin.TestServer;

/**
 * Admin delegates his tasks to developer on the seeded screen 流程管理 → 任务分配 → 自动设置任务分配, the period
 * picked in the date fields' calendars; a task of admin launched afterwards goes to developer.
 */
public class TaskDelegationTest {
	static final ProcessCustomClientDelegate ADMIN = new ProcessCustomClientDelegate(new UserEntityObject("admin", ""));
	/**
	 * One frame for the whole class. Each open replaces its content pane, so the calendar pop-ups
	 * have a showing window over which they appear.
	 */
	static final JFrame frame = new JFrame();

	@BeforeClass
	public static void start() throws Throwable {
		TestServer.start();
		Dialogs.logOn();
		LogonApplication.frame = frame;
	}

	@After
	public void clear() throws Exception {
		// Runs after each test, so a delegation saved by one test cannot send another test's task
		// to developer.
		ADMIN.deleteTasksAssignedByUserName(new String[] { "admin" });
	}

	/** The screen as the module tree builds it, shown (the calendars pop up over it). */
	static Container open() throws Exception {
		FunctionObject fn = null;
		// Keeps the last function with the given id among those admin holds under "wfTask". If
		// there is none, fn stays null.
		for (FunctionObject f : RightControlUtil.getFunctionsByRight("wfTask", "admin")) {
			fn = "workflow.transfer.AutoSetTaskAssignWorkFlowPanel".equals(f.getId()) ? f : fn;
		}
		FunctionObject f = fn;
		Container[] panel = new Container[1];
		Dialogs.run(() -> {
			panel[0] = (Container) new VCIModuleMainPanel(f).getNewPanel(f);
			// The panel must be shown, not just built, for its calendars to pop up.
			frame.setContentPane(panel[0]);
			frame.pack();
			frame.setVisible(true);
		});
		return panel[0];
	}

	/**
	 * Searches depth-first in component order. A matching component is added but not searched
	 * inside.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			} else if (k instanceof Container) {
				all((Container) k, type, found);
			}
		}
		return found;
	}

	/** Clicks the date field's calendar button and the calendar's today label. */
	static void pickToday(VCIJCalendarPanel field) throws Exception {
		// The first VCIJButton inside the field is taken as its calendar button.
		SwingUtilities.invokeAndWait(() -> Dialogs.find(field, VCIJButton.class).doClick());
		PopupCalendarPanel calendar = null;
		for (Window w : Window.getWindows()) {
			// Keeps the first showing window that holds a PopupCalendarPanel.
			calendar = calendar == null && w.isShowing() ? Dialogs.find(w, PopupCalendarPanel.class) : calendar;
		}
		assertNotNull("the date field shows no calendar", calendar);
		for (JLabel l : all(calendar, JLabel.class, new ArrayList<>())) {
			// Only the label whose text starts with "Today:" gets the mouse release that picks the
			// date.
			if (l.getText().startsWith("Today:")) {
				SwingUtilities.invokeAndWait(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
			}
		}
	}

	static String value(VCIJCalendarPanel field) {
		return field.getDateString();
	}

	@Test
	public void delegatePeriodPickedInCalendars() throws Exception {
		Container p = open();
		// Today's date in the form that getDateString is compared with.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		chooseDeveloper(p);
		List<VCIJCalendarPanel> dates = all(p, VCIJCalendarPanel.class, new ArrayList<>());
		Dialogs.messages.clear();
		Dialogs.run(() -> Dialogs.button(p, "保存").doClick());
		// Saving with no period picked is refused with this message, checked as the first message
		// after the clear.
		assertEquals("请选择开始日期或结束日期！", Dialogs.messages.get(0));
		pickToday(dates.get(0));
		pickToday(dates.get(1));
		assertEquals(today, value(dates.get(1)));
		Dialogs.run(() -> {
			Dialogs.button(p, "是").doClick();
			Dialogs.button(p, "保存").doClick();
		});
		assertTrue(Dialogs.messages.toString(), Dialogs.messages.contains("保存成功"));

		// The form is built again from the server, so the checks below see what was saved, not
		// what is still on the screen.
		Container again = open();
		dates = all(again, VCIJCalendarPanel.class, new ArrayList<>());
		assertEquals("developer", all(again, JTextField.class, new ArrayList<>()).get(0).getText());
		assertEquals(today, value(dates.get(0)));
		assertEquals(today, value(dates.get(1)));
		assertTrue(Dialogs.button(again, "是").isSelected());

		// The task is launched after the save, so it should reach developer.
		String exec = startAdminTask("wfDelegation");
		assertEquals("审批", todo("developer", exec).name);
		assertNull(todo("admin", exec));
	}

	/** A save the form refuses (no period picked) hands none of admin's tasks over, though 是 is chosen. */
	@Test
	public void refusedSaveHandsNoTaskOver() throws Exception {
		// Launched before the refused save, so it shows whether the refused save moved it.
		String exec = startAdminTask("wfRefused");
		Container p = open();
		chooseDeveloper(p);
		Dialogs.messages.clear();
		Dialogs.run(() -> {
			Dialogs.button(p, "是").doClick();
			Dialogs.button(p, "保存").doClick();
		});
		assertEquals("请选择开始日期或结束日期！", Dialogs.messages.get(0));
		assertNotNull(todo("admin", exec));
		assertNull(todo("developer", exec));
	}

	/** Picks developer in the delegate chooser of the delegation form. */
	static void chooseDeveloper(Container p) throws Exception {
		Dialogs.run(() -> Dialogs.button(p, "选择").doClick(), w -> {
			// The chooser is the dialog that 选择 opens. developer is picked in its user tree and
			// confirmed.
			Dialogs.choose(Dialogs.field(w, "leftTree"), "developer");
			Dialogs.button(w, "确定").doClick();
		});
	}

	/** Deploys a process of one task for admin under its own category and starts it. */
	static String startAdminTask(String key) throws Exception {
		// The key also names the category, so each call deploys into its own category.
		ProcessCategoryObject c = new ProcessCategoryObject();
		c.setName(key);
		c.setParentId("root");
		ADMIN.deployProcess(new byte[0], "<PROCESS name=\"" + key + "\" key=\"" + key + "\"><start name=\"开始\"><transition to=\"审批\"/></start>"
				+ "<task name=\"审批\" assignee=\"admin\"><transition to=\"结束\"/></task><end name=\"结束\"/></PROCESS>", "",
				ADMIN.saveProcessCategory(c), new ProcessTaskInfo[0]);
		return ADMIN.startPocessByPLM(key, new FlowInstanceInfo(key, "", "", "", "", "", "admin", "admin", "", ""),
				new String[0], new String[0], "", new String[0], new String[0][], null);
	}

	static FlowTaskInfo todo(String user, String exec) throws Exception {
		// Reads the user's first 100 to-dos from offset 0. If the execution is not among them, the
		// result is null.
		for (FlowTaskInfo t : new ProcessCustomClientDelegate(new UserEntityObject(user, "")).getTodoTaskByUserId(user, 0, 100, "", "")) {
			if (t.executionId.equals(exec)) {
				return t;
			}
		}
		return null;
	}
}
