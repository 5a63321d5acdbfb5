/*
 * Each test starts its own instance of the process deployed once in deploy, under its own name, so
 * its rows on the shared screen carry that name as a prefix ("重置-", "移除-", "设置-"). The test opens
 * the screen the way the module tree builds it, drives the dialog behind one row's button, and
 * then opens the screen again to read the new assignees. The process, the static ADMIN delegate
 * and Dialogs.messages are shared by all tests. Tests clear the messages before a dialog when they
 * assert on them, so messages left by other tests do not count.
 */
package com.taltatro.client.workflow.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.logon.client.VCIModuleMainPanel;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.UILayoutPanelTest;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import standin.TestServer;

/**
 * The task-handler buttons of the seeded work-item screen (流程管理 → 任务分配 → 任务处理人), whose rows
 * are the work items of running processes. The process forks into 审批 (admin) and 会签 (admin or developer).
 */
public class ResetTaskUserTest {
	/**
	 * One delegate, for user admin with an empty password, deploys and launches every process in
	 * this class.
	 */
	static final ProcessCustomClientDelegate ADMIN = new ProcessCustomClientDelegate(new UserEntityObject("admin", ""));

	@BeforeClass
	public static void deploy() throws Throwable {
		// Starts the local test server, which starts only once per JVM, before the log-on that
		// talks to it.
		TestServer.start();
		Dialogs.logOn();
		// Client code that reads LogonApplication.frame gets a frame here, though it is never
		// shown.
		LogonApplication.frame = new JFrame();
		// The category is saved inside deployProcess's own argument list, so its id exists before
		// the process is deployed into it.
		ProcessCategoryObject c = new ProcessCategoryObject();
		c.setName("wfWorkItem");
		c.setParentId("root");
		// Start, then the fork 分支 into 审批 (assignee admin) and 会签 (the candidate-users string as
		// given), then the join 合并 and the end 结束. Both tasks are open at the same time, so one
		// instance gives two rows.
		String jpdl = "<PROCESS name=\"wfWorkItem\" key=\"wfWorkItem\"><start name=\"开始\"><transition to=\"分支\"/></start>"
				+ "<fork name=\"分支\"><transition to=\"审批\"/><transition to=\"会签\"/></fork>"
				+ "<task name=\"审批\" assignee=\"admin\"><transition to=\"合并\"/></task>"
				+ "<task name=\"会签\" candidate-users=\"admin,developer;;;\"><transition to=\"合并\"/></task>"
				+ "<join name=\"合并\"><transition to=\"结束\"/></join><end name=\"结束\"/></PROCESS>";
		// Arguments: no bytes, the jpdl, an empty graph string, the new category's id, and no
		// per-task settings.
		ADMIN.deployProcess(new byte[0], jpdl, "", ADMIN.saveProcessCategory(c), new ProcessTaskInfo[0]);
	}

	/** A process of that name whose 会签 was given to admin at launch (as the launch dialog sends handlers). */
	static void launch(String name) throws Exception {
		// The first argument is the instance name that the row names begin with, for example "重置"
		// gives "重置-审批".
		FlowInstanceInfo f = new FlowInstanceInfo(name, "", "", "", "", "", "admin", "admin", "", "");
		// The task-name array and the handler array run in parallel: task 会签 at index 0 gets the
		// handlers {"user:admin"} at index 0.
		ADMIN.startPocessByPLM("wfWorkItem", f, new String[0], new String[0], "", new String[] { "会签" }, new String[][] { { "user:admin" } }, null);
	}

	static TablePanel open() throws Exception {
		FunctionObject fn = null;
		// Keeps the last function with id "wfTaskUser" among those admin holds under "wfTask". If
		// there is none, fn stays null.
		for (FunctionObject f : RightControlUtil.getFunctionsByRight("wfTask", "admin")) {
			fn = "wfTaskUser".equals(f.getId()) ? f : fn;
		}
		// The lambda below needs an effectively final copy.
		FunctionObject f = fn;
		// A one-element array carries the panel out of the lambda.
		Object[] panel = new Object[1];
		Dialogs.run(() -> panel[0] = new VCIModuleMainPanel(f).getNewPanel(f));
		return Dialogs.find((UILayoutPanel) panel[0], TablePanel.class);
	}

