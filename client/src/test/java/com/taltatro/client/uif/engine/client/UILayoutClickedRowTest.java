package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;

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
		UILayoutPanelTest.configure(T);
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : new String[] { "bolt", "nut" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			op.saveCreateBuinessObject(cbo);
		}
	}

	@After
	public void closeMessages() throws Exception {
		UILayoutPanelTest.shown();
	}

	/**
	 * 60 s limit, so a dialog left unanswered fails the test instead of hanging it.
	 */
	@Test(timeout = 60000)
	public void deletingTheClickedRowRefreshesTheScreen() throws Exception {
		TablePanel p = UILayoutPanelTest.open("uifClick", TablePanel.class);
		int row = UILayoutPanelTest.names(p).indexOf("nut");
		SwingUtilities.invokeAndWait(() -> {
			// as a mouse press selects it: the selection is still adjusting
			p.getDataTablePanel().getTable().getSelectionModel().setValueIsAdjusting(true);
			p.getDataTablePanel().getTable().setRowSelectionInterval(row, row);
			// Ending the adjustment fires the final selection event, the one listeners ignoring
			// adjusting events act on.
			p.getDataTablePanel().getTable().getSelectionModel().setValueIsAdjusting(false);
		});
		// press() also checks the row, so both the clicked row and the check mark name "nut".
		UILayoutPanelTest.press(p, "Delete", row, w -> Dialogs.find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
		// The same panel, not a new one: the delete is expected to refresh this screen.
		assertEquals(Arrays.asList("bolt"), UILayoutPanelTest.names(p));
	}
}
