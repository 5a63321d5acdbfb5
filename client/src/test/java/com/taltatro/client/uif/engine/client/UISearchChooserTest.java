/*
 * Tests the tree search and the form choosers of the business screen "srch", all built once by the
 * class setup. The setup builds type T's tree page, form and table, saves two departments and two
 * roles, and saves the objects "bolt" and "nut" that both tests look for. The tree test types
 * names into the search box and polls until the tree's selected node matches. The chooser test
 * chains dialog handlers: each pick answers one chooser and then clicks the next field, so the
 * dialogs open one at a time and the last one saves the form.
 */
package com.taltatro.client.uif.engine.client;

import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.custom.ReferenceValueChooseCtl;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tree.SearchTipDialog;
import com.taltatro.client.uif.engine.client.tree.TreePanel;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PortalVI;

/**
 * Tree search, and user, department, role and reference choosers in a form, on a business screen: type T
 * as the fixture makes it, a context TTree whose navigator is a tree of T's objects, and T's form with a field for
 * each chooser.
 */
public class UISearchChooserTest {
	/**
	 * Type name and prefix of every page, context, field, department and role made here, for
	 * example the user field "srchpartuser".
	 */
	static final String T = "srchpart";

	@BeforeClass
	public static void configure() throws Throwable {
		UILayoutPanelTest.addScreen("srch", T, T + "Tree");
		// Logging on must come before staff(), which builds its delegate from the logged-on user
		// entity.
		Dialogs.logOn();
		configure(T);
		staff();
		// The objects are saved only after configure(T) has given the type its five attributes.
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : new String[] { "bolt", "nut" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			op.saveCreateBuinessObject(cbo);
		}
	}

	/**
	 * Builds a form item labelled with its own field name; the type picks the kind of control
	 * ("userChoose" or "custom"), and a custom control takes its class and its style string.
	 */
	static PRMItem chooser(String field, String type, String customClass, String style) {
		PRMItem i = item(field, field);
		i.setItemType(type);
		i.setItemCustomClass(customClass);
		i.setItemStyle(style);
		return i;
	}

	/** Type t with user, department, role and reference fields in its form; context tTree shows t's objects as a tree. */
	static void configure(String t) throws Throwable {
		// The base configuration comes first; the tree page, attributes and views below are added
		// on top of it.
		UILayoutPanelTest.configure(t);
		// Returns the id of the tree page, which is then given the tree definition below.
		String tree = page(t, "Tree", (short) 1, "5", t + "QT");
		// Nodes are objects of type t from query template tQT, labelled by their name attribute.
		PLDefination d = new PLDefination();
		d.setTemplateType("5");
		d.setShowType(t);
		d.setTemplateId(t + "QT");
		d.setShowAbs("name");
		d.setSeparator(",");
		d.setRootContent("零件");
		// The definition is stored in its text form under the page id made above.
		UITools.getService().updatePLPageDefination(new PLPageDefination(tree, t + "Tree1P", t, "", (short) 1, (short) 0, UITools.getPLDefinationText(d)));
		// The order matters: fields[0] to fields[4] are the user, department, role, reference and
		// object fields wherever they are used below.
		String[] fields = { t + "user", t + "dept", t + "role", t + "ref", t + "obj" };
		for (String f : fields) {
			AttributeDef a = new AttributeDef();
			a.name = f;
			a.vtDataType = "VTString";
			// Identity comparison is enough because f comes from this same array, so only the
			// object field gets the type link, giving "length=100;btm=srchpart".
			a.other = "length=100" + (f == fields[4] ? ";btm=" + t : "");
			a.label = a.defValue = a.description = "";
			ServiceProvider.getOMDService().getAttributeService().addAttributeDef(a);
		}
		BizType bt = BtmClient.getService().getBizTypeByName(t);
		// The type's attribute names are set to exactly these five fields before the update is
		// sent.
		bt.apNameArray = fields;
		BtmClient.getService().updateBizType(bt);
		// The object field lists objects of type t by name; the chooser test expects the saved
		// value to be an id that readBusinessObjectById resolves.
		PRMItem obj = item(fields[4], fields[4]);
		obj.setItemListTable(t);
		obj.setItemListVal("name");
		obj.setItemStyle(t);
		String control = "com.taltatro.client.uif.engine.client.controls.BaseCustomControl";
		// Form tF holds the name field, the four choosers and the object field; the reference
		// style for T reads "type=srchpart;context=srchpart;srchpartref=name", which maps the ref
		// field to the picked object's name.
		UITools.getService().updatePortalVI(new PortalVI(t + "F", t + "Form", t, (short) 0, (short) 1, prm(t + "Obj", item("name", "名称"),
				chooser(fields[0], "userChoose", "", ""),
				chooser(fields[1], "custom", control, "com.taltatro.client.uif.actions.client.SelectDeptAction"),
				chooser(fields[2], "custom", control, "com.taltatro.client.uif.actions.client.SelectRoleAction"),
				chooser(fields[3], "custom", "com.taltatro.client.uif.engine.client.custom.ReferenceValueChooseCtl",
						"type=" + t + ";context=" + t + ";" + fields[3] + "=name"), obj)));
		// Table view tT queries tQT, shows the name and the five fields, and uses form tF for its
		// rows.
		PRMItem table = new PRMItem();
		table.setItemInObj(t + "F");
		table.setItemOutFields("name," + String.join(",", fields));
		table.setItemQtName(t + "QT");
		UITools.getService().updatePortalVI(new PortalVI(t + "T", t + "Table", t, (short) 0, (short) 0, prm("", table)));
	}

