package com.taltatro.client.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.EditorCreateXmlToJbpm;
import com.taltatro.client.workflow.editor.FlowDesigner;
import com.taltatro.client.workflow.editor.FlowNode;
import com.taltatro.client.workflow.editor.ProcessComponentFactory;
import com.taltatro.client.workflow.editor.custom.TaskListDialog;
import com.taltatro.client.workflow.editor.ui.TaskPanel;
import com.taltatro.client.workflow.template.ProcessCustomPanel;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.client.workflow.template.object.TasksAssignedObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import standin.TestServer;

/** Process categories, templates, the designer and running processes through the program's delegate and designer, against the stand-in. */
public class WorkflowTest {
	/**
	 * Each delegate acts as the user it is built with; these two are the handler names written
	 * into the template XML below.
	 */
	private static final UserEntityObject ADMIN = new UserEntityObject("admin", "");
	private static final UserEntityObject DEV = new UserEntityObject("developer", "");

	/**
	 * Runs once before any test; the logged-on user is a static field, so admin stays set for
	 * every test in the class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
		LogonApplication.userEntityObject = ADMIN;
	}

	/** A template as the designer writes it: start, approve (by developer), review (by admin), end. */
	private static String jpdl(String name) {
		// The task and transition names here are the ones the run tests pass to completeTask and
		// compare with to-do names. From "审批", "同意" leads to "复核" and "不同意" leads straight to
		// "结束"; "复核" has only "同意". The name is also the key, so launch(name) starts this
		// template.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><PROCESS xmlns=\"http://jbpm.org/4.3/jpdl\" name=\"" + name + "\" key=\"" + name + "\">"
				+ "<global/><start name=\"开始\" g=\"10,10,48,48\"><transition to=\"审批\"/></start>"
				+ "<task name=\"审批\" assignee=\"developer\"><transition name=\"同意\" to=\"复核\"/><transition name=\"不同意\" to=\"结束\"/></task>"
				+ "<task name=\"复核\" candidate-users=\"admin;;;\"><transition name=\"同意\" to=\"结束\"/></task>"
				+ "<end name=\"结束\"/></PROCESS>";
	}

	/**
	 * Creates a category under "root" and returns the id the server gives it, which deploy and the
	 * listing calls take.
	 */
	private static String category(String name) throws Exception {
		ProcessCategoryObject c = new ProcessCategoryObject();
		c.setName(name);
		c.setParentId("root");
		return new ProcessCustomClientDelegate(ADMIN).saveProcessCategory(c);
	}

