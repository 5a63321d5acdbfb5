package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.portal.NewNewUI.buttonmng.TaskBusinessFunctionButtonDialog;
import com.taltatro.client.workflow.editor.ui.TaskDescPanel;

import standin.TestServer;

/** Portal designer jobs left over: task business-function buttons (55). */
public class PortalDesignerLeftoversTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Dialogs.logOn();
	}

	private static Consumer<Window> addTwoFunctions() {
		return w -> {
			JTree tree = Dialogs.field(w, "buttonTree");
			tree.setSelectionRow(0);
			for (String[] f : new String[][] { { "1", "tbfA" }, { "2", "tbfB" } }) {
				tree.setSelectionRow(0);
				Dialogs.click(w, "createButtonBtn");
				Object info = ((TaskBusinessFunctionButtonDialog) w).getBtnInfoPanel();
				Dialogs.text(info, "txtSeq", f[0]);
				Dialogs.text(info, "txtName", f[1]);
				Dialogs.click(w, "saveBtn");
			}
			Dialogs.click(w, "btnSaveUrl");
		};
	}

	/** Job 55: the task panel's 维护 opens the configured business-function dialog; its two functions come back on reopening. */
	@Test
	public void taskFunctionsAreKeptInTheTaskPanelAndReadBack() throws Exception {
		TaskDescPanel[] p = new TaskDescPanel[1];
		Dialogs.run(() -> {
			try {
				p[0] = new TaskDescPanel();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JButton maintain = (JButton) ((Container) p[0].getComponent(0)).getComponent(2);
		assertEquals("维护", maintain.getText());
		Dialogs.run(maintain::doClick, addTwoFunctions());
		String text = p[0].getUrlTextArea().getText();
		assertTrue(text, text.contains("label=tbfA") && text.contains("label=tbfB"));

		int[] shown = new int[1];
		Dialogs.run(maintain::doClick, w -> {
			JTree tree = Dialogs.field(w, "buttonTree");
			shown[0] = tree.getModel().getChildCount(tree.getModel().getRoot());
			w.dispose();
		});
		assertEquals(2, shown[0]);
	}
}
