package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.logon.client.VCIModuleMainPanel;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.components.JClosableTabbedPane;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;

import standin.TestServer;

/** Business screens (jobs 62-64) opened from the function tree as the main window opens them. */
public class UILayoutPanelTest {
	static final String T = "uifpart";

	@BeforeClass
	public static void configure() throws Throwable {
		TestServer.start().getDb().update("insert into plfunction (ploid, plname, plparentid, plresourcec) values ('uifMod', '业务', 'x', ''),"
				+ " ('uifFn', '零件', 'uifMod', '" + UifScreen.RESOURCE + T + "&context=" + T + "')");
		Dialogs.logOn();
		UifScreen.configure(T);
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : new String[] { "bolt", "nut" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			op.saveCreateBuinessObject(cbo);
		}
	}

	static TablePanel open() throws Exception {
		FunctionObject f = RightControlUtil.getFunctionsByRight("uifMod", "admin")[0];
		Object[] panel = new Object[1];
		Dialogs.run(() -> panel[0] = new VCIModuleMainPanel(f).getNewPanel(f));
		return Dialogs.find((UILayoutPanel) panel[0], TablePanel.class);
	}

	/** The names in the table once its (background) refresh is done. */
	static List<String> names(TablePanel p) throws Exception {
		ThreadPoolExecutor ex = p.getDataTablePanel().getThreadPoolExecutor();
		while (ex.getCompletedTaskCount() < ex.getTaskCount()) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
		List<String> names = new ArrayList<>();
		for (VCIJTableNode<IDataNode> n : p.getDataTablePanel().getTableModel().getList()) {
			names.add(((ClientBusinessObject) n.getObject().getMaterObject()).getName());
		}
		return names;
	}

	/** Job 62: the function's screen shows the objects stored for the type. */
	@Test
	public void screenShowsTheObjectsOfTheType() throws Exception {
		TablePanel p = open();
		assertTrue(names(p).containsAll(Arrays.asList("bolt", "nut")));
	}

	static AbstractButton button(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			AbstractButton b = k instanceof Container ? button((Container) k, label) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Fills the form's fields (field, value, ...), presses its button and closes it (if the button did not). */
	static Consumer<Window> form(String save, String... kv) {
		return w -> {
			Map<String, Component> ctrls = Dialogs.field(Dialogs.find(w, ObjectAddEditPanel.class), "ctrlComptMap");
			for (int i = 0; i < kv.length; i += 2) {
				Dialogs.find(ctrls.get(kv[i]), JTextComponent.class).setText(kv[i + 1]);
			}
			button(w, save).doClick();
			w.dispose();
		};
	}

	@SafeVarargs
	static void press(TablePanel p, String label, int row, Consumer<Window>... answers) throws Exception {
		if (row >= 0) {
			Dialogs.<IVCIJTableBaseCheckManager> field(p.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(row));
		}
		Dialogs.run(() -> button(p, label).doClick(), answers);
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

	/** Job 64: objects are created, edited, viewed and deleted through the configured buttons and forms; an empty name is refused. */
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
}