	/** Two departments and two roles, as the staff screens save them. */
	static void staff() throws Exception {
		RightManagementClientDelegate rm = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		// Makes srchpartDeptA, srchpartDeptB, srchpartRoleA and srchpartRoleB; the chooser test
		// picks the B entries, so each list has at least two rows to choose from.
		for (String n : new String[] { "A", "B" }) {
			DeptObject d = new DeptObject();
			d.setName(T + "Dept" + n);
			d.setParentId("");
			rm.saveDepartment(d);
			RoleObject r = new RoleObject();
			r.setName(T + "Role" + n);
			r.setType((short) 2);
			rm.saveRole(r);
		}
	}

	static TreePanel tree() throws Exception {
		return UILayoutPanelTest.open("srch", TreePanel.class);
	}

	/** The tree region's search selects the node whose text holds the searched text; an empty text is refused. */
	@Test(timeout = 60000)
	public void treeSearchSelectsTheHit() throws Exception {
		TreePanel p = tree();
		// A visible frame is registered as the context frame for the whole test, and the finally
		// block clears and disposes it so later tests do not inherit it.
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		ClientContextVariable.setFrame(frame);
		try {
			// Cleared first so that the assertion below sees only the message raised by the empty
			// search.
			Dialogs.messages.clear();
			Dialogs.run(() -> Dialogs.click(p, "searchBtn"));
			assertEquals(Arrays.asList("请填写需要查询的条件进行查找！"), Dialogs.messages);
			// Alternating names move the selection away from the previous hit each time, so a
			// stale selection cannot pass the check.
			for (String name : new String[] { "nut", "bolt", "nut", "bolt" }) {
				Dialogs.text(p, "searchTxt", name);
				// The empty handler accepts whatever window the search opens without acting on it.
				Dialogs.run(() -> Dialogs.click(p, "searchBtn"), w -> {
				});
				// the search thread selects the hit just after it lets the dialog close
				for (long end = System.currentTimeMillis() + 5000; !name.equals(String.valueOf(p.getSelectTreeNode())) && System.currentTimeMillis() < end;) {
					Thread.sleep(50);
				}
				assertEquals(name, String.valueOf(p.getSelectTreeNode()));
			}
			// After a short pause, no thread's stack may still be inside SearchTipDialog.run,
			// which proves each search's watcher has ended.
			Thread.sleep(500);
			for (StackTraceElement[] t : Thread.getAllStackTraces().values()) {
				assertFalse("the search dialog's watcher still runs", Arrays.toString(t).contains(SearchTipDialog.class.getName() + ".run"));
			}
		} finally {
			ClientContextVariable.setFrame(null);
			frame.dispose();
		}
	}

