package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.logon.client.VCIModuleMainPanel;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.JClosableTabbedPane;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

import standin.TestServer;

/**
 * Business screens opened from the function tree as the main window opens them. The screen is
 * configured as the OMD and UI designers store it: type T with a form, a table and query templates, a context T
 * (table with buttons) and contexts TAdd, TEdit (the forms the buttons open).
 */
public class UILayoutPanelTest {
	static final String T = "uifpart";

	@BeforeClass
	public static void configure() throws Throwable {
		addScreen("uif", T, T);
		Dialogs.logOn();
		configure(T);
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : new String[] { "bolt", "nut" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			op.saveCreateBuinessObject(cbo);
		}
	}

	static PRMItem item(String field, String name) {
		PRMItem i = new PRMItem();
		i.setItemField(field);
		i.setItemName(name);
		i.setItemType("text");
		i.setItemIsEditable("0");
		i.setItemCols("1");
		i.setItemIsRequired(field.equals("name") ? "1" : "0");
		return i;
	}

	static void query(String name, String t, Map<String, String> cond) throws Throwable {
		QueryTemplate qt = new QueryTemplate();
		qt.setId(name);
		qt.setType("btm");
		qt.setBtmType(t);
		qt.setClauseList(new ArrayList<String>(Collections.singletonList("*")));
		qt.setCondition(OQTool.getCondition(cond));
		QTDClient.getService().saveQT(new QTInfo(name, t, OQTool.getQTTextByQT(qt), "", (short) 0, "admin", 1L));
	}

	static String prm(String qt, PRMItem... items) throws Throwable {
		PRM p = new PRM();
		p.setFormQtName(qt);
		p.setPrmItemList(new ArrayList<>(Arrays.asList(items)));
		return UITools.getPRMText(p);
	}

	/** A context t+code of type t whose one tab page (area) holds one component of templateType showing templateId. */
	static String page(String t, String code, short area, String templateType, String templateId) throws Throwable {
		String id = t + code + area;
		UITools.getService().savePLUILayout(new PLUILayout(id, t + code, t + code, t, "", (short) (area == 1 ? 1 : 0), (short) (area == 2 ? 1 : 0), (short) (area == 3 ? 1 : 0), "admin", "admin", ""));
		UITools.getService().savePLTabPage(new PLTabPage(id + "P", id, t, t, (short) 1, id, area, (short) 1, "", "", "", "", "admin", "admin", ""));
		PLDefination d = new PLDefination();
		d.setTemplateType(templateType);
		d.setShowType(t);
		d.setTemplateId(templateId);
		UITools.getService().savePLPageDefination(new PLPageDefination(id + "D", id + "P", t, "", (short) 1, (short) 0, UITools.getPLDefinationText(d)));
		return id + "D";
	}

