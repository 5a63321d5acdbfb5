package com.taltatro.client.uif.engine.client;

import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.names;
import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.launch.LaunchDialog;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

/**
 * A workflow launched on the objects selected in a business screen through its LaunchWorkFlowAction button and
 * the launch dialog (handlers chosen per task); a process name in use is refused and the dialog asks again.
 */
public class LaunchWorkFlowActionTest {
	static final String T = "launchpart";
	/**
	 * Acts as admin to save the category and deploy the process.
	 */
	static final ProcessCustomClientDelegate ADMIN = new ProcessCustomClientDelegate(new UserEntityObject("admin", ""));

	@BeforeClass
	public static void configure() throws Throwable {
		UILayoutPanelTest.addScreen("launch", T, T);
		Dialogs.logOn();
		LogonApplication.frame = new JFrame();
		ClientContextVariable.setFrame(LogonApplication.frame);
		UILayoutPanelTest.configure(T);
		// keys and header each hold two values joined by ##, paired in order: id with the first
		// header and name with the second.
		UILayoutPanelTest.button(T + "3D", T, "LaunchWorkFlowAction", 5, "keys", "id##name", "header", "编号##名称");
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : new String[] { "bolt", "nut" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			cbo.setLcStatus("Working");
			op.saveCreateBuinessObject(cbo);
		}
		// the launch dialog offers the templates of the category named as the objects' type
		ProcessCategoryObject c = new ProcessCategoryObject();
		c.setName(T);
		c.setParentId("root");
		// the process chart, as the designer sends it (the dialog shows it)
		ByteArrayOutputStream chart = new ByteArrayOutputStream();
		// A 10 by 10 PNG supplies the chart bytes that deployProcess takes.
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", chart);
		// The category argument is the value returned by saveProcessCategory, and the task's
		// candidate users include admin and developer.
		ADMIN.deployProcess(chart.toByteArray(), "<PROCESS name=\"wfLaunchPart\" key=\"wfLaunchPart\"><start name=\"开始\"><transition to=\"审批\"/></start>"
				+ "<task name=\"审批\" candidate-users=\"admin,developer;;;\"><transition to=\"结束\"/></task><end name=\"结束\"/></PROCESS>", "",
				ADMIN.saveProcessCategory(c), new ProcessTaskInfo[0]);
	}

	static TablePanel open() throws Exception {
		return UILayoutPanelTest.open("launch", TablePanel.class);
	}

	/** Fills the launch dialog each time it shows with the next name (and, the first time, the task's handler: developer) and starts. */
	static Thread answer(String... names) {
		Thread t = new Thread(() -> {
			int next = 0;
			List<Window> filled = new ArrayList<>();
			long end = System.currentTimeMillis() + 20000;
			// Stops once every name is used or 20 seconds have passed.
			while (next < names.length && System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof LaunchDialog && w.isShowing()) {
						// Each showing of a launch dialog takes the next name.
						String name = names[next++];
						try {
							SwingUtilities.invokeAndWait(() -> {
								Dialogs.<JTextField> field(w, "processName").setText(name);
								// When the same dialog shows again after a refused name, only the
								// name is replaced; the handler chosen on its first showing stays.
								if (filled.contains(w)) {
									return;
								}
								filled.add(w);
								JList<?> tasks = Dialogs.field(w, "taskList");
								tasks.setSelectedIndex(0);
								tasks.dispatchEvent(new MouseEvent(tasks, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
								Dialogs.choose(Dialogs.field(w, "rightManagementTree"), "developer");
								Dialogs.button(w, ">>").doClick();
							});
							// The click is queued rather than waited for, so this thread goes on
							// to watch the dialog while the click runs.
							SwingUtilities.invokeLater(() -> Dialogs.button(w, "启动流程").doClick());
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
						// Spinning until the dialog hides keeps one showing from taking two names.
						while (w.isShowing()) {
							Thread.onSpinWait();
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, a thread still polling cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void launch(TablePanel p, String... names) throws Exception {
		// Called only to wait for the table's load before rows 0 and 1 are ticked.
		names(p);
		Dialogs.<IVCIJTableBaseCheckManager> field(p.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(0, 1));
		Thread t = answer(names);
		SwingUtilities.invokeAndWait(() -> Dialogs.button(p, "LaunchWorkFlow").doClick());
		// Waits up to the same 20 seconds as the answering thread's deadline.
		t.join(20000);
	}

	static List<String> todo(String user) throws Exception {
		List<String> names = new ArrayList<>();
		// Reads at most 100 tasks, starting at offset 0.
		for (FlowTaskInfo t : new ProcessCustomClientDelegate(new UserEntityObject(user, "")).getTodoTaskByUserId(user, 0, 100, "", "")) {
			names.add(t.processName + "-" + t.name);
		}
		return names;
	}

	@Test
	public void launchOnSelectedObjects() throws Exception {
		TablePanel p = open();
		assertTrue(names(p).containsAll(Arrays.asList("bolt", "nut")));
		// Closes any passing messages left from opening the screen.
		shown();
		launch(p, "零件审批");
		assertTrue(todo("developer").toString(), todo("developer").contains("零件审批-审批"));
		// The start message may come from a background thread after the action returns, so this
		// waits for one.
		List<String> messages = shown(1);
		assertTrue(messages.toString(), messages.get(0).startsWith("流程启动成功!"));
		// The first name is already in use and is refused, so the dialog shows again and takes the
		// second name.
		launch(open(), "零件审批", "零件复审");
		assertTrue(shown(2).contains("流程名称：‘零件审批’已经存在，不允许出现重复的流程名称!"));
		assertTrue(todo("developer").toString(), todo("developer").contains("零件复审-审批"));
		// The refused launch created no second task under the first name.
		assertEquals(1, todo("developer").stream().filter("零件审批-审批"::equals).count());
	}
}
