/*
 * Tests deleting and double-clicking rows of a business screen's table, using the
 * UILayoutPanelTest helpers. Setup registers a screen for type and context "uifclick" in the
 * function tree, logs on, configures it and stores two objects. One test selects the nut row the
 * way a mouse press does, presses Delete, confirms and expects only bolt to remain. The other
 * builds a second type whose form has a select item queried by the form's name, and double-clicks
 * its only row.
 */
package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.uif.engine.client.objopt.ObjectDBClickAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.corba.portal.data.PortalVI;

/**
 * Deleting as a user does it: the row is clicked in the table (which makes it the table model's click object)
 * before the configured delete button is pressed; the same screen then lists the objects left.
 */
public class UILayoutClickedRowTest {
	static final String T = "uifclick";

	@BeforeClass
	public static void configure() throws Throwable {
		UILayoutPanelTest.addScreen("uifClick", T, T);
		Dialogs.logOn();
		// Stores the type, its form, table and query templates, and the Add, Edit, View and Delete
		// buttons the tests press.
		UILayoutPanelTest.configure(T);
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		// Bolt and nut are both stored, so the table lists two rows before any delete.
		for (String name : new String[] { "bolt", "nut" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			op.saveCreateBuinessObject(cbo);
		}
	}

	@After
	public void closeMessages() throws Exception {
		// Closes any passing message windows still showing; the texts are not checked.
		UILayoutPanelTest.shown();
	}

	@Test(timeout = 60000)
	public void deletingTheClickedRowRefreshesTheScreen() throws Exception {
		TablePanel p = UILayoutPanelTest.open("uifClick", TablePanel.class);
		// names waits for the background load first; if nut were missing, indexOf gives -1 and
		// setRowSelectionInterval would throw.
		int row = UILayoutPanelTest.names(p).indexOf("nut");
		SwingUtilities.invokeAndWait(() -> {
			// as a mouse press selects it: the selection is still adjusting
			p.getDataTablePanel().getTable().getSelectionModel().setValueIsAdjusting(true);
			p.getDataTablePanel().getTable().setRowSelectionInterval(row, row);
			p.getDataTablePanel().getTable().getSelectionModel().setValueIsAdjusting(false);
		});
		// press also ticks the row's check box; the answer confirms the delete's option pane with
		// Yes.
		UILayoutPanelTest.press(p, "Delete", row, w -> Dialogs.find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
		// names waits again for the refresh after the delete, so nut must be gone.
		assertEquals(Arrays.asList("bolt"), UILayoutPanelTest.names(p));
	}

	/** A double-clicked row opens its form; a list whose query takes the form's name lists that name, apostrophe and all. */
	@Test(timeout = 60000)
	public void doubleClickedRowsFormListsByItsName() throws Throwable {
		// A type of its own holds only the one object stored below, so row 0 is O'Neil.
		String t = T + "q";
		UILayoutPanelTest.addScreen("uifClickQ", t, t);
		UILayoutPanelTest.configure(t);
		PRMItem list = UILayoutPanelTest.item("description", "描述");
		list.setItemType("select");
		list.setItemAddFilter("select name from platformbtm_" + t + " where name = '${name}'");
		// Replaces the form that configure(t) saved with one holding name and the select item.
		UITools.getService().updatePortalVI(new PortalVI(t + "F", t + "Form", t, (short) 0, (short) 1, UILayoutPanelTest.prm(t + "Obj", UILayoutPanelTest.item("name", "名称"), list)));
		ClientBusinessObject cbo = new ClientBusinessObjectOperation().initBusinessObject(t);
		cbo.setName("O'Neil");
		new ClientBusinessObjectOperation().saveCreateBuinessObject(cbo);
		TablePanel p = UILayoutPanelTest.open("uifClickQ", TablePanel.class);
		// Waits for the table to load before row 0 is selected.
		UILayoutPanelTest.names(p);
		JTable table = p.getDataTablePanel().getTable();
		SwingUtilities.invokeAndWait(() -> {
			table.getSelectionModel().setValueIsAdjusting(true);
			table.setRowSelectionInterval(0, 0);
			table.getSelectionModel().setValueIsAdjusting(false);
		});
		List<String> listed = new ArrayList<>();
		// A MOUSE_CLICKED event with click count 2 at (5, 5) acts as a double-click on row 0; the
		// answer gets the form's window.
		Dialogs.run(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)), w -> {
			ComboBoxModel<?> m = Dialogs.<Map<String, VCIJComboBox>> field(Dialogs.find(w, ObjectDBClickAddEditPanel.class), "ctrlComboBoxMap").get("description").getModel();
			for (int i = 0; i < m.getSize(); i++) {
				listed.add(String.valueOf(m.getElementAt(i)));
			}
			// Closes the form once the combo box items are read.
			w.dispose();
		});
		// On failure, the message shows what the list held.
		assertTrue(listed.toString(), listed.contains("O'Neil"));
	}
}