	/**
	 * Deploys with chart bytes {1, 2}, an empty graph model and one task record, for "审批" only;
	 * processTemplates reads these same values back. The definition is then found by name in its
	 * category, and an AssertionError is thrown when none matches.
	 */
	private static ProcessDefinitionObject deploy(String categoryId, String name) throws Exception {
		ProcessTaskInfo task = new ProcessTaskInfo();
		task.taskName = "审批";
		task.taskDesc = "审批申请";
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(ADMIN);
		assertTrue(del.deployProcess(new byte[] { 1, 2 }, jpdl(name), "<mxGraphModel/>", categoryId, new ProcessTaskInfo[] { task }));
		for (ProcessDefinitionObject d : del.getProcessDefinitions(categoryId)) {
			if (name.equals(d.getName())) {
				return d;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static FlowTaskInfo[] todo(String user) throws Exception {
		return new ProcessCustomClientDelegate(new UserEntityObject(user, "")).getTodoTaskByUserId(user, 0, 100, "", "");
	}

	/**
	 * Answers null when the user has no open task in that execution; the tests use null to show a
	 * task has moved to someone else or the process has ended.
	 */
	private static FlowTaskInfo todoOf(String user, String executionId) throws Exception {
		for (FlowTaskInfo t : todo(user)) {
			if (t.executionId.equals(executionId)) {
				return t;
			}
		}
		return null;
	}

	private static String launch(String key) throws Exception {
		FlowInstanceInfo f = new FlowInstanceInfo("", "", key, "", "", "part", "admin", "admin", "", "");
		return new ProcessCustomClientDelegate(ADMIN).startPocessByPLM(key, f, new String[] { "OBJ-" + key }, new String[0], "", new String[0],
				new String[0][], null);
	}

	/** Categories are stored, renamed, a duplicate name is found, one holding a template is not deleted. */
	@Test
	public void processCategories() throws Exception {
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(ADMIN);
		String id = category("wfCatA");
		assertTrue(del.existProcessCategory(null, "wfCatA"));
		// With the category's own id passed, its own name does not count as a duplicate, as this
		// assertion checks; passing null checks every category.
		assertFalse(del.existProcessCategory(id, "wfCatA"));
		// Starts from the first child so c is set even before the loop replaces it with the
		// category whose id matches.
		ProcessCategoryObject c = del.getProcessCategories("root")[0];
		for (ProcessCategoryObject o : del.getProcessCategories("root")) {
			c = id.equals(o.getId()) ? o : c;
		}
		c.setName("wfCatB");
		c.setModifyTime(new Date());
		assertTrue(del.updateProcessCategory(c));
		assertTrue(del.existProcessCategory(null, "wfCatB"));
		deploy(id, "wfCatProc");
		// Deleting a category that holds a template has to throw; the catch then checks that the
		// category survived under its new name.
		try {
			del.deleteProcessCategory(id);
			fail("a category with a template was deleted");
		} catch (Exception e) {
			assertTrue(del.existProcessCategory(null, "wfCatB"));
		}
		String empty = category("wfCatC");
		assertTrue(del.deleteProcessCategory(empty));
		assertFalse(del.existProcessCategory(null, "wfCatC"));
	}

	/** A template is stored as sent, disabled and enabled, moved, found by name, deleted; its key is taken. */
	@Test
	public void processTemplates() throws Exception {
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(ADMIN);
		String cat = category("wfTplCat");
		ProcessDefinitionObject d = deploy(cat, "wfTpl");
		// The XML must come back exactly as deployed; it is decoded as UTF-8 because the task
		// names are not ASCII.
		assertEquals(jpdl("wfTpl"), new String(del.getProcessXml(d.getJbpmDeploymentId()), "UTF-8"));
		assertArrayEquals(new byte[] { 1, 2 }, del.getProcessChart(d.getJbpmDeploymentId()));
		// checkKey answers true while a template holds the key; after the delete below it answers
		// false.
		assertTrue(del.checkKey("wfTpl", "wfTpl"));
		assertArrayEquals(new String[] { "审批", "复核" }, del.getAllTaskNames(d.getJbpmDeploymentId()));
		assertEquals("审批申请", del.findById(d.getJbpmDeploymentId(), "审批").taskDesc);
		// Status 0 shows up as the string "0" in the listing; the next line restores status 1.
		assertTrue(del.setProcessHide(d.getJbpmDeploymentId(), (short) 0));
		assertEquals("0", del.getProcessDefinitions(cat)[0].getStatus());
		del.setProcessHide(d.getJbpmDeploymentId(), (short) 1);
		String other = category("wfTplCat2");
		// After the move the old category lists nothing, and a search by the part-name "Tpl" in
		// the new category finds the template.
		del.moveDefinition(d.getJbpmDeploymentId(), other);
		assertEquals(0, del.getProcessDefinitions(cat).length);
		assertEquals(1, del.getProcessDefinitionByProcessDefinitionName("Tpl", other).length);
		assertTrue(del.deleteProcessDefinition(d.getJbpmDeploymentId(), d.getId()));
		assertFalse(del.checkKey("wfTpl", "wfTpl"));
	}

	/** Cut on a template right-clicked outside the selection takes that template; paste moves it. */
	@Test
	public void cutTakesTheRightClickedTemplate() throws Exception {
		String from = category("wfCutFrom");
		String to = category("wfCutTo");
		deploy(from, "wfCutOne");
		deploy(from, "wfCutTwo");
		JFrame frame = new JFrame();
		LogonApplication.frame = frame;
		SwingUtilities.invokeAndWait(() -> {
			ProcessCustomPanel p = new ProcessCustomPanel(new FunctionObject());
			frame.setContentPane(p);
			frame.setSize(800, 600);
			frame.setVisible(true);
			VCIBaseTree tree = Dialogs.field(p, "leftTree");
			Map<String, TreePath> paths = new HashMap<>();
			VCIBaseTreeNode root = (VCIBaseTreeNode) tree.getModel().getRoot();
			// Builds a map from node label to tree path for each category and its templates. Each
			// category is expanded first because getPathBounds gives null for rows that are not
			// visible, and mouse would then fail. Labels must be unique across categories, since a
			// later duplicate would replace an earlier one.
			for (int i = 0; i < root.getChildCount(); i++) {
				VCIBaseTreeNode c = (VCIBaseTreeNode) root.getChildAt(i);
				tree.expandPath(new TreePath(c.getPath()));
				for (int j = 0; j < c.getChildCount(); j++) {
					paths.put(c.getChildAt(j).toString(), new TreePath(((VCIBaseTreeNode) c.getChildAt(j)).getPath()));
				}
				paths.put(c.toString(), new TreePath(c.getPath()));
			}
			// wfCutOne stays selected while wfCutTwo is right-clicked, so the assertion below
			// shows cut used the right-clicked row and not the selection.
			tree.setSelectionPath(paths.get("wfCutOne"));
			mouse(tree, paths.get("wfCutOne"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1);
			mouse(tree, paths.get("wfCutTwo"), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3);
			mouse(tree, paths.get("wfCutTwo"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
			Dialogs.click(p, "menuitem_cute");
			// The destination is selected and right-clicked the same way, then paste is chosen
			// from the popup.
			tree.setSelectionPath(paths.get("wfCutTo"));
			mouse(tree, paths.get("wfCutTo"), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3);
			mouse(tree, paths.get("wfCutTo"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
			Dialogs.click(p, "menuitem_past");
		});
		frame.dispose();
		// Only the right-clicked template may arrive in the target category, so the count is 1 and
		// the name is wfCutTwo.
		ProcessDefinitionObject[] moved = new ProcessCustomClientDelegate(ADMIN).getProcessDefinitions(to);
		assertEquals(1, moved.length);
		assertEquals("wfCutTwo", moved[0].getName());
	}

	/** A mouse event on the row of the path; a button-3 release is the popup trigger, as where the menu opens on release. */
	private static void mouse(VCIBaseTree tree, TreePath path, int id, int button) {
		// Clicks 2 pixels inside the row's bounds; the popup-trigger flag is set only for a
		// button-3 release.
		Rectangle r = tree.getPathBounds(path);
		tree.dispatchEvent(new MouseEvent(tree, id, 0, 0, r.x + 2, r.y + 2, 1, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_RELEASED, button));
	}

	/** The designer's palette and styles come from flow-tools.xml and default-style.xml. */
	@Test
	public void designerLoadsItsTools() throws Exception {
		FlowDesigner designer = new FlowDesigner();
		// An exact count of palette components, so adding or removing a tool in the palette breaks
		// this check.
		assertEquals(9, designer.getEditorPalette().getComponentCount());
		assertTrue(designer.getGraphComponent().getGraph().getStylesheet().getStyles().containsKey("task"));
	}

	/** The graph XML of a template keeps each node's name, by which edit, export and import read it back. */
	@Test
	public void graphXmlKeepsNodeNames() throws Exception {
		mxGraph g = new FlowDesigner().getGraphComponent().getGraph();
		mxCell task = (mxCell) g.insertVertex(g.getDefaultParent(), null, new FlowNode("task", "审批"), 10, 10, 100, 50, "task");
		// The vertex's FlowNode value is swapped for the component the factory builds, as the
		// designer does, before the model is encoded.
		task.setValue(ProcessComponentFactory.getComponent(g, task));
		assertTrue(mxUtils.getXml(new mxCodec().encode(g.getModel())).contains("value=\"审批\""));
	}

	/** An imported template gives each task the description stored for it in the task object XML. */
	@Test
	public void importedTasksKeepTheirOwnSettings() throws Exception {
		// The source graph holds plain string values, as in a stored template, and the objects XML
		// gives each task its own record.
		mxGraph src = new mxGraph();
		src.insertVertex(src.getDefaultParent(), null, "审批", 10, 10, 100, 50, "task");
		src.insertVertex(src.getDefaultParent(), null, "复核", 200, 10, 100, 50, "task");
		String graph = mxUtils.getXml(new mxCodec().encode(src.getModel()));
		String process = "<PROCESS xmlns=\"http://jbpm.org/4.3/jpdl\" name=\"wfImp\" key=\"wfImp\"><task name=\"审批\"/><task name=\"复核\"/></PROCESS>";
		String objects = "<root>" + taskInfo("审批") + taskInfo("复核") + "</root>";
		FlowDesigner designer = new FlowDesigner();
		ProcessDefinitionObject pd = new ProcessDefinitionObject();
		pd.setName("wfImp");
		pd.setKey("wfImp");
		designer.setProcessDefinition(graph.getBytes("UTF-8"), process.getBytes("UTF-8"), pd, objects.getBytes("UTF-8"));
		mxGraph g = designer.getGraphComponent().getGraph();
		int tasks = 0;
		// Only cells whose value became a TaskPanel are counted. Each must carry its own
		// description, its name followed by "说明", so two records that are mixed up or shared would
		// fail here.
		for (Object c : g.getChildCells(g.getDefaultParent())) {
			if (((mxCell) c).getValue() instanceof TaskPanel) {
				TaskPanel task = (TaskPanel) ((mxCell) c).getValue();
				assertEquals(task + "说明", task.getProcessTaskInfo().taskDesc);
				tasks++;
			}
		}
		assertEquals(2, tasks);
	}

	/**
	 * Writes the description both as taskDesc and as pltaskdesc in the nested object, each as the
	 * name followed by "说明", which the import test expects.
	 */
	private static String taskInfo(String name) {
		return "<ProcessTaskInfo id=\"\" deploymentId=\"\" taskName=\"" + name + "\" taskType=\"\" taskDesc=\"" + name + "说明\" pltreatment=\"0\" popUserDialog=\"OFF\">"
				+ "<TaskDescCObject id=\"0\" pltaskdesc=\"" + name + "说明\" pljbpmdeploymentid=\"\" pltask=\"" + name + "\" pltreatment=\"0\" popUserDialog=\"OFF\" plcustomclassname=\"\" plcustomparam=\"\"/></ProcessTaskInfo>";
	}

	/** A transition left unconnected does not stop the template XML from being written. */
	@Test
	public void danglingTransitionStillGivesTheXml() throws Exception {
		FlowDesigner designer = new FlowDesigner();
		mxGraph g = designer.getGraphComponent().getGraph();
		mxCell task = (mxCell) g.insertVertex(g.getDefaultParent(), null, new FlowNode("task", "审批"), 10, 10, 100, 50, "task");
		task.setValue(ProcessComponentFactory.getComponent(g, task));
		// The edge has no target, which is the unconnected transition that XML generation must get
		// past.
		g.insertEdge(g.getDefaultParent(), null, "同意", task, null);
		assertTrue(new EditorCreateXmlToJbpm(designer).getsXml().contains("name=\"审批\""));
	}

	/** A launched process gives the named handler a task; approving moves it on, sending back returns it, the end closes it. */
	@Test
	public void tasksMoveOnWhenApprovedOrSentBack() throws Exception {
		deploy(category("wfRunCat"), "wfRun");
		String exec = launch("wfRun");
		FlowTaskInfo t = todoOf("developer", exec);
		assertEquals("审批", t.name);
		// Developer approves with "同意", so the next open task is "复核" for admin.
		assertTrue(new ProcessCustomClientDelegate(DEV).completeTask(t.id, "同意", "", "ok", new String[0]));
		t = todoOf("admin", exec);
		assertEquals("复核", t.name);
		// "退回" is not a transition in the template; the third argument names the node, and the
		// task returns there.
		new ProcessCustomClientDelegate(ADMIN).completeTask(t.id, "退回", "审批", "redo", new String[0]);
		t = todoOf("developer", exec);
		assertEquals("审批", t.name);
		// "不同意" leads to the end node, so neither user has a task left in this execution.
		new ProcessCustomClientDelegate(DEV).completeTask(t.id, "不同意", "", "no", new String[0]);
		assertEquals(null, todoOf("developer", exec));
		assertEquals(null, todoOf("admin", exec));
		// The history length matches the three completeTask calls made above.
		assertEquals(3, new ProcessCustomClientDelegate(ADMIN).getHistoryActivityByProInsId(exec).length);
	}

	/** A delegation sends new tasks to the substitute; resetting a node's handlers moves its open task. */
	@Test
	public void delegationAndReassignment() throws Exception {
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(DEV);
		deploy(category("wfDelCat"), "wfDel");
		TasksAssignedObject a = new TasksAssignedObject();
		a.setUserName("developer");
		a.setTasksName("admin");
		a.setIsTrue(true);
		// The window runs from a minute ago to an hour ahead, so the delegation is in force when
		// the process is launched.
		a.setStartTime(new Date(System.currentTimeMillis() - 60000));
		a.setEndTime(new Date(System.currentTimeMillis() + 3600000));
		assertTrue(del.saveOrUpdateTasksAssigned(a));
		// An empty name reads the record of the delegate's own user, developer here, as the
		// assertion shows.
		assertEquals("admin", del.getTasksAssignedByUserName("").getTasksName());
		String exec = launch("wfDel");
		// "审批" names developer as assignee, yet the task lands with admin because of the
		// delegation.
		assertEquals("审批", todoOf("admin", exec).name);
		del.deleteTasksAssignedByUserName(new String[] { "developer" });
		// Once deleted, the record comes back with an empty tasks name rather than as null.
		assertEquals("", del.getTasksAssignedByUserName("").getTasksName());
		// Resetting the handlers of "审批" takes the open task away from admin and gives it to
		// developer.
		assertTrue(del.resetNodeUser(exec, new String[] { "审批" }, new String[] { "developer" }));
		assertEquals(null, todoOf("admin", exec));
		assertEquals("审批", todoOf("developer", exec).name);
	}

	/** A task that is already handled cannot be completed again. */
	@Test(expected = PLException.class)
	public void handledTaskIsRefused() throws Exception {
		deploy(category("wfTwiceCat"), "wfTwice");
		FlowTaskInfo t = todoOf("developer", launch("wfTwice"));
		// The first completion ends the process through "不同意"; the second call on the same task id
		// must throw PLException.
		new ProcessCustomClientDelegate(DEV).completeTask(t.id, "不同意", "", "", new String[0]);
		new ProcessCustomClientDelegate(DEV).completeTask(t.id, "不同意", "", "", new String[0]);
	}

	/** In the task handler dialog, a user moved to one task can still be chosen for another task that has a selection. */
	@Test
	public void taskListOffersEveryUserForEachTask() throws Exception {
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(ADMIN);
		// the dialog lists the tasks of the first template (by name) of the first category
		ProcessCategoryObject[] cats = del.getProcessCategories("root");
		// Creates a category only when none exist; the "0" at the start of the template name makes
		// it sort first by name.
		String cat = cats.length == 0 ? category("wfListCat") : cats[0].getId();
		ProcessDefinitionObject d = deploy(cat, "0wfList");
		Map<String, java.util.List<String>> shown = new HashMap<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				TaskListDialog dialog = new TaskListDialog(new JFrame());
				JComboBox<?> tasks = Dialogs.field(dialog, "taskComb");
				// Developer is moved to the first task's list and admin to the second's. Back on
				// the first task, the chosen list must hold only developer, and the full list must
				// still offer admin.
				move(dialog, "developer");
				tasks.setSelectedIndex(1);
				move(dialog, "admin");
				tasks.setSelectedIndex(0);
				shown.put("chosen", users(Dialogs.field(dialog, "choiceUserList")));
				shown.put("all", users(Dialogs.field(dialog, "userList")));
				dialog.dispose();
			});
		} finally {
			del.deleteProcessDefinition(d.getJbpmDeploymentId(), d.getId());
		}
		assertEquals(java.util.Arrays.asList("developer"), shown.get("chosen"));
		assertTrue(shown.get("all").toString(), shown.get("all").contains("admin"));
	}

	/** Selects the user in the dialog's full list and presses >>. */
	private static void move(TaskListDialog dialog, String user) {
		JList<?> all = Dialogs.field(dialog, "userList");
		// indexOf gives -1 for a user not listed, and setSelectedIndex(-1) then clears the
		// selection.
		all.setSelectedIndex(users(all).indexOf(user));
		Dialogs.button(dialog, ">>").doClick();
	}

	private static java.util.List<String> users(JList<?> list) {
		java.util.List<String> names = new java.util.ArrayList<>();
		// Assumes the list's model is a DefaultListModel of UserObject; any other model or element
		// type throws ClassCastException.
		DefaultListModel<?> m = (DefaultListModel<?>) list.getModel();
		for (int i = 0; i < m.size(); i++) {
			names.add(((UserObject) m.get(i)).getUserName());
		}
		return names;
	}
}
