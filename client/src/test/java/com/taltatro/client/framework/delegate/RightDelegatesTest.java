/*
 * Drives the client delegates for modules, operations, role rights and data rights, and three
 * role-right screens plus the module import dialog, against a server that TestServer starts before
 * the first test. Each test saves its own data, with names starting "rj", and checks the outcome
 * by reading it back through the same delegates or services. The screen tests build panels on the
 * event thread with invokeAndWait, reach their private fields through Dialogs.field and press
 * buttons through Dialogs.run, then ask the server what was stored. Nothing in this class clears
 * the data a test leaves behind.
 */
package com.taltatro.client.framework.delegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.common.RightType;
import com.taltatro.client.framework.rightConfig.functiontree.FunOperateImportDialog;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.rightdistribution.roleRight.BSRoleRightPanel;
import com.taltatro.client.framework.rightdistribution.roleRight.BSTypeRoleRightPanel;
import com.taltatro.client.framework.rightdistribution.roleRight.CSRoleRightPanel;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.client.auth2.utils.RightManagerHelper;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.SheetDataSet;

import standin.TestServer;

/** Function tree, operations, role rights and data rights through the program's delegates, against the stand-in. */
public class RightDelegatesTest {
	/**
	 * Acting user for the module and operation delegates; the role-right tests build their own
	 * "admin" entity instead.
	 */
	private static final UserEntityObject DEV = new UserEntityObject("developer", "");

	/**
	 * Runs once before any test, because every delegate created below talks to this server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	/**
	 * Builds an unsaved, valid module with no id; saveModule returns the id the server gives it,
	 * and that id is then used as the parent of further modules.
	 */
	private static FunctionObject module(String name, String parentId) {
		FunctionObject f = new FunctionObject();
		f.setName(name);
		f.setParentId(parentId);
		f.setIsValid(true);
		return f;
	}

	/**
	 * Keeps the array's order, so assertArrayEquals on the result checks the order of the modules
	 * as well as their names.
	 */
	private static String[] names(FunctionObject[] fs) {
		List<String> list = new ArrayList<>();
		for (FunctionObject f : fs) {
			list.add(f.getName());
		}
		return list.toArray(new String[0]);
	}

	/** Selects the role with this id in a rights screen's role list; called on the event thread. */
	private static void selectRole(JList<?> roles, String roleId) {
		// Matches on role id rather than on list position, so the order of the role list does not
		// matter; every match is selected in turn, so the last one wins, and no match leaves the
		// selection as it was. Each element is cast to RoleObject, so the list must hold only
		// roles.
		for (int i = 0; i < roles.getModel().getSize(); i++) {
			if (((RoleObject) roles.getModel().getElementAt(i)).getId().equals(roleId)) {
				roles.setSelectedIndex(i);
			}
		}
	}

	/**
	 * Both time stamps are set to now, so a right built here carries creation and modification
	 * times when it is saved.
	 */
	private static RoleRightObject right(String roleId, String funcId, short type, long value) {
		RoleRightObject r = new RoleRightObject();
		r.setRoleId(roleId);
		r.setFuncId(funcId);
		r.setRightType(type);
		r.setRightValue(value);
		r.setCreateTime(new Date());
		r.setModifyTime(new Date());
		return r;
	}

	/** Modules are created under their parent, a duplicate name is refused, export lists them, delete removes them. */
	@Test
	public void moduleTreeIsConfigured() throws Exception {
		FunctionClientDelegate del = new FunctionClientDelegate(DEV);
		// "modelManagmentNode" is the root id that the other module tests also list under.
		String top = del.saveModule(module("rjTop", "modelManagmentNode"));
		del.saveModule(module("rjChild", top));
		// A second module with the same name under the same parent is refused: saveModule returns
		// "1" instead of a new id.
		assertEquals("1", del.saveModule(module("rjChild", top)));
		// Only one rjChild is listed, so the refused duplicate was not stored.
		assertArrayEquals(new String[] { "rjChild" }, names(del.getModuleListByParentId(top, true)));
		boolean exported = false;
		// In each exported row, column 0 holds the name and column 14 the level. rjChild sits
		// under rjTop, which sits under the root, so its level is expected to be "2". The |=
		// passes the check if any row matches.
		for (String[] row : del.checkLevel()) {
			exported |= "rjChild".equals(row[0]) && "2".equals(row[14]);
		}
		assertTrue(exported);
		// "0" means the delete succeeded; the empty list that follows shows that deleting the
		// parent also removed its child.
		assertEquals("0", del.deleteModule(top));
		assertEquals(0, del.getModuleListByParentId(top, true).length);
	}

