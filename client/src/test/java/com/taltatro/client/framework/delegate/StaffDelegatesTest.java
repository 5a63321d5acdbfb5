/*
 * Tests the client's staff and organisation management, against a server started once before the
 * tests: users, departments, roles, password strategies and combinations, machine grades, special
 * characters, volumes and app configuration. Most tests save data through
 * RightManagementClientDelegate or another delegate and read it back to check it. Screen tests
 * build the panel or dialog on the event thread, reach private fields with Dialogs.field and press
 * buttons through Dialogs.run or Dialogs.click. Where a button shows a modal message box, the test
 * presses it with invokeLater and polls Window.getWindows for a JOptionPane, which it reads and
 * closes itself. newUser and dept save through rm, and importRoles runs the role import dialog end
 * to end.
 */
package com.taltatro.client.framework.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.appConfig.object.AppConfigCategoryObject;
import com.taltatro.client.framework.common.JTIOrganizationMemberBean;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.framework.systemConfig.object.CombinationValueObject;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharObject;
import com.taltatro.client.framework.systemConfig.specialCharacter.SpecialCharPanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.stafforgmanage.MachSecurityPanel;
import com.taltatro.client.framework.systemConfig.stafforgmanage.RolesImportDialog;
import com.taltatro.client.framework.systemConfig.stafforgmanage.UserDialog;
import com.taltatro.client.framework.systemConfig.stafforgmanage.UserTablePanel;
import com.taltatro.client.framework.systemConfig.volumn.PvolumeDialog;
import com.taltatro.client.framework.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.client.logon.base.LogonHandler;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.table.TableSorterData;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.SheetDataSet;
import com.taltatro.client.ClientSession;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.framework.data.LoginState;
import com.taltatro.corba.framework.data.MachSecurityInfo;

import standin.TestServer;

/** Staff, organisation and system configuration through the program's delegates, against the stand-in. */
public class StaffDelegatesTest {
	/**
	 * Acting user for rm and for the other delegates built in the tests.
	 */
	private static final UserEntityObject ADMIN = new UserEntityObject("admin", "127.0.0.1");
	/**
	 * An instance field, so it is created again for every test, because JUnit 4 builds a new
	 * instance of the class for each test method.
	 */
	private final RightManagementClientDelegate rm = new RightManagementClientDelegate(ADMIN);

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	/**
	 * saveUser's id is stored on the local object, but the method returns a fresh fetch by name,
	 * so callers see the fields the server filled in. A name already in use makes saveUser throw
	 * VciException, as the users test expects.
	 */
	private UserObject newUser(String name, String pwd) throws Exception {
		UserObject u = new UserObject();
		u.setUserName(name);
		u.setTrueName(name + " true");
		u.setPwd(pwd);
		u.setUserType((short) 0);
		u.setId(rm.saveUser(u));
		return rm.fetchUserInfoByName(name);
	}

	/**
	 * Returns the local object with the new id set, not a re-fetch; an empty parent id makes it a
	 * top department.
	 */
	private DeptObject dept(String name, String parentId) throws Exception {
		DeptObject d = new DeptObject();
		d.setName(name);
		d.setParentId(parentId);
		d.setId(rm.saveDepartment(d));
		return d;
	}

	/** Add, find, edit, disable and delete users; a duplicate user name is refused. */
	@Test
	public void users() throws Exception {
		UserObject u = newUser("staffU1", "Pass1234");
		newUser("staffU2", "Pass1234");
		// Both staffU users match the name filter; with 1, 50 both come back, with 2, 1 only one,
		// while the total below stays 2 whatever those last two arguments are.
		UserObject[] found = rm.fetchNormalUserInfoByCondition("", "staffU", "", "", "admin", 1, 50);
		assertEquals(2, found.length);
		assertEquals(1, rm.fetchNormalUserInfoByCondition("", "staffU", "", "", "admin", 2, 1).length);
		assertEquals(2, rm.getNormalUserTotalByCondition("", "staffU", "", "", "admin"));
		u.setEmail("u1@example.com");
		assertTrue(rm.updateUser(u));
		// Stopping with true is read back below as status 1.
		assertTrue(rm.stopUsers(new String[] { u.getId() }, true));
		UserObject back = rm.fetchUserInfoByName("staffU1");
		assertEquals("u1@example.com", back.getEmail());
		assertEquals(1, back.getStatus());
		try {
			// fail is reached only if the second save under the same name does not throw.
			newUser("staffU1", "x");
			fail("duplicate user name saved");
		} catch (VciException e) {
			// the server refuses it
		}
		assertTrue(rm.deleteUser(new String[] { u.getId() }));
		// A deleted user fetched by name comes back as an object with an empty id, not as null.
		assertEquals("", rm.fetchUserInfoByName("staffU1").getId());
	}

