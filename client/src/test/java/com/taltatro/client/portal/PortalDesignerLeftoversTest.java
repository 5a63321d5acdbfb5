package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.portal.NewNewUI.buttonmng.TaskBusinessFunctionButtonDialog;
import com.taltatro.client.portal.NewUI.UIDesinDialog;
import com.taltatro.client.portal.UI.dialog.VCIGrandUIDialog;
import com.taltatro.client.portal.UI.dialog.VCIGrandUIPanel;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.editor.ui.TaskDescPanel;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import standin.TestServer;

/** Portal designer jobs left over: page definitions (54), task business-function buttons (55), UI authorisation (30). */
public class PortalDesignerLeftoversTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Dialogs.logOn();
		LogonApplication.frame = new JFrame();
	}

	private static void newPageDefinition(PLUILayout ctx, PLTabPage tab, String name, String seq) throws Exception {
		Dialogs.run(() -> new UIDesinDialog(ctx, null, "pdl_part", (short) 3, tab).setVisible(true), w -> {
			Dialogs.text(w, "nameTxt", name);
			Dialogs.text(w, "seqTxt", seq);
			Dialogs.click(w, "okButton");
			w.dispose();
		});
	}

	/** Job 54: two page definitions made in the tree designer's dialog on one tab page are both listed; a 编号 not a number gets its message. */
	@Test
	public void twoPageDefinitionsOfATabPageAreBothListed() throws Exception {
		PortalServicePrx s = UITools.getService();
		PLUILayout ctx = new PLUILayout("CTXL1", "lc", "l", "pdl_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		PLTabPage tab = new PLTabPage("TABL1", "lt", "lt", "lt", (short) 1, "CTXL1", (short) 3, (short) 1, "", "", "", "", "", "", "");
		s.savePLUILayout(ctx);
		s.savePLTabPage(tab);
		Dialogs.messages.clear();
		newPageDefinition(ctx, tab, "pdlDef1", "1");
		newPageDefinition(ctx, tab, "pdlDef2", "2");
		newPageDefinition(ctx, tab, "pdlDef3", "x");
		assertEquals(Arrays.asList("保存成功！", "保存成功！", "请填写数字!"), Dialogs.messages);
		PLPageDefination[] defs = s.getPLPageDefinationsByPageContextOId("TABL1");
		assertEquals(2, defs.length);
		assertEquals("pdlDef1", defs[0].name);
		assertEquals("pdlDef2", defs[1].name);
	}

	private static Consumer<Window> addTwoFunctions(int[] shown) {
		return w -> {
			JTree tree = Dialogs.field(w, "buttonTree");
			for (String[] f : new String[][] { { "1", "tbfA" }, { "2", "tbfB" } }) {
				Dialogs.click(w, "createButtonBtn");
				Object info = ((TaskBusinessFunctionButtonDialog) w).getBtnInfoPanel();
				Dialogs.text(info, "txtSeq", f[0]);
				Dialogs.text(info, "txtName", f[1]);
				Dialogs.click(w, "saveBtn");
			}
			shown[0] = tree.getModel().getChildCount(tree.getModel().getRoot());
			Dialogs.click(w, "btnSaveUrl");
		};
	}

	/** Job 55: the task panel's 维护 opens the configured business-function dialog; two functions added show in its tree and come back on reopening. */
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
		int[] shown = new int[1];
		Dialogs.run(maintain::doClick, addTwoFunctions(shown));
		assertEquals(2, shown[0]);
		String text = p[0].getUrlTextArea().getText();
		assertTrue(text, text.contains("label=tbfA") && text.contains("label=tbfB"));

		Dialogs.run(maintain::doClick, w -> {
			JTree tree = Dialogs.field(w, "buttonTree");
			shown[0] = tree.getModel().getChildCount(tree.getModel().getRoot());
			w.dispose();
		});
		assertEquals(2, shown[0]);
	}

	private static RoleRightObject right(String funcId, long value) {
		RoleRightObject r = new RoleRightObject();
		r.setRoleId("PGAROLE");
		r.setFuncId(funcId);
		r.setRightType((short) 2);
		r.setRightValue(value);
		r.setCreateTime(new Date());
		r.setModifyTime(new Date());
		return r;
	}

	/** Job 30: a role granted two contexts that have no buttons sees both ticked when the authorise dialog loads its rights. */
	@Test
	public void grantedContextsWithoutButtonsAreTickedAgain() throws Exception {
		PortalServicePrx s = UITools.getService();
		s.savePLUILayout(new PLUILayout("CTXG1", "gc1", "g1", "pga_part", "", (short) 0, (short) 0, (short) 1, "", "", ""));
		s.savePLUILayout(new PLUILayout("CTXG2", "gc2", "g2", "pga_part", "", (short) 0, (short) 0, (short) 1, "", "", ""));
		assertTrue(new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(
				new RoleRightObject[] { right("pga_part", 1), right("CTXG1", 0), right("CTXG2", 0) }, "PGAROLE", "admin"));
		BizType type = new BizType();
		type.name = "pga_part";
		PLUILayout[] contexts = s.getPLUILayoutsByRelatedType("pga_part");
		VCIGrandUIPanel[] p = new VCIGrandUIPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			VCIGrandUIDialog d = new VCIGrandUIDialog(type, new FunctionObject(), contexts, contexts);
			p[0] = Dialogs.find(d.getContentPane(), VCIGrandUIPanel.class);
			p[0].initRoleRight("PGAROLE");
			d.dispose();
		});
		CheckBoxTreeManager checks = Dialogs.field(p[0], "treeManager");
		VCIBaseTreeNode typeNode = (VCIBaseTreeNode) Dialogs.<VCIBaseTreeNode> field(p[0], "rootNode").getChildAt(0);
		assertEquals(2, typeNode.getChildCount());
		for (int i = 0; i < 2; i++) {
			TreePath context = new TreePath(((VCIBaseTreeNode) typeNode.getChildAt(i)).getPath());
			assertTrue(context.toString(), checks.getSelectionModel().isPathSelected(context, true));
		}
	}
}