	/** Operation types (duplicate name refused), given to a module with the next numbers, renamed, removed. */
	@Test
	public void operationsAreAssignedToModule() throws Exception {
		OperateClientDelegate ops = new OperateClientDelegate(DEV);
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			OperateObject o = new OperateObject();
			o.setName("rjOp" + i);
			o.setIdentify("RJOP" + i);
			o.setSequence(900 + i);
			// saveOperate returns the id of the new operation type, which later ties it to a
			// module.
			ids[i] = ops.saveOperate(o);
		}
		OperateObject dup = new OperateObject();
		dup.setName("rjOp0");
		dup.setIdentify("RJOPX");
		// Only the name repeats here, not the identify value, so a repeated name alone is enough
		// for the "1" refusal.
		assertEquals("1", ops.saveOperate(dup));

		String func = new FunctionClientDelegate(DEV).saveModule(module("rjOps", "modelManagmentNode"));
		FuncOperationClientDelegate del = new FuncOperationClientDelegate(DEV);
		FuncOperationObject[] objs = new FuncOperationObject[2];
		for (int i = 0; i < 2; i++) {
			objs[i] = new FuncOperationObject();
			objs[i].setFuncId(func);
			objs[i].setOperId(ids[i]);
			// A number of -1 is replaced on save by one the server assigns; the check below
			// expects 1 for the second of the two operations.
			objs[i].setNumber(-1L);
			objs[i].setIsValid(true);
		}
		assertTrue(del.saveFuncOperation(objs));
		FuncOperationObject[] saved = del.getFuncOperationByModuleId(func, "", false);
		assertEquals(1L, saved[1].getNumber());
		// Once the operation is given to a module, the reference check counts 1 use.
		assertEquals(1, ops.checkOperateIsReferenced(ids[1]));
		// Renames the operation's alias within this module only; the alias is read back below.
		assertTrue(del.updateFuncOperation(saved[0].getId(), "rjRenamed", true));
		assertTrue(del.deleteFuncOperation(saved[1]));
		saved = del.getFuncOperationByModuleId(func, "", false);
		// One link is left after the delete, and it carries the new alias.
		assertEquals(1, saved.length);
		assertEquals("rjRenamed", saved[0].getOperAlias());
	}

	/** A user of a role sees exactly the modules granted to the role. */
	@Test
	public void userSeesGrantedModules() throws Exception {
		// The role, the user and the link between them are written straight into the database
		// tables, because this test only needs them to exist for RightControlUtil to find.
		standin.Db db = TestServer.start().getDb();
		db.update("insert into plrole (ploid, plname) values ('RJROLE', 'rjRole')");
		db.update("insert into pluser (ploid, plusername) values ('RJUSER', 'rjuser')");
		db.update("insert into pluserrole (pluseruid, plroleuid) values ('RJUSER', 'RJROLE')");
		RoleRightClientDelegate del = new RoleRightClientDelegate(new UserEntityObject("admin", ""));
		assertTrue(del.saveRoleRight(new RoleRightObject[] { right("RJROLE", "rightManagement", RightType.Function, 1),
				right("RJROLE", "rightModule", RightType.Function, 1) }, "RJROLE", "admin"));
		// getFunctionsByRight lists only the granted children of the given parent: one under the
		// root, and one under rightManagement, which is itself a granted module.
		assertArrayEquals(new String[] { "权限管理" }, names(RightControlUtil.getFunctionsByRight("modelManagmentNode", "rjuser")));
		assertArrayEquals(new String[] { "模块权限" }, names(RightControlUtil.getFunctionsByRight("rightManagement", "rjuser")));

		// UI and type rights (type 2) are saved beside the module rights (type 1) and cleared alone.
		assertTrue(del.saveRoleRight(new RoleRightObject[] { right("RJROLE", "rjLayout", RightType.UI, 3) }, "RJROLE", "admin"));
		// Three rights after the UI save shows that saving one type did not replace the two
		// Function rights already stored.
		assertEquals(3, del.getRoleRightList("RJROLE", "admin").length);
		// Clearing by type UI leaves the two Function rights in place.
		assertTrue(del.clearRight("RJROLE", "admin", RightType.UI));
		assertEquals(2, del.getRoleRightList("RJROLE", "admin").length);
	}

	/** A role picked with the keys in the module-right screen gets the modules checked there. */
	@Test
	public void roleChosenWithKeysGetsTheGrant() throws Exception {
		Dialogs.logOn();
		LogonApplication.frame = new JFrame();
		RoleObject role = new RoleObject();
		role.setName("rjKeysRole");
		// saveRole returns the new id; it is stored back on the role so that selectRole can find
		// it in the screen's list.
		role.setId(new RightManagementClientDelegate(new UserEntityObject("admin", "")).saveRole(role));
		// One-element array, so the lambda run on the event thread can hand the built panel back
		// to the test thread.
		BSRoleRightPanel[] p = new BSRoleRightPanel[1];
		SwingUtilities.invokeAndWait(() -> p[0] = new BSRoleRightPanel(new FunctionObject()));
		JList<?> roles = Dialogs.field(p[0], "roleList");
		SwingUtilities.invokeAndWait(() -> {
			// what the arrow keys do: the selection changes without a mouse click
			selectRole(roles, role.getId());
			// Selecting the first module under the tree's root in the check-box manager stands for
			// ticking it on screen.
			VCIBaseTreeNode module = (VCIBaseTreeNode) Dialogs.<VCIBaseTreeNode> field(p[0], "rootNode").getChildAt(0);
			Dialogs.<CheckBoxTreeManager> field(p[0], "treeManager").getSelectionModel().addSelectionPath(new TreePath(module.getPath()));
		});
		Dialogs.run(Dialogs.<JButton> field(p[0], "addButton")::doClick);
		// The grant stored at least one right for the role, although it was chosen without a mouse
		// click.
		assertTrue(new RoleRightClientDelegate(new UserEntityObject("admin", "")).getRoleRightList(role.getId(), "admin").length > 0);
	}

	/** A grant with nothing checked in the CS module-right screen keeps the role's rights outside its tree. */
	@Test
	public void emptyGrantKeepsRightsOutsideTheTree() throws Exception {
		Dialogs.logOn();
		LogonApplication.frame = new JFrame();
		RoleObject role = new RoleObject();
		role.setName("rjCsRole");
		RightManagementClientDelegate rm = new RightManagementClientDelegate(new UserEntityObject("admin", ""));
		role.setId(rm.saveRole(role));
		// Unlike the BS test, this one sets the logged-on user record to admin's before the CS
		// panel is built.
		LogonApplication.userObject = rm.fetchUserInfoByName("admin");
		RoleRightClientDelegate del = new RoleRightClientDelegate(new UserEntityObject("admin", ""));
		// "rjOutside" is not a module in the tree of the panel built below, so no tick in that
		// screen can cover it.
		assertTrue(del.saveRoleRight(new RoleRightObject[] { right(role.getId(), "rjOutside", RightType.Function, 1) }, role.getId(), "admin"));
		CSRoleRightPanel[] p = new CSRoleRightPanel[1];
		SwingUtilities.invokeAndWait(() -> p[0] = new CSRoleRightPanel(new FunctionObject()));
		JList<?> roles = Dialogs.field(p[0], "roleList");
		SwingUtilities.invokeAndWait(() -> selectRole(roles, role.getId()));
		Dialogs.run(Dialogs.<JButton> field(p[0], "addButton")::doClick);
		// Still exactly the one right saved above, so the empty grant removed nothing outside the
		// tree.
		assertEquals(1, del.getRoleRightList(role.getId(), "admin").length);
	}

	/** Two grants in a row with nothing checked in the type-right screen keep the role's rights outside its tree. */
	@Test
	public void secondEmptyTypeGrantKeepsRightsOutsideTheTree() throws Exception {
		Dialogs.logOn();
		LogonApplication.frame = new JFrame();
		RoleObject role = new RoleObject();
		role.setName("rjTypeRole");
		role.setId(new RightManagementClientDelegate(new UserEntityObject("admin", "")).saveRole(role));
		RoleRightClientDelegate del = new RoleRightClientDelegate(new UserEntityObject("admin", ""));
		assertTrue(del.saveRoleRight(new RoleRightObject[] { right(role.getId(), "rjOutsideUI", RightType.UI, 1) }, role.getId(), "admin"));
		BSTypeRoleRightPanel[] p = new BSTypeRoleRightPanel[1];
		SwingUtilities.invokeAndWait(() -> p[0] = new BSTypeRoleRightPanel(new FunctionObject()));
		JList<?> roles = Dialogs.field(p[0], "roleList");
		SwingUtilities.invokeAndWait(() -> selectRole(roles, role.getId()));
		// The button is pressed twice; the second empty grant must leave the outside right in
		// place too.
		Dialogs.run(Dialogs.<JButton> field(p[0], "addButton")::doClick);
		Dialogs.run(Dialogs.<JButton> field(p[0], "addButton")::doClick);
		assertEquals(1, del.getRoleRightList(role.getId(), "admin").length);
	}

	/** Data-right rules are saved per type and rule; a deny rule naming a role wins over an allow for its user. */
	@Test
	public void dataRightRulesDecide() throws Exception {
		// Two rules share the key "rjPart_delete": the allow rule names user rjuser, and the deny
		// rule names role rjRole; they differ in the byte flag and the rule name.
		GrandValue allow = new GrandValue("", "rjPart_delete", "rjRule", "0", "", "", "", "", "", "", (byte) '1', "rjuser", "", "");
		GrandValue deny = new GrandValue("", "rjPart_delete", "rjDeny", "0", "", "", "", "", "", "", (byte) '0', "", "rjRole", "");
		assertTrue(RightManagerHelper.getFrameworkService().saveGrand(new GrandValue[] { allow }));
		// Only the allow rule is saved so far, so one rule comes back for type rjPart.
		assertEquals(1, RightManagerHelper.getRightDatas("rjPart").length);
		// Asks for the "delete" right on rjPart as user rjuser holding role rjRole, so both rules
		// apply to this check.
		CheckValue check = new CheckValue("rjuser", "rjRole", "", "", "rjPart", "", "delete", "", "", "");
		// The answer is the operation followed by its result: 1 while only the allow rule exists.
		assertEquals("delete,1", RightManagerHelper.getFrameworkService().checkRight(check));
		RightManagerHelper.getFrameworkService().saveGrand(new GrandValue[] { deny });
		// Once the deny rule for the user's role is added, the result turns to 0 even though the
		// allow rule still names the user.
		assertEquals("delete,0", RightManagerHelper.getFrameworkService().checkRight(check));
		// Deleting by type and rule name removes only rjDeny, so the allow rule decides again.
		assertTrue(RightManagerHelper.getFrameworkService().deleteTypeRuleGrand("rjPart", "rjDeny"));
		assertEquals("delete,1", RightManagerHelper.getFrameworkService().checkRight(check));
	}

	/** Rights read back from the server are saved again as they are (BSTypeRoleRightPanelV2, VCIGrandUIDialog). */
	@Test
	public void rightsReadBackAreSavedAgain() throws Exception {
		RoleRightClientDelegate del = new RoleRightClientDelegate(new UserEntityObject("admin", ""));
		assertTrue(del.saveRoleRight(new RoleRightObject[] { right("RJROLE2", "rjCtx", RightType.UI, 5) }, "RJROLE2", "admin"));
		// The rights read back, with whatever the server filled in, are passed straight to
		// saveRoleRight; the save must succeed and keep the value 5.
		assertTrue(del.saveRoleRight(del.getRoleRightList("RJROLE2", "admin"), "RJROLE2", "admin"));
		assertEquals(5L, del.getRoleRightList("RJROLE2", "admin")[0].getRightValue());
	}

	/**
	 * 23 empty cells per row; the name goes in column 0, the level in column 14, and columns 7 and
	 * 9 hold "1".
	 */
	private static String[] moduleRow(String name, String level) {
		String[] r = new String[23];
		Arrays.fill(r, "");
		r[0] = name;
		r[7] = "1";
		r[9] = "1";
		r[14] = level;
		return r;
	}

	/** A module file with a new top module and a module nested in it imports both, the nested one under the new one. */
	@Test
	public void importedNewModuleKeepsItsNestedModule() throws Exception {
		SheetDataSet s = new SheetDataSet();
		s.setSheet("modules");
		// The first row is the header; rjImpKid at level 2 follows rjImpTop at level 1, which is
		// how nesting is expressed. The ArrayList copy makes the fixed-size Arrays.asList list
		// modifiable.
		s.setDataSet(new ArrayList<>(Arrays.asList(moduleRow("PLNAME", "级别"), moduleRow("rjImpTop", "1"), moduleRow("rjImpKid", "2"))));
		// createTempFile only supplies a unique path; writeExcelDocument then writes the workbook
		// there, using the directory and the file name separately.
		File f = File.createTempFile("modules", ".xlsx");
		ExcelDocumentUtils.writeExcelDocument(f.getParent(), f.getName(), Collections.singletonList(s));
		Dialogs.logOn();
		// Cleared so that the loop below stops on this import's message only.
		Dialogs.messages.clear();
		FunOperateImportDialog[] d = new FunOperateImportDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new FunOperateImportDialog(new ModuleConfigMainPanel()));
		// The file is added before init, so the table that init fills already lists it.
		d[0].getLists().add(f);
		SwingUtilities.invokeAndWait(d[0]::init);
		VCIJTablePanel<File> files = Dialogs.field(d[0], "tablePanel");
		SwingUtilities.invokeAndWait(files::refreshTableData);
		Dialogs.loaded(files);
		// Marking row 0 as clicked chooses the only file for import.
		SwingUtilities.invokeAndWait(() -> files.addClickedRow(0));
		// invokeLater rather than invokeAndWait: the save shows a modal message box, and waiting
		// for the click would block the test thread that has to close that box.
		SwingUtilities.invokeLater(d[0].getBtnSave()::doClick);
		// Polls every 50 ms for up to 20 s, records the text of the first showing window that
		// holds a JOptionPane, and closes it on the event thread; the loop ends once one message
		// is recorded.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && Dialogs.messages.isEmpty(); Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = Dialogs.find(w, JOptionPane.class);
				if (w.isShowing() && pane != null && Dialogs.messages.isEmpty()) {
					Dialogs.messages.add(String.valueOf(pane.getMessage()));
					SwingUtilities.invokeLater(w::dispose);
				}
			}
		}
		// Exactly one message, and it must be the success text.
		assertEquals(Arrays.asList("导入成功！"), Dialogs.messages);
		FunctionClientDelegate del = new FunctionClientDelegate(DEV);
		// Searches the root's children for the imported top module and checks that its only child
		// is the nested one; if the top module is not found, the loop ends and the AssertionError
		// below is thrown.
		for (FunctionObject top : del.getModuleListByParentId("modelManagmentNode", true)) {
			if (top.getName().equals("rjImpTop")) {
				assertArrayEquals(new String[] { "rjImpKid" }, names(del.getModuleListByParentId(top.getId(), true)));
				return;
			}
		}
		throw new AssertionError("rjImpTop not imported");
	}
}
