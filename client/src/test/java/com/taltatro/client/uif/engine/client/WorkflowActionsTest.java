/*
 * Tests the launch-workflow and task-delegation buttons of the business screen "wf". The class
 * setup adds both buttons to the type's screen and saves three objects: "bolt" and "nut" in state
 * Working, and "draft" in state Released. It also deploys a one-task process "wfLaunch" under a
 * new category. The tests press the buttons, fill in the dialogs, and read the result back through
 * the admin delegate.
 */
package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.workflow.task.TasksAssignedByPlatformDialog;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.launch.LaunchDialog;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

/** The workflow buttons of a business screen. */
public class WorkflowActionsTest {
	static final String T = "wfpart";
	/**
	 * Acts as user "admin" both to deploy the process and to read back flows and delegations.
	 */
	static final ProcessCustomClientDelegate ADMIN = new ProcessCustomClientDelegate(new UserEntityObject("admin", ""));

	@BeforeClass
	public static void configure() throws Throwable {
		UILayoutPanelTest.addScreen("wf", T, T);
		Dialogs.logOn();
		UILayoutPanelTest.configure(T);
		// The launch button takes its columns as "##"-separated pairs: keys "id##name" with the
		// matching headers.
		UILayoutPanelTest.button(T + "3D", T, "LaunchWorkFlowAction", 5, "keys", "id##name", "header", "编号##名称");
		UILayoutPanelTest.button(T + "3D", T, "AutoSetTaskAssignWorkFlowAction", 6);
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : new String[] { "bolt", "nut", "draft" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			// Only "draft" gets a different state; the launch test expects it to be refused.
			cbo.setLcStatus(name.equals("draft") ? "Released" : "Working");
			op.saveCreateBuinessObject(cbo);
		}
		ProcessCategoryObject c = new ProcessCategoryObject();
		c.setName(T);
		c.setParentId("root");
		// Start leads to one task assigned to admin, which leads to the end node.
		String jpdl = "<PROCESS name=\"wfLaunch\" key=\"wfLaunch\"><start name=\"开始\"><transition to=\"审批\"/></start>"
				+ "<task name=\"审批\" assignee=\"admin\"><transition to=\"结束\"/></task><end name=\"结束\"/></PROCESS>";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// deployProcess takes image bytes, so a blank 8x8 PNG is supplied.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// The category is saved first, and the value returned by that save is passed to the
		// deployment.
		ADMIN.deployProcess(png.toByteArray(), jpdl, "", ADMIN.saveProcessCategory(c), new ProcessTaskInfo[0]);
	}

	static TablePanel open() throws Exception {
		return UILayoutPanelTest.open("wf", TablePanel.class);
	}

	/**
	 * Ignores every window that is not a LaunchDialog, so the same handler can be passed for each
	 * window the press opens. It names the process and hands the task to "developer" before
	 * starting.
	 */
	static final Consumer<Window> LAUNCH = w -> {
		if (w instanceof LaunchDialog) {
			Dialogs.text(w, "processName", "wfLaunch1");
			((LaunchDialog) w).setTaskAndUserMap(Collections.singletonMap("审批", Collections.singletonList("developer")));
			Dialogs.button(w, "启动流程").doClick();
		}
	};

	@After
	public void closeMessages() throws Exception {
		UILayoutPanelTest.shown();
	}

	/** The selected objects go into a new process whose first task waits for the chosen handler; an object in another state is refused. */
	@Test
	public void launchOnSelectedObjects() throws Exception {
		TablePanel p = open();
		List<String> names = UILayoutPanelTest.names(p);
		// Ticks the bolt and nut rows by their positions in the screen's name list.
		Dialogs.<IVCIJTableBaseCheckManager> field(p.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(names.indexOf("bolt"), names.indexOf("nut")));
		UILayoutPanelTest.press(p, "LaunchWorkFlow", -1, LAUNCH, LAUNCH, LAUNCH);
		assertTrue(UILayoutPanelTest.shown(1).get(0).startsWith("流程启动成功"));
		FlowTaskInfo t = null;
		// Keeps the last of developer's first 100 to-do tasks whose execution id starts with
		// "wfLaunch."; if there is none, t stays null and the next line fails.
		for (FlowTaskInfo f : new ProcessCustomClientDelegate(new UserEntityObject("developer", "")).getTodoTaskByUserId("developer", 0, 100, "", "")) {
			t = f.executionId.startsWith("wfLaunch.") ? f : t;
		}
		assertEquals("审批", t.name);
		// Both ticked objects are attached to the launched flow.
		assertEquals(2, ADMIN.getFlowObjectByExecutionId(t.executionId).length);
		Dialogs.messages.clear();
		UILayoutPanelTest.press(p, "LaunchWorkFlow", UILayoutPanelTest.names(p).indexOf("draft"), LAUNCH);
		// The refusal may show up in either message source, so both are joined before the check.
		String shown = Dialogs.messages + "" + UILayoutPanelTest.shown(1);
		assertTrue(shown, shown.contains("的状态不能启动流程"));
	}

	/** The delegation dialog of a screen's button stores a substitute for the logged-on user. */
	@Test
	public void delegateFromBusinessScreen() throws Exception {
		TablePanel p = open();
		UILayoutPanelTest.names(p);
		UILayoutPanelTest.press(p, "AutoSetTaskAssignWorkFlow", 0, w -> {
			UserObject u = new UserObject();
			u.setUserName("developer");
			try {
				// The dialog's private user array is set directly, so the user picker is never
				// opened.
				Field f = TasksAssignedByPlatformDialog.class.getDeclaredField("userObject");
				f.setAccessible(true);
				f.set(w, new UserObject[] { u });
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			Dialogs.text(w, "JTextName", "developer");
			Dialogs.<VCIJCalendarPanel> field(w, "txtStartTime").setDate(new Date());
			// The delegation runs from now until one day (86,400,000 ms) later.
			Dialogs.<VCIJCalendarPanel> field(w, "txtEndTime").setDate(new Date(System.currentTimeMillis() + 86400000L));
			Dialogs.button(w, "保存").doClick();
		});
		String substitute = "";
		// Polls up to 50 times, 100 ms apart after the first read, until the stored substitute
		// reads "developer".
		for (int i = 0; i < 50 && !"developer".equals(substitute); i++) {
			Thread.sleep(i == 0 ? 0 : 100);
			substitute = ADMIN.getTasksAssignedByUserName("").getTasksName();
		}
		assertEquals("developer", substitute);
		// Removes admin's delegation so that later runs start without it.
		ADMIN.deleteTasksAssignedByUserName(new String[] { "admin" });
	}
}