	/** A password the administrator sets must be changed at log-on; the new one must follow the strategy. */
	@Test
	public void initialPasswordIsChangedUnderTheStrategy() throws Exception {
		UserObject u = newUser("staffPwd", "Init1234");
		LogonHandler handler = new LogonHandler();
		// A password set by the administrator puts the first log-on in the InitialPW state instead
		// of Normal.
		assertEquals(LoginState.InitialPW, handler.checkLogin("staffPwd", "Init1234").state);
		PasswordStrategyObject s = new PasswordStrategyObject();
		s.setName("staffStrategy");
		s.setPasswordLen((short) 6);
		s.setPasswordMaxLen((short) 12);
		s.setCharTypes((short) 7);
		s.setRequiredType((short) 3);
		assertTrue(rm.savePasswordStrategy(s));
		String sid = "";
		// savePasswordStrategy returns only a boolean, so the new strategy's id is found by name;
		// sid stays "" if no strategy has that name.
		for (PasswordStrategyObject p : rm.fetchAllPasswordStrategy()) {
			sid = p.getName().equals("staffStrategy") ? p.getId() : sid;
		}
		assertTrue(rm.saveUserPasswordStrateg(new String[] { u.getId() }, sid));
		// Assigning the strategy to the one user makes its use count 1.
		assertEquals(1, rm.checkPasswordStrategyIsquotedCount(sid));
		// The check returns "" when a password passes and a non-empty text otherwise: "abcdefg"
		// and the user's current password fail, and "New12345" passes.
		assertFalse(rm.checkPasswordStrategyByUserId(u.getId(), "abcdefg").isEmpty());
		assertFalse(rm.checkPasswordStrategyByUserId(u.getId(), "Init1234").isEmpty());
		assertEquals("", rm.checkPasswordStrategyByUserId(u.getId(), "New12345"));
		u.setPwd("New12345");
		// The new password and its change time are saved together; after that, log-on reports
		// Normal instead of InitialPW.
		u.setPwdUpdateTime(System.currentTimeMillis());
		assertTrue(rm.updateUser(u));
		assertEquals(LoginState.Normal, handler.checkLogin("staffPwd", "New12345").state);
	}

	/** A user edited on the users screen keeps who created it and when. */
	@Test
	public void editedUserKeepsItsCreator() throws Exception {
		UserObject u = new UserObject();
		u.setUserName("staffEdited");
		u.setTrueName("edited");
		u.setPwd("Pass1234");
		// The creator and creation time are set by the test, so any change after the edit would
		// show in the checks below.
		u.setCreateUser("staffCreator");
		u.setCreateTime(1000000L);
		rm.saveUser(u);
		// The dialog edits the stored record, with its server id, not the local object.
		UserObject before = rm.fetchUserInfoByName("staffEdited");
		Dialogs.logOn();
		showMainWindow();
		UserTablePanel[] users = new UserTablePanel[1];
		SwingUtilities.invokeAndWait(() -> users[0] = new UserTablePanel(new FunctionObject()));
		// Dialogs.run opens the dialog and runs the lambda on the window it shows: the e-mail is
		// typed and the confirm button pressed.
		Dialogs.run(() -> new UserDialog(users[0], null, before, "edit"), w -> {
			Dialogs.text(w, "emailText", "edited@example.com");
			Dialogs.click(w, "conformButton");
		});
		UserObject after = rm.fetchUserInfoByName("staffEdited");
		assertEquals("edited@example.com", after.getEmail());
		assertEquals("staffCreator", after.getCreateUser());
		assertEquals(1000000L, after.getCreateTime());
	}

