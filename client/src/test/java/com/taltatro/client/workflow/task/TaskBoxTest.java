package com.taltatro.client.workflow.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.LinkedHashMap;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import standin.TestServer;

/** The task box (任务箱 / 待办任务) opens a to-do task in its type panel; approving and sending back move the process. */
public class TaskBoxTest {
	/**
	 * Used as the process name, the process key and the key field of each launch.
	 */
	private static final String KEY = "tbProc";

	@BeforeClass
	public static void deploy() throws Exception {
		TestServer.start();
		Dialogs.logOn();
		JFrame frame = new JFrame();
		// The frame is shown on the event thread and is ready before the tests open windows over
		// it.
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		LogonApplication.frame = frame;
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		ProcessCategoryObject c = new ProcessCategoryObject();
		c.setName("tbCat");
		c.setParentId("root");
		ProcessTaskInfo task = new ProcessTaskInfo();
		task.taskName = "审批";
		// Maps the task 审批 to the panel class the box opens it in. 复核 has no entry.
		task.taskType = TodoCheckPanel.class.getName();
		// 审批 goes on by 同意 to 复核 or by 不同意 to 结束. 复核 has only 同意.
		String jpdl = "<?xml version=\"1.0\" encoding=\"utf-8\"?><PROCESS xmlns=\"http://jbpm.org/4.3/jpdl\" name=\"" + KEY + "\" key=\"" + KEY + "\">"
				+ "<start name=\"开始\"><transition to=\"审批\"/></start>"
				+ "<task name=\"审批\" assignee=\"admin\"><transition name=\"同意\" to=\"复核\"/><transition name=\"不同意\" to=\"结束\"/></task>"
				+ "<task name=\"复核\" assignee=\"admin\"><transition name=\"同意\" to=\"结束\"/></task><end name=\"结束\"/></PROCESS>";
		// A failed deploy stops the class here, not in a test.
		assertTrue(del.deployProcess(new byte[0], jpdl, "<mxGraphModel/>", del.saveProcessCategory(c), new ProcessTaskInfo[] { task }));
	}

	private static String launch() throws Exception {
		FlowInstanceInfo f = new FlowInstanceInfo("", "", KEY, "", "", "part", "admin", "admin", "", "");
		return new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).startPocessByPLM(KEY, f, new String[0], new String[0], "",
				new String[0], new String[0][], null);
	}

	private static FlowTaskInfo todoOf(ProcessTaskPanel box, String executionId) {
		// The box's private to-do model. Its data may be null, which the loop treats as no tasks.
		FlowTaskInfo[] tasks = Dialogs.<TodoTaskTableModel> field(box, "todoModel").getData();
		for (int i = 0; tasks != null && i < tasks.length; i++) {
			if (tasks[i].executionId.equals(executionId)) {
				return tasks[i];
			}
		}
		return null;
	}

	/** Runs what is queued on the event thread (the task box opens a task message's task after it is built). */
	private static void drain() {
		// A secondary loop pumps events while enter blocks.
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		// The exit is queued behind everything already posted, so enter returns only after those
		// events have run.
		SwingUtilities.invokeLater(loop::exit);
		loop.enter();
	}

	/** A task message opens its task straight away; approving with an opinion moves the process on to the next task. */
	@Test
	public void taskMessageOpensTheTaskAndApprovingMovesOn() throws Exception {
		String exec = launch();
		ProcessTaskPanel[] box = new ProcessTaskPanel[1];
		// The box is built on the event thread, and its to-do list is read right after.
		SwingUtilities.invokeAndWait(() -> box[0] = new ProcessTaskPanel(new FunctionObject()));
		FlowTaskInfo task = todoOf(box[0], exec);
		assertEquals("审批", task.name);

		FunctionObject fo = new FunctionObject();
		// showTodoData and the map entries "1" → 待办任务 and "2" → the task id make up the task
		// message the box opens at once.
		fo.setShowTodoData(true);
		LinkedHashMap<String, String[]> map = new LinkedHashMap<String, String[]>();
		map.put("1", new String[] { "待办任务" });
		map.put("2", new String[] { task.id });
		fo.setMap(map);
		Dialogs.run(() -> {
			box[0] = new ProcessTaskPanel(fo);
			// Runs the queued opening of the task inside the builder, so the task's window exists
			// when the first handler runs.
			drain();
		}, w -> {
			TodoCheckPanel panel = Dialogs.find(w, TodoCheckPanel.class);
			Dialogs.<JTextArea> field(panel, "textArea").setText("同意发布");
			Dialogs.<JComboBox<?>> field(panel, "outComeComb").setSelectedItem("同意");
			// The second handler leaves the window that follows the submit as it is.
			Dialogs.button(w, "提交").doClick();
		}, w -> {
		});
		// The same execution now waits at 复核, which 同意 leads to.
		assertEquals("复核", todoOf(box[0], exec).name);
		// Index 0 is taken as the 审批 step that was just approved, the one whose note the test
		// wrote.
		FlowApproveHistoryInfo first = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getHistoryActivityByProInsId(exec)[0];
		assertEquals("同意发布", first.note);
	}

	/** Sending a task back (回退) gives the earlier task to its handler again. */
	@Test
	public void sendingBackReturnsToTheEarlierTask() throws Exception {
		String exec = launch();
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		ProcessTaskPanel[] box = new ProcessTaskPanel[1];
		SwingUtilities.invokeAndWait(() -> box[0] = new ProcessTaskPanel(new FunctionObject()));
		// 审批 is approved straight through the delegate, so the box shows 复核 and the send-back
		// targets 审批.
		del.completeTask(todoOf(box[0], exec).id, "同意", "", "", new String[] { "admin" });
		Dialogs.run(() -> {
			// Selecting row 2 and then row 1 makes the tree report a change for row 1 even when
			// row 1 was already selected. A JTree does not fire for a row that is already
			// selected.
			Dialogs.<JTree> field(box[0], "tree").setSelectionRow(2);
			Dialogs.<JTree> field(box[0], "tree").setSelectionRow(1);
			JTable table = Dialogs.field(box[0], "table");
			// Selects the row of this test's execution. Rows of other instances stay unselected.
			for (int i = 0; i < table.getRowCount(); i++) {
				if (exec.equals(Dialogs.<TodoTaskTableModel> field(box[0], "todoModel").getValue(i).executionId)) {
					table.setRowSelectionInterval(i, i);
				}
			}
			Dialogs.click(box[0], "openButton");
		}, w -> Dialogs.button(w, "回退").doClick(), w -> Dialogs.button(w, "确定").doClick());
		FlowTaskInfo back = todoOf(box[0], exec);
		assertNotNull(back);
		assertEquals("审批", back.name);
	}
}