	/** The rows of the screen as "name:assignee", once its (background) refresh is done. */
	static List<String> rows(TablePanel p) throws Exception {
		// Waits for the background refresh, or the table model would still hold the old rows.
		Dialogs.loaded(p.getDataTablePanel());
		List<String> rows = new ArrayList<>();
		for (VCIJTableNode<IDataNode> n : p.getDataTablePanel().getTableModel().getList()) {
			// A missing "name" or "assignee" key shows as "null" in the row string.
			rows.add(n.getObject().getValueMap().get("name") + ":" + n.getObject().getValueMap().get("assignee"));
		}
		return rows;
	}


	/** 重置处理人 on the 审批 row offers the process's other tasks; 会签, running, goes to the candidate chosen. Nothing chosen is refused. */
	@Test
	public void resetHandlersOfRunningTask() throws Exception {
		// A fresh instance, so this test's rows cannot be confused with those of other tests.
		launch("重置");
		TablePanel p = open();
		List<String> rows = rows(p);
		// This also makes sure indexOf below finds a row and does not return -1.
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("重置-审批:admin", "重置-会签:admin")));
		List<Object> offered = new ArrayList<>();
		Dialogs.messages.clear();
		UILayoutPanelTest.press(p, "重置处理人", rows.indexOf("重置-审批:admin"), w -> {
			JList<?> tasks = Dialogs.field(w, "taskList");
			for (int i = 0; i < tasks.getModel().getSize(); i++) {
				offered.add(tasks.getModel().getElementAt(i));
			}
			// Submits first with no user chosen, which gives the refusal asserted below.
			Dialogs.button(w, "提交").doClick();
			tasks.setSelectedIndex(0);
			// After the selection comes a synthetic single click on the list, as a user's click
			// would give.
			tasks.dispatchEvent(new MouseEvent(tasks, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			Dialogs.choose(Dialogs.field(w, "rightManagementTree"), "developer");
			Dialogs.button(w, ">>").doClick();
			Dialogs.button(w, "提交").doClick();
		});
		// Only the other task of the process is offered, not the 审批 of the row that was pressed.
		assertEquals(Collections.singletonList("会签"), offered);
		assertTrue(Dialogs.messages.toString(), Dialogs.messages.contains("您还没有没有选择用户！"));
		// The screen is opened again so that the rows are read from the server, not from the old
		// panel.
		rows = rows(open());
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("重置-审批:admin", "重置-会签:developer")));
		assertFalse(rows.toString(), rows.contains("重置-会签:admin"));
	}

	/** A handler taken back out of the chosen list with "<<" is not submitted. */
	@Test
	public void removedHandlerIsNotSubmitted() throws Exception {
		launch("移除");
		TablePanel p = open();
		UILayoutPanelTest.press(p, "重置处理人", rows(p).indexOf("移除-审批:admin"), w -> {
			JList<?> tasks = Dialogs.field(w, "taskList");
			tasks.setSelectedIndex(0);
			tasks.dispatchEvent(new MouseEvent(tasks, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			// developer is added first, so in the chosen list it is at index 0 and admin is at
			// index 1.
			for (String user : new String[] { "developer", "admin" }) {
				Dialogs.choose(Dialogs.field(w, "rightManagementTree"), user);
				Dialogs.button(w, ">>").doClick();
			}
			JList<?> chosen = Dialogs.field(w, "userList");
			// Index 1 is admin, who "<<" then takes back out before the submit.
			chosen.setSelectedIndex(1);
			Dialogs.button(w, "<<").doClick();
			Dialogs.button(w, "提交").doClick();
		});
		List<String> rows = rows(open());
		assertTrue(rows.toString(), rows.contains("移除-会签:developer"));
		assertFalse(rows.toString(), rows.contains("移除-会签:admin"));
	}

	/** 设置处理人 hands the selected row's task to the user chosen in the dialog's user tree; nothing chosen is refused. */
	@Test
	public void setHandlerOfSelectedTask() throws Exception {
		launch("设置");
		TablePanel p = open();
		Dialogs.messages.clear();
		UILayoutPanelTest.press(p, "设置处理人", rows(p).indexOf("设置-审批:admin"), w -> {
			// Confirms once with nothing chosen, which gives the "请选择代办人" message.
			Dialogs.button(w, "确定").doClick();
			Dialogs.choose(Dialogs.field(w, "leftTree"), "developer");
			Dialogs.button(w, "确定").doClick();
		});
		assertTrue(Dialogs.messages.toString(), Dialogs.messages.contains("请选择代办人"));
		List<String> rows = rows(open());
		assertTrue(rows.toString(), rows.contains("设置-审批:developer"));
		assertFalse(rows.toString(), rows.contains("设置-审批:admin"));
	}
}