	/** A search that takes in the sub-departments counts the users it lists, so its pages match its rows. */
	@Test
	public void cascadingSearchCountsTheUsersItLists() throws Exception {
		DeptObject top = dept("staffCascTop", "");
		DeptObject sub = dept("staffCascSub", top.getId());
		assertTrue(rm.saveRighForDept(sub.getId(), new String[] { newUser("staffCascUser", "Pass1234").getId() }));
		Dialogs.logOn();
		showMainWindow();
		UserTablePanel[] users = new UserTablePanel[1];
		SwingUtilities.invokeAndWait(() -> users[0] = new UserTablePanel(new FunctionObject()));
		VCIJTablePanel<UserObject> table = Dialogs.field(users[0], "tablePanel");
		Dialogs.loaded(table);
		// The combo model is replaced by a blank entry and the top department, so the search runs
		// on the top department, whose user sits only in the sub-department.
		JComboBox<Object> box = Dialogs.field(users[0], "departmentComBox");
		SwingUtilities.invokeAndWait(() -> {
			box.setModel(new DefaultComboBoxModel<Object>(new Object[] { new DeptObject(), top }));
			box.setSelectedItem(top);
		});
		// the question whether to take in the sub-departments is answered yes
		Dialogs.run(() -> Dialogs.click(users[0], "searchButton"));
		Dialogs.loaded(table);
		// One row listed and a total of 1 in the private total field: the count agrees with the
		// rows, so the paging matches.
		assertEquals(1, table.getTableModel().getList().size());
		assertEquals(1, (int) Dialogs.<Integer> field(table, "total"));
	}

	/** The organisation member list finds a user's id by his user name. */
	@Test
	public void memberListFindsAUserByName() throws Exception {
		UserObject u = new UserObject();
		u.setUserName("staffMember");
		u.setPwd("Pass1234");
		// Saved directly with user type 2 rather than through newUser, and the id saveUser returns
		// is the one the lookup must give.
		u.setUserType((short) 2);
		String id = rm.saveUser(u);
		assertEquals(id, memberList().getUserPUID("staffMember"));
	}

	/** The organisation member list finds a department by its name. */
	@Test
	public void memberListFindsADepartmentByName() throws Exception {
		dept("staffMemberDept", "");
		// A new department with no members is found by its name and gives an empty list.
		assertEquals(0, memberList().returnUserOfGroup("staffMemberDept").size());
	}

	/**
	 * Logs on, sets the logged-on user record to admin's and builds the bean on the event thread,
	 * returning it through a one-element array.
	 */
	private JTIOrganizationMemberBean memberList() throws Exception {
		Dialogs.logOn();
		LogonApplication.userObject = rm.fetchUserInfoByName("admin");
		JTIOrganizationMemberBean[] bean = new JTIOrganizationMemberBean[1];
		SwingUtilities.invokeAndWait(() -> bean[0] = new JTIOrganizationMemberBean());
		return bean[0];
	}

	/** The program's dialogs centre on the main window, which must be showing. */
	/** Saves a volume of service "svc" under /tmp, preferred or not, with the id it was given. */
	private static PvolumeObject volume(PvolumeClientDelegate vol, String name, boolean preferred) throws Exception {
		PvolumeObject v = new PvolumeObject();
		v.setName(name);
		v.setService("svc");
		v.setPath("/tmp/" + name);
		v.setIsvalid(preferred);
		// The id from savePvolume is set on the object, so the dialog edits the stored volume and
		// the cleanup can delete it.
		v.setId(vol.savePvolume(v));
		return v;
	}

	/**
	 * The frame is made visible on the event thread and then stored, so it is showing before any
	 * dialog is built.
	 */
	private static void showMainWindow() throws Exception {
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		LogonApplication.frame = frame;
	}

	/** A department tree, its members and the deletion of a branch. */
	@Test
	public void departments() throws Exception {
		DeptObject top = dept("staffTop", "");
		DeptObject sub = dept("staffSub", top.getId());
		UserObject u = newUser("staffDeptUser", "Pass1234");
		assertTrue(rm.saveRighForDept(sub.getId(), new String[] { u.getId() }));
		assertEquals(sub.getId(), rm.fetchDeptByUserId(u.getId()).getId());
		// The chain from the sub-department upward ends with the top one, which the check reads
		// from the last element.
		DeptObject[] path = rm.fetchDepartmentInfosBySonId(sub.getId());
		assertEquals("staffTop", path[path.length - 1].getName());
		// Listing by the top department's id gives 2, the top department and its sub-department.
		assertEquals(2, rm.fetchDepartmentInfosById(top.getId()).length);
		// The combined search from the top department finds the user placed in its sub-department.
		assertEquals(1, rm.fetchNormalUserInfoByConditionUnited("", "", top.getId(), "", "admin", 1, 50).length);
		try {
			// A second "staffSub" under the same parent must throw.
			dept("staffSub", top.getId());
			fail("duplicate department saved");
		} catch (VciException e) {
			// the server refuses it
		}
		// Deleting the top department also removes the sub-department, which is then fetched as an
		// object with an empty id.
		assertTrue(rm.deleteDepartment(new String[] { top.getId() }));
		assertEquals("", rm.fetchDepartmentInfoById(sub.getId()).getId());
	}