	/** Clicks the field's control as a user does: the text of a chooser control, the button of a reference control. */
	static Runnable click(Map<String, Component> ctrls, String field) {
		// Returns a Runnable so that it can be passed to pick as the next step. The target is the
		// text of a BaseCustomControl when there is one, otherwise the private "button" of a
		// reference control, otherwise the first text field.
		return () -> {
			Component c = ctrls.get(field);
			BaseCustomControl b = Dialogs.find(c, BaseCustomControl.class);
			Component k = b != null ? b.getTxt() : c instanceof ReferenceValueChooseCtl ? Dialogs.field(c, "button") : Dialogs.find(c, JTextField.class);
			// A single-click MOUSE_CLICKED event at (1,1) is dispatched straight to the component
			// on the calling thread.
			k.dispatchEvent(new MouseEvent(k, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		};
	}

	/** Answers a chooser dialog: once its table is loaded, presses 确定 (first with no row ticked if empty), ticks the row showing text, presses 确定, then runs next. */
	static Consumer<Window> pick(String text, boolean empty, Runnable next) {
		// The handler starts its own thread and returns at once, so the dialog can open while that
		// thread waits for the table to load; the clicks then run on the event thread.
		return w -> new Thread(() -> {
			try {
				VCIJTablePanel<?> t = Dialogs.find(w, VCIJTablePanel.class);
				Dialogs.loaded(t);
				SwingUtilities.invokeAndWait(() -> {
					// With empty set, OK is pressed before any row is ticked; that press raises
					// the refusal message that the chooser test expects.
					if (empty) {
						Dialogs.button(w, "确定").doClick();
					}
					TableModel m = t.getTable().getModel();
					// Every cell of every row is compared, so the text may sit in any column; if
					// no cell matches, no row is ticked.
					for (int r = 0; r < m.getRowCount(); r++) {
						for (int c = 0; c < m.getColumnCount(); c++) {
							if (text.equals(m.getValueAt(r, c))) {
								Dialogs.<IVCIJTableBaseCheckManager> field(t, "tbChkManager").setSelectedCheckIndexs(Arrays.asList(r));
							}
						}
					}
					Dialogs.button(w, "确定").doClick();
				});
				// The next step runs after OK has been handled, so the following dialog opens only
				// once this one is done.
				SwingUtilities.invokeLater(next);
			} catch (Exception e) {
				// Thrown on the helper thread, so it does not reach the test; the test then ends
				// at its 60 s timeout.
				throw new IllegalStateException(e);
			}
		}).start();
	}

	/** In the Add form, the user, department, role and reference fields take what is picked in their choosers, and the saved object keeps it; OK with no row ticked is refused. */
	@Test(timeout = 60000)
	public void choosersFillTheFormAndTheSaveKeepsThem() throws Exception {
		TablePanel p = FileActionsTest.open(T);
		Window[] form = new Window[1];
		Map<String, Component> ctrls = new HashMap<>();
		Dialogs.messages.clear();
		// The first handler receives the Add form: it keeps the window, takes the field-to-control
		// map, types "gear" and opens the user chooser. Each pick then answers one dialog in order
		// (user, dept, role, ref, obj), and the last one saves and closes the form.
		press(p, "Add", -1, w -> {
			form[0] = w;
			ctrls.putAll(Dialogs.field(Dialogs.find(w, ObjectAddEditPanel.class), "ctrlComptMap"));
			Dialogs.find(ctrls.get("name"), JTextField.class).setText("gear");
			click(ctrls, T + "user").run();
		}, pick("developer", false, click(ctrls, T + "dept")), pick(T + "DeptB", true, click(ctrls, T + "role")),
				pick(T + "RoleB", false, click(ctrls, T + "ref")), pick("nut", false, click(ctrls, T + "obj")), pick("bolt", false, () -> {
					Dialogs.button(form[0], "AddSave").doClick();
					form[0].dispose();
				}));
		// Exactly one message is expected: the one raised when OK was pressed with no department
		// ticked.
		assertEquals(Arrays.asList("请选择角色再进行操作!"), Dialogs.messages);
		// The screen is reopened so that its table shows the saved "gear".
		p = FileActionsTest.open(T);
		ClientBusinessObject gear = (ClientBusinessObject) p.getDataTablePanel().getTableModel().getList().get(names(p).indexOf("gear")).getObject().getMaterObject();
		RightManagementClientDelegate rm = new RightManagementClientDelegate();
		assertEquals("developer", gear.getAttributeValue(T + "user"));
		// The department and role fields hold ids, so the test resolves them back to names.
		assertEquals(T + "DeptB", rm.fetchDepartmentInfoById(gear.getAttributeValue(T + "dept")).getName());
		assertEquals(T + "RoleB", rm.fetchRoleInfoById(gear.getAttributeValue(T + "role")).getName());
		// The reference field holds the picked name itself, as its style maps ref to name.
		assertEquals("nut", gear.getAttributeValue(T + "ref"));
		// The object field holds bolt's id, read back as an object of type T.
		assertEquals("bolt", new ClientBusinessObjectOperation().readBusinessObjectById(gear.getAttributeValue(T + "obj"), T).getName());
	}

	@After
	public void closeMessages() throws Exception {
		shown();
	}
}