	/** A button of the component (page definition) def running the program's action class a, with parameters given as key, value. */
	static void button(String def, String t, String a, int seq, String... kv) throws Throwable {
		PLAction action = new PLAction(t + a, t + a, a, "", "", "com.taltatro.client.uif.actions.client." + a, "", "", "", "admin", 0, "admin", 0);
		UITools.getService().savePLAction(action);
		PLTabButton b = new PLTabButton(def + a, def, "", action.plOId, a.replace("Action", ""), "", a, (short) seq, "", "", "", "0", "0", "admin", "admin");
		PLCommandParameter[] ps = new PLCommandParameter[kv.length / 2];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = new PLCommandParameter(b.plOId + i, b.plOId, kv[2 * i], kv[2 * i + 1], "", "", "");
		}
		UITools.getService().savePLTabButtonAndParams(new PLTabButton[] { b }, ps);
	}

	static void configure(String t) throws Throwable {
		BizType bt = new BizType();
		bt.name = bt.label = t;
		bt.description = bt.fName = bt.implClass = bt.shape = bt.imageName = bt.lifeCycle = bt.revRuleName = bt.delimiter = bt.creator = bt.modifier = "";
		bt.lifeCycles = bt.apNameArray = new String[0];
		BtmClient.getService().addBizType(bt);
		UITools.getService().savePortalVI(new PortalVI(t + "F", t + "Form", t, (short) 0, (short) 1,
				prm(t + "Obj", item("id", "编号"), item("name", "名称"), item("description", "描述"))));
		query(t + "QT", t, Collections.emptyMap());
		query(t + "Obj", t, Collections.singletonMap("oid", "oid"));
		PRMItem table = new PRMItem();
		table.setItemInObj(t + "F");
		table.setItemOutFields("id,name,description");
		table.setItemQtName(t + "QT");
		UITools.getService().savePortalVI(new PortalVI(t + "T", t + "Table", t, (short) 0, (short) 0, prm("", table)));

		button(page(t, "Add", (short) 2, "4", t + "Form"), t, "AddSaveAction", 1);
		button(page(t, "Edit", (short) 2, "4", t + "Form"), t, "EditSaveAction", 1);
		String list = page(t, "", (short) 3, "1", t + "Table");
		short seq = 1;
		for (String a : new String[] { "AddAction", "EditAction", "ViewAction", "DeleteAction" }) {
			button(list, t, a, seq++, "type", t, "context", t + (a.equals("AddAction") ? "Add" : "Edit"));
		}
	}

	static TablePanel open() throws Exception {
		return open("uif", TablePanel.class);
	}

	/** Puts the screen of a type and context under a module of its own ('<module>Mod') in the function tree. */
	static void addScreen(String module, String type, String context) throws Exception {
		TestServer.start().getDb().update("insert into plfunction (ploid, plname, plparentid, plresourcec) values (?, '业务', 'x', ''), (?, '零件', ?, ?)",
				module + "Mod", module + "Fn", module + "Mod", "com.taltatro.client.uif.engine.client.UILayoutPanel?type=" + type + "&context=" + context);
	}

	/** Opens that module's screen as the main window does, and gives its region of the given class. */
	static <R extends Component> R open(String module, Class<R> region) throws Exception {
		FunctionObject f = RightControlUtil.getFunctionsByRight(module + "Mod", "admin")[0];
		Object[] panel = new Object[1];
		Dialogs.run(() -> panel[0] = new VCIModuleMainPanel(f).getNewPanel(f));
		return Dialogs.find((UILayoutPanel) panel[0], region);
	}

	/** The names in the table once its (background) refresh is done. */
	static List<String> names(TablePanel p) throws Exception {
		Dialogs.loaded(p.getDataTablePanel());
		List<String> names = new ArrayList<>();
		for (VCIJTableNode<IDataNode> n : p.getDataTablePanel().getTableModel().getList()) {
			names.add(((ClientBusinessObject) n.getObject().getMaterObject()).getName());
		}
		return names;
	}

	/** The function's screen shows the objects stored for the type. */
	@Test
	public void screenShowsTheObjectsOfTheType() throws Exception {
		TablePanel p = open();
		assertTrue(names(p).containsAll(Arrays.asList("bolt", "nut")));
	}

	/** Fills the form's fields (field, value, ...), presses its button and closes it (if the button did not). */
	static Consumer<Window> form(String save, String... kv) {
		return w -> {
			Map<String, Component> ctrls = Dialogs.field(Dialogs.find(w, ObjectAddEditPanel.class), "ctrlComptMap");
			for (int i = 0; i < kv.length; i += 2) {
				Dialogs.find(ctrls.get(kv[i]), JTextComponent.class).setText(kv[i + 1]);
			}
			Dialogs.button(w, save).doClick();
			w.dispose();
		};
	}

	@SafeVarargs
	public static void press(TablePanel p, String label, int row, Consumer<Window>... answers) throws Exception {
		if (row >= 0) {
			Dialogs.<IVCIJTableBaseCheckManager> field(p.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(row));
		}
		Dialogs.run(() -> Dialogs.button(p, label).doClick(), answers);
	}

	/** The texts of the program's passing messages (PositionMessager) shown since the last call. */
	static List<String> shown() throws Exception {
		List<String> texts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JWindow && w.isShowing()) {
					texts.add(Dialogs.find(w, JLabel.class).getText());
					w.dispose();
				}
			}
		});
		return texts;
	}

	/** The texts of the passing messages shown since the last call, once there are n; an action's background thread may show its message after the action returns. */
	static List<String> shown(int n) throws Exception {
		List<String> texts = shown();
		for (long end = System.currentTimeMillis() + 10000; texts.size() < n && System.currentTimeMillis() < end; Thread.sleep(50)) {
			texts.addAll(shown());
		}
		return texts;
	}

	/** Closes the passing messages a test leaves (they would be read by the next test). */
	@After
	public void closeMessages() throws Exception {
		shown();
	}

	/** Objects are created, edited, viewed and deleted through the configured buttons and forms; an empty name is refused. */
	@Test
	public void createEditViewDeleteThroughButtons() throws Exception {
		TablePanel p = open();
		press(p, "Add", -1, form("AddSave", "name", "gear", "id", "G-1"));
		press(p, "Add", -1, form("AddSave", "name", "cam"));
		assertEquals(Arrays.asList("成功创建对象：gear", "成功创建对象：cam"), shown());
		press(p, "Add", -1, form("AddSave", "id", "X"));
		assertEquals(Arrays.asList("名称不能为空！"), shown());
		press(p, "Edit", names(p).indexOf("gear"), form("EditSave", "name", "gear-x"));
		JClosableTabbedPane tabs = new JClosableTabbedPane();
		TabPanelManage.getInstance().setTabPanel(tabs);
		press(p, "View", names(p).indexOf("gear-x"));
		Map<String, Component> ctrls = Dialogs.field(Dialogs.find(tabs, ObjectAddEditPanel.class), "ctrlComptMap");
		assertEquals("G-1", Dialogs.find(ctrls.get("id"), JTextComponent.class).getText());
		press(p, "Delete", names(p).indexOf("cam"), w -> Dialogs.find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
		List<String> names = names(open());
		assertTrue(names.contains("gear-x"));
		assertFalse(names.contains("cam") || names.contains("gear"));
	}

	/** Add on a subtype with no layout of its own in context TAdd opens the parent type's form there, with its save button. */
	@Test
	public void subtypeAddOpensTheParentsForm() throws Throwable {
		String s = T + "sub";
		BizType bt = BtmClient.getService().getBizTypeByName(T);
		bt.oid = bt.name = bt.label = s;
		bt.fName = T;
		BtmClient.getService().addBizType(bt);
		addScreen("uifsub", s, s);
		PRMItem table = new PRMItem();
		table.setItemInObj(T + "F");
		table.setItemOutFields("id,name");
		table.setItemQtName(T + "QT");
		UITools.getService().savePortalVI(new PortalVI(s + "T", s + "Table", s, (short) 0, (short) 0, prm("", table)));
		button(page(s, "", (short) 3, "1", s + "Table"), s, "AddAction", 1, "type", s, "context", T + "Add");
		press(open("uifsub", TablePanel.class), "Add", -1, form("AddSave", "name", "spoke"));
		assertEquals(Arrays.asList("成功创建对象：spoke"), shown());
	}

	/** Edit on an object its form cannot read (the form names a query template that is not there) shows the error before the form opens. */
	@Test
	public void editWhoseFormCannotReadTheObjectSaysSo() throws Throwable {
		String t = T + "gone";
		addScreen("uifgone", t, t);
		configure(t);
		UITools.getService().updatePortalVI(new PortalVI(t + "F", t + "Form", t, (short) 0, (short) 1, prm(t + "Missing", item("name", "名称"))));
		ClientBusinessObject cbo = new ClientBusinessObjectOperation().initBusinessObject(t);
		cbo.setName("rivet");
		new ClientBusinessObjectOperation().saveCreateBuinessObject(cbo);
		TablePanel p = open("uifgone", TablePanel.class);
		int before = Dialogs.messages.size();
		press(p, "Edit", names(p).indexOf("rivet"));
		assertEquals(before + 1, Dialogs.messages.size());
	}

	/** A table whose page sizes are listed with a space after each comma is built and shows the objects. */
	@Test
	public void pageSizesWithSpacesStillBuildTheTable() throws Throwable {
		String t = T + "pages";
		addScreen("uifpages", t, t);
		configure(t);
		PRMItem table = new PRMItem();
		table.setItemInObj(t + "F");
		table.setItemOutFields("id,name,description");
		table.setItemQtName(t + "QT");
		table.setItemPageSize("10, 20, 50");
		UITools.getService().updatePortalVI(new PortalVI(t + "T", t + "Table", t, (short) 0, (short) 0, prm("", table)));
		ClientBusinessObject cbo = new ClientBusinessObjectOperation().initBusinessObject(t);
		cbo.setName("washer");
		new ClientBusinessObjectOperation().saveCreateBuinessObject(cbo);
		assertEquals(Arrays.asList("washer"), names(open("uifpages", TablePanel.class)));
	}
}