	/** Roles and their members; admin's roles (saved with his type 0) are 三员 roles that a user he created lists. */
	@Test
	public void roles() throws Exception {
		RoleObject r = new RoleObject();
		r.setName("staffRole");
		r.setType((short) 0);
		r.setId(rm.saveRole(r));
		UserObject u = newUser("staffRoleUser", "Pass1234");
		// updateRole runs before the check. The role, saved with type 0, is then listed for
		// staffRoleUser with type 1, before saveRight below makes him a member.
		assertTrue(rm.updateRole(r));
		assertTrue(Arrays.stream(rm.fetchRoleInfoByUserName(1, 50, "staffRoleUser"))
				.anyMatch(x -> x.getId().equals(r.getId()) && x.getType() == 1));
		assertTrue(rm.saveRight(r.getId(), new String[] { u.getId() }));
		assertEquals("staffRoleUser", rm.fetchUsersByRoleId(r.getId())[0].getUserName());
		// One member is one use, so the use count is 1.
		assertEquals(1, rm.checkRoleIsquotedCount(r.getId()));
		assertTrue(rm.getRoleTotalByUserName("admin") >= 1);
		assertTrue(rm.deleteRole(new String[] { r.getId() }));
		// Deleting the role drops it from the member's roles.
		assertEquals(0, rm.fetchRoleInfoByUserId(u.getId()).length);
	}

	/** A role file through the import dialog: a role admin has is left out; a batch the server refuses stores none. */
	@Test
	public void importedRoles() throws Exception {
		RoleObject r = new RoleObject();
		r.setName("staffImpRole");
		// This role exists before the import, so the file's row for it is left out while
		// staffImpNew is stored.
		rm.saveRole(r);
		assertEquals(Arrays.asList("导入成功！"), importRoles("staffImpRole", "staffImpNew"));
		// The imported role is stored with type 1.
		assertEquals(1, rm.fetchRoleByName("staffImpNew").getType());
		// The same name twice in one file produces the duplicate error text and then the failure
		// message, and neither row is stored.
		assertEquals(Arrays.asList("standin.duplicate", "导入失败！"), importRoles("staffImpTwice", "staffImpTwice"));
		assertEquals("", rm.fetchRoleByName("staffImpTwice").getId());
	}

	/** Presses 提交 of the role import dialog with a file of the given role names; the messages shown, up to the last. */
	private static List<String> importRoles(String... names) throws Exception {
		// The header row comes first and each name gets description "d"; the ArrayList makes the
		// list modifiable, since Collections.singletonList is not.
		SheetDataSet s = new SheetDataSet();
		s.setSheet("roles");
		s.setDataSet(new ArrayList<>(Collections.singletonList(new String[] { "名称", "描述" })));
		for (String n : names) {
			s.getDataSet().add(new String[] { n, "d" });
		}
		File f = File.createTempFile("roles", ".xlsx");
		ExcelDocumentUtils.writeExcelDocument(f.getParent(), f.getName(), Collections.singletonList(s));
		Dialogs.logOn();
		Dialogs.messages.clear();
		RolesImportDialog d = new RolesImportDialog(null);
		d.getLists().add(f);
		SwingUtilities.invokeAndWait(d::init);
		VCIJTablePanel<File> files = Dialogs.field(d, "tablePanel");
		SwingUtilities.invokeAndWait(files::refreshTableData);
		Dialogs.loaded(files);
		SwingUtilities.invokeAndWait(() -> files.addClickedRow(0));
		// invokeLater, so that the modal boxes the save shows do not block the test thread that
		// reads and closes them.
		SwingUtilities.invokeLater(d.getBtnSave()::doClick);
		// Each message window is recorded once in seen, so every box is read a single time. The
		// loop runs until the success or failure text appears, or for 20 s, so an earlier error
		// box is collected too. The returned list is Dialogs.messages itself, which the next call
		// clears.
		List<Window> seen = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& !Dialogs.messages.contains("导入成功！") && !Dialogs.messages.contains("导入失败！");) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = Dialogs.find(w, JOptionPane.class);
				if (w.isShowing() && pane != null && !seen.contains(w)) {
					seen.add(w);
					Dialogs.messages.add(String.valueOf(pane.getMessage()));
					SwingUtilities.invokeLater(w::dispose);
				}
			}
			Thread.sleep(50);
		}
		return Dialogs.messages;
	}

	/** Password character combinations and their values. */
	@Test
	public void combinations() throws Exception {
		CombinationObject c = new CombinationObject();
		c.setName("staffDigits");
		// saveCombination returns the id that the value then names as its parent.
		String id = rm.saveCombination(c);
		CombinationValueObject v = new CombinationValueObject();
		v.setParentId(id);
		v.setValue("0123456789");
		rm.saveCombinationValue(new CombinationValueObject[] { v });
		assertEquals("0123456789", rm.fetchCombinationValuesByParentId(id)[0].getValue());
		// Deleting the combination also removes its values, so none are found by its id
		// afterwards.
		assertTrue(rm.deleteCombination(new String[] { id }));
		assertEquals(0, rm.fetchCombinationValuesByParentId(id).length);
	}

	/** Machines, special characters, volumes and their members, used space, app configuration. */
	@Test
	public void systemConfiguration() throws Exception {
		MachSecurityInfo m = new MachSecurityInfo("", "pc1", "10.9.9.1", (short) 20, "");
		ClientSession.getFrameworkService().saveMachSecurity(m, null);
		assertEquals(20, ClientSession.getFrameworkService().getMachineSecret("10.9.9.1"));
		// The partial address "10.9.9." matches this single machine in the count.
		assertEquals(1, ClientSession.getFrameworkService().getMachSecurityTolalByCondition("", "10.9.9.", (short) 0));

		SystemCfgClientDelegate cfg = new SystemCfgClientDelegate(ADMIN);
		SpecialCharClsfObject cls = new SpecialCharClsfObject();
		cls.setName("staffChars");
		String clsId = cfg.saveSpecialCharClsf(cls);
		SpecialCharObject ch = new SpecialCharObject();
		ch.setParentId(clsId);
		ch.setValue("±");
		cfg.saveSpecialChar(new SpecialCharObject[] { ch });
		assertEquals("±", cfg.fetchSpecialChar(clsId)[0].getValue());

		PvolumeClientDelegate vol = new PvolumeClientDelegate(ADMIN);
		PvolumeObject p = new PvolumeObject();
		p.setName("staffVol");
		p.setPath("/tmp/staffVol");
		p.setIsvalid(true);
		// The volume is saved as valid; the user is then added as a member, read back with the
		// argument 1, and staffVol is expected as the valid volume's name.
		String volId = vol.savePvolume(p);
		UserObject u = newUser("staffVolUser", "Pass1234");
		assertTrue(rm.savePvolume(volId, new String[] { u.getId() }));
		assertEquals(1, rm.fetchUserInfoByPvolumeId(volId, (short) 1).length);
		assertEquals("staffVol", vol.getIsvalidVolumeName().getName());

		// The data source report must contain table-space totals.
		assertFalse(ClientSession.getFrameworkService().getDataSourceInfo().tbSpaceTotal.isEmpty());

		AppConfigCategoryObject cat = new AppConfigCategoryObject();
		cat.setName("staffCat");
		String catId = new AppConfigCategoryClientDelegate(ADMIN).saveAppConfigCategory(cat);
		AppConfigDetailObject item = new AppConfigDetailObject();
		item.setCategoryId(catId);
		item.setKey("staffKey");
		item.setValue("v1");
		AppConfigDetailClientDelegate details = new AppConfigDetailClientDelegate(ADMIN);
		details.saveAppConfigDetail(item);
		assertEquals("v1", details.getAppConfigDetailByKey("staffKey").getValue());
		// Deleting the category also deletes its details, so none are listed under its id
		// afterwards.
		new AppConfigCategoryClientDelegate(ADMIN).deleteAppConfigCategory(new String[] { catId });
		assertEquals(0, details.getAppConfigDetailsByID(catId).length);
	}

	/** A class clicked in the special-character screen after sorting its table is the class shown in that row. */
	@Test
	public void sortedCharacterClassIsTheOneClicked() throws Exception {
		SystemCfgClientDelegate cfg = new SystemCfgClientDelegate(ADMIN);
		for (String name : new String[] { "staffSortA", "staffSortB" }) {
			SpecialCharClsfObject cls = new SpecialCharClsfObject();
			cls.setName(name);
			cfg.saveSpecialCharClsf(cls);
		}
		Dialogs.logOn();
		SpecialCharPanel[] p = new SpecialCharPanel[1];
		SwingUtilities.invokeAndWait(() -> p[0] = new SpecialCharPanel());
		JTable t = Dialogs.field(p[0], "table");
		TableSorterData sorter = Dialogs.field(p[0], "sorter");
		// Runs on the event thread because it dispatches mouse events to the live table.
		SwingUtilities.invokeAndWait(() -> {
			// a click on the name header sorts up, a second one down; one of them moves the first row
			for (int i = 0; i < 2 && sorter.modelIndex(0) == 0; i++) {
				t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
						t.getTableHeader().getHeaderRect(1).x + 5, 5, 1, false));
			}
			// Selects view row 0 and clicks it, so the panel must turn the sorted view row into
			// the right class.
			t.setRowSelectionInterval(0, 0);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		// The class the panel picked must have the name that view row 0 shows in column 1.
		assertEquals(t.getValueAt(0, 1), p[0].clsfObj.getName());
	}

	/** With several volumes, unticking the preferred one is refused, so it stays preferred. */
	@Test
	public void preferredVolumeStaysPreferred() throws Exception {
		PvolumeClientDelegate vol = new PvolumeClientDelegate(ADMIN);
		PvolumeObject p = volume(vol, "staffPrefVol", true);
		// A second volume, so the preferred one is not the only one.
		PvolumeObject other = volume(vol, "staffOtherVol", false);
		Dialogs.logOn();
		showMainWindow();
		// Unticks the preferred flag on the preferred volume, confirms and closes the dialog.
		Dialogs.run(() -> new PvolumeDialog(null, "edit", p), w -> {
			Dialogs.<JCheckBox> field(w, "isvalid").setSelected(false);
			Dialogs.click(w, "conformButton");
			w.dispose();
		});
		assertTrue(Arrays.stream(vol.getAllPvolumes()).anyMatch(x -> x.getId().equals(p.getId()) && x.getIsvalid()));
		vol.deletePvolume(new String[] { p.getId(), other.getId() });
	}

	/** Answering No to the question on making another volume preferred leaves the preferred volume as it was. */
	@Test
	public void preferredVolumeKeptWhenTheChangeIsDeclined() throws Exception {
		PvolumeClientDelegate vol = new PvolumeClientDelegate(ADMIN);
		PvolumeObject p = volume(vol, "staffNoPrefVol", true);
		PvolumeObject other = volume(vol, "staffNoOtherVol", false);
		Dialogs.logOn();
		showMainWindow();
		// Opened with invokeLater, because the dialog and the questions it raises are modal and
		// must be answered by the loop below.
		SwingUtilities.invokeLater(() -> new PvolumeDialog(null, "edit", other));
		List<Window> seen = new ArrayList<>();
		// Polls for the full 5 s, with no early exit, handling each new window once: the edit
		// dialog gets the preferred flag ticked and confirm pressed, and each message box gets an
		// answer.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = Dialogs.find(w, JOptionPane.class);
				if (w.isShowing() && !seen.contains(w) && (pane != null || w instanceof PvolumeDialog)) {
					seen.add(w);
					SwingUtilities.invokeLater(pane != null ? () -> {
						// the question on the changed preferred flag is answered No, any later message OK
						pane.setValue(seen.size() == 2 ? JOptionPane.NO_OPTION : JOptionPane.OK_OPTION);
						w.dispose();
					} : () -> {
						Dialogs.<JCheckBox> field(w, "isvalid").setSelected(true);
						Dialogs.click(w, "conformButton");
					});
				}
			}
		}
		// The edit dialog is not closed inside the loop, so every window found is closed here.
		for (Window w : seen) {
			SwingUtilities.invokeAndWait(w::dispose);
		}
		// The volume that was preferred before stays preferred after the No.
		assertTrue(Arrays.stream(vol.getAllPvolumes()).anyMatch(x -> x.getId().equals(p.getId()) && x.getIsvalid()));
		vol.deletePvolume(new String[] { p.getId(), other.getId() });
	}

	/** Imported users keep the department of their row; a user locked by wrong passwords is unlocked. */
	@Test
	public void importedUsersAndUnlock() throws Exception {
		DeptObject d = dept("staffImpDept", "");
		// the department screen looks for same-named siblings of a top department under parent ""
		assertTrue(java.util.Arrays.stream(rm.fetchDepartmentInfoByParentId("")).anyMatch(x -> x.getId().equals(d.getId())));
		try {
			// A second top department with the same name must throw.
			dept("staffImpDept", "");
			fail("duplicate top department saved");
		} catch (VciException e) {
			// the server refuses it
		}
		UserObject u = new UserObject();
		u.setId("STAFFIMPORTED1");
		u.setUserName("staffImp");
		u.setTrueName("imported");
		u.setPwd("Pass1234");
		// The user keeps the id given here, and each pair maps a user id to the department it
		// joins.
		assertTrue(rm.batchSaveUsers(new UserObject[] { u }, new String[][] { { u.getId(), d.getId() } }));
		assertEquals(d.getId(), rm.fetchDeptByUserId(u.getId()).getId());

		PasswordStrategyObject s = new PasswordStrategyObject();
		s.setName("staffLock");
		s.setPasswordLen((short) 6);
		s.setPasswordMaxLen((short) 12);
		s.setCharTypes((short) 7);
		s.setRequiredType((short) 1);
		// Two retries with lock time 10: after the two wrong passwords below, even the right
		// password reports Locked.
		s.setRetryTime((short) 2);
		s.setLockTime((short) 10);
		assertTrue(rm.savePasswordStrategy(s));
		// The strategy's id is found by name, as savePasswordStrategy does not return it.
		for (PasswordStrategyObject p : rm.fetchAllPasswordStrategy()) {
			if (p.getName().equals("staffLock")) {
				rm.saveUserPasswordStrateg(new String[] { u.getId() }, p.getId());
			}
		}
		LogonHandler h = new LogonHandler();
		h.checkLogin("staffImp", "bad1");
		h.checkLogin("staffImp", "bad2");
		assertEquals(LoginState.Locked, h.checkLogin("staffImp", "Pass1234").state);
		// Unlocking resets the wrong-password count to 0, so the right password is no longer
		// refused as Locked.
		rm.deblock(new String[] { u.getId() });
		assertEquals(0, rm.getUserLogonObj(u.getId()).getPlWrongNum());
		assertTrue(h.checkLogin("staffImp", "Pass1234").state != LoginState.Locked);
	}

	/** A user given no right on the machine-grade screen finds its add button disabled. */
	@Test
	public void machineGradeButtonsFollowRights() throws Exception {
		newUser("staffNoRight", "Pass1234");
		Dialogs.logOn();
		// The logged-on user is replaced by one with no roles, and the function id names this
		// panel, so the screen's rights are looked up for that user.
		LogonApplication.userEntityObject = new UserEntityObject("staffNoRight", "127.0.0.1");
		FunctionObject f = new FunctionObject();
		f.setId("framework.systemConfig.stafforgmanage.MachSecurityPanel");
		MachSecurityPanel[] p = new MachSecurityPanel[1];
		try {
			SwingUtilities.invokeAndWait(() -> p[0] = new MachSecurityPanel(f));
			// the table's first load enables its buttons again when it ends
			Dialogs.loaded(Dialogs.field(p[0], "tablePanel"));
		} finally {
			// Logs on again even if the panel fails to build, so the user swapped in above does
			// not carry into later tests.
			Dialogs.logOn();
		}
		assertFalse(Dialogs.<java.awt.Component> field(p[0], "addButton").isEnabled());
	}

	/** The invocation carries the time the session time-out check reads; the machine screens' grades exist. */
	@Test
	public void sessionTimeStampAndMachineGrades() throws Exception {
		// A log-on call sets the time stamp of the last client request, which must be positive
		// afterwards.
		new LogonHandler().checkLogin("admin", "admin");
		assertTrue(Long.parseLong(ClientContextVariable.getClientLastRequestTS()) > 0);
		// The grade enumeration read by the machine screens must have exactly 4 items.
		assertEquals(4, EnumClient.getService().getEmItemByName("Enumsecretgrade").children.length);
	}
}
