/*
 * Drives the portal designer's Swing dialogs against the test server and checks what the portal
 * service stores: page definitions, task business-function buttons, UI rights per role, click
 * events, button actions and the tab pages the designer tree lists. Each test saves its own layout
 * (PLUILayout), tab page and sometimes page definition or buttons, under ids it alone uses. It
 * then opens a dialog through Dialogs.run, fills and clicks its named fields from handlers, and
 * reads back through the service or the dialog's own fields. Helpers build shared data (tabPage,
 * right), steer the button tree (edit) or walk the designer tree by node text (child, open).
 */
package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.common.RightType;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.portal.NewNewUI.buttonmng.ButtonSettingDialog;
import com.taltatro.client.portal.NewNewUI.buttonmng.ClientPLTabButton;
import com.taltatro.client.portal.NewNewUI.buttonmng.TaskBusinessFunctionButtonDialog;
import com.taltatro.client.portal.NewUI.ClickEventInfoPanel;
import com.taltatro.client.portal.NewUI.UIDesinDialog;
import com.taltatro.client.portal.NewUI.UIFManager;
import com.taltatro.client.portal.UI.TabDialog;
import com.taltatro.client.portal.UI.dialog.VCIGrandUIDialog;
import com.taltatro.client.portal.UI.dialog.VCIGrandUIPanel;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.editor.ui.TaskDescPanel;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

import standin.TestServer;

/** Portal designer: page definitions, task business-function buttons, UI authorisation; page click events, button actions and tab-page order. */
public class PortalPagesAndButtonsTest {
	/**
	 * The server is started and the log-on made before any dialog is built, since every test
	 * reaches the portal service through UITools.getService().
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Dialogs.logOn();
		// ButtonSettingDialog in editingAButtonKeepsItsOwnAction is given this frame as its owner.
		LogonApplication.frame = new JFrame();
	}

	/** The context saved with one tab page saved on its operation area. */
	private static PLTabPage tabPage(PLUILayout ctx, String id) throws Exception {
		// The seventh argument, 3, is the tab-page type that UIDesinDialog and TabDialog are given
		// below and that the 操作区 node lists; aPageUnderTheFormAreaGetsAndKeepsItsAreaType uses 2
		// to list a page under 控制区 instead.
		PLTabPage tab = new PLTabPage(id, id, id, id, (short) 1, ctx.plOId, (short) 3, (short) 1, "", "", "", "", "", "", "");
		// The layout is saved before the tab page, which points at it through ctx.plOId.
		UITools.getService().savePLUILayout(ctx);
		UITools.getService().savePLTabPage(tab);
		return tab;
	}

	/**
	 * Opens the tree designer's page dialog with no definition (null), so OK saves a new one under
	 * tab, with the given name and 序号.
	 */
	private static void newPageDefinition(PLUILayout ctx, PLTabPage tab, String name, String seq) throws Exception {
		Dialogs.run(() -> new UIDesinDialog(ctx, null, "pdl_part", (short) 3, tab).setVisible(true), w -> {
			Dialogs.text(w, "nameTxt", name);
			Dialogs.text(w, "seqTxt", seq);
			Dialogs.click(w, "okButton");
			w.dispose();
		});
	}

	/** Two page definitions made in the tree designer's dialog on one tab page are both listed; a 编号 not a number gets its message. */
	@Test
	public void twoPageDefinitionsOfATabPageAreBothListed() throws Exception {
		PortalServicePrx s = UITools.getService();
		PLUILayout ctx = new PLUILayout("CTXL1", "lc", "l", "pdl_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		PLTabPage tab = tabPage(ctx, "TABL1");
		// Messages are cleared so the list compared below holds only what these three saves show.
		Dialogs.messages.clear();
		newPageDefinition(ctx, tab, "pdlDef1", "1");
		newPageDefinition(ctx, tab, "pdlDef2", "2");
		// Here seqTxt is not a number, so the dialog shows its message and saves nothing; this is
		// why two definitions come back and not three.
		newPageDefinition(ctx, tab, "pdlDef3", "x");
		assertEquals(Arrays.asList("保存成功！", "保存成功！", "请填写数字!"), Dialogs.messages);
		PLPageDefination[] defs = s.getPLPageDefinationsByPageContextOId("TABL1");
		assertEquals(2, defs.length);
		// The check expects the definitions in the order they were made, 序号 1 before 2.
		assertEquals("pdlDef1", defs[0].name);
		assertEquals("pdlDef2", defs[1].name);
	}

	/**
	 * shown is a one-element array so the handler can hand back the tree's child count; a lambda
	 * cannot assign a local of the calling method.
	 */
	private static Consumer<Window> addTwoFunctions(int[] shown) {
		return w -> {
			JTree tree = Dialogs.field(w, "buttonTree");
			// Each pair is a 序号 and a name: createButtonBtn opens a blank function in the info
			// panel, which is filled and then stored in the tree by saveBtn.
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

	/** The task panel, made on the event thread. */
	private static TaskDescPanel taskPanel() throws Exception {
		// The panel is made inside the Dialogs.run runnable, so the array carries it out; the
		// checked exception of the constructor is wrapped because the runnable cannot throw it.
		TaskDescPanel[] p = new TaskDescPanel[1];
		Dialogs.run(() -> {
			try {
				p[0] = new TaskDescPanel();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return p[0];
	}

	/** The task panel's 维护 opens the configured business-function dialog; two functions added show in its tree and come back on reopening. */
	@Test
	public void taskFunctionsAreKeptInTheTaskPanelAndReadBack() throws Exception {
		TaskDescPanel p = taskPanel();
		JButton maintain = (JButton) ((Container) p.getComponent(0)).getComponent(2);
		assertEquals("维护", maintain.getText());
		int[] shown = new int[1];
		Dialogs.run(maintain::doClick, addTwoFunctions(shown));
		assertEquals(2, shown[0]);
		String text = p.getUrlTextArea().getText();
		assertTrue(text, text.contains("label=tbfA") && text.contains("label=tbfB"));

		// The second 维护 builds the dialog afresh; two tree children again shows the functions come
		// back from the task panel on reopening.
		Dialogs.run(maintain::doClick, w -> {
			JTree tree = Dialogs.field(w, "buttonTree");
			shown[0] = tree.getModel().getChildCount(tree.getModel().getRoot());
			w.dispose();
		});
		assertEquals(2, shown[0]);
	}

	/** Task functions: a function whose name and tip hold commas reads back whole on reopening. */
	@Test
	public void aTaskFunctionWithCommasReadsBackWhole() throws Exception {
		TaskDescPanel p = taskPanel();
		JButton maintain = (JButton) ((Container) p.getComponent(0)).getComponent(2);
		Dialogs.run(maintain::doClick, w -> {
			Dialogs.click(w, "createButtonBtn");
			Object info = ((TaskBusinessFunctionButtonDialog) w).getBtnInfoPanel();
			Dialogs.text(info, "txtSeq", "1");
			// Commas in the name and in the tip are the case under test: both must come back as
			// one value each, not split.
			Dialogs.text(info, "txtName", "tbf甲,乙");
			Dialogs.text(info, "txtTipInfo", "说明,二");
			Dialogs.click(w, "saveBtn");
			Dialogs.click(w, "btnSaveUrl");
		});
		PLTabButton[] read = new PLTabButton[1];
		Dialogs.run(maintain::doClick, w -> {
			JTree tree = Dialogs.field(w, "buttonTree");
			Object node = tree.getModel().getChild(tree.getModel().getRoot(), 0);
			read[0] = ((ClientPLTabButton) ((DefaultMutableTreeNode) node).getUserObject()).getPtb();
			w.dispose();
		});
		assertEquals("tbf甲,乙", read[0].plLabel);
		assertEquals("说明,二", read[0].plDesc);
		// The authorization is never set in the dialog here, so "0" is the value a new function
		// reads back with.
		assertEquals("0", read[0].authorization);
	}

	/** A new task function's 选择 opens the icon chooser as a modal dialog under its title. */
	@Test
	public void theIconChooserOfAButtonIsModalWithItsTitle() throws Exception {
		TaskDescPanel p = taskPanel();
		JButton maintain = (JButton) ((Container) p.getComponent(0)).getComponent(2);
		String[] title = new String[1];
		// The first handler gets the business-function dialog and the second the icon chooser that
		// the 选择 click opens from within it.
		Dialogs.run(maintain::doClick, w -> {
			Dialogs.click(w, "createButtonBtn");
			Dialogs.click(((TaskBusinessFunctionButtonDialog) w).getBtnInfoPanel(), "btnIconChoose");
			w.dispose();
		}, w -> {
			// The title is read from the chooser window, which the handler casts to
			// java.awt.Dialog.
			title[0] = ((java.awt.Dialog) w).getTitle();
			w.dispose();
		});
		assertEquals("选择图标", title[0]);
	}

	/** The icon chooser offers the icons of the images folder (the tests' resource/images holds testicon.png). */
	@Test
	public void theIconChooserOffersTheIconsOfTheImagesFolder() throws Exception {
		JButton maintain = (JButton) ((Container) taskPanel().getComponent(0)).getComponent(2);
		HashSet<String> icons = new HashSet<>();
		Dialogs.run(maintain::doClick, w -> {
			Dialogs.click(w, "createButtonBtn");
			Dialogs.click(((TaskBusinessFunctionButtonDialog) w).getBtnInfoPanel(), "btnIconChoose");
			w.dispose();
		}, w -> {
			// The keys of the chooser's iconIndexs map are icon file names, so testicon.png is
			// looked for among them.
			icons.addAll(Dialogs.<java.util.Map<String, Integer>> field(w, "iconIndexs").keySet());
			w.dispose();
		});
		assertTrue(icons.contains("testicon.png"));
	}

	/**
	 * Builds a UI right of role PGAROLE on one function id with the given value; both times are
	 * set to now.
	 */
	private static RoleRightObject right(String funcId, long value) {
		RoleRightObject r = new RoleRightObject();
		r.setRoleId("PGAROLE");
		r.setFuncId(funcId);
		r.setRightType(RightType.UI);
		r.setRightValue(value);
		r.setCreateTime(new Date());
		r.setModifyTime(new Date());
		return r;
	}

	/** A role granted two contexts that have no buttons sees both ticked when the authorise dialog loads its rights. */
	@Test
	public void grantedContextsWithoutButtonsAreTickedAgain() throws Exception {
		PortalServicePrx s = UITools.getService();
		s.savePLUILayout(new PLUILayout("CTXG1", "gc1", "g1", "pga_part", "", (short) 0, (short) 0, (short) 1, "", "", ""));
		s.savePLUILayout(new PLUILayout("CTXG2", "gc2", "g2", "pga_part", "", (short) 0, (short) 0, (short) 1, "", "", ""));
		// The type pga_part is granted with value 1 and each context with 0; the test checks both
		// contexts are still ticked although their value is 0 and they have no buttons.
		assertTrue(new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(
				new RoleRightObject[] { right("pga_part", 1), right("CTXG1", 0), right("CTXG2", 0) }, "PGAROLE", "admin"));
		BizType type = new BizType();
		type.name = "pga_part";
		PLUILayout[] contexts = s.getPLUILayoutsByRelatedType("pga_part");
		VCIGrandUIPanel[] p = new VCIGrandUIPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			// The panel is taken from the dialog and loads the role's rights on the event thread;
			// the dialog is disposed at once, its panel kept for the checks.
			VCIGrandUIDialog d = new VCIGrandUIDialog(type, new FunctionObject(), contexts, contexts);
			p[0] = Dialogs.find(d.getContentPane(), VCIGrandUIPanel.class);
			p[0].initRoleRight("PGAROLE");
			d.dispose();
		});
		CheckBoxTreeManager checks = Dialogs.field(p[0], "treeManager");
		// The root's first child is the type node and its children are the two contexts saved
		// above.
		VCIBaseTreeNode typeNode = (VCIBaseTreeNode) Dialogs.<VCIBaseTreeNode> field(p[0], "rootNode").getChildAt(0);
		assertEquals(2, typeNode.getChildCount());
		for (int i = 0; i < 2; i++) {
			TreePath context = new TreePath(((VCIBaseTreeNode) typeNode.getChildAt(i)).getPath());
			assertTrue(context.toString(), checks.getSelectionModel().isPathSelected(context, true));
		}
	}

	/** Click events: two events entered in the tree designer's page dialog are saved and come back when the page is selected again. */
	@Test
	public void twoClickEventsOfAPageAreSavedAndReload() throws Exception {
		PLUILayout ctx = new PLUILayout("CTXE1", "ec", "e", "pde_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		PLTabPage tab = tabPage(ctx, "TABE1");
		Dialogs.run(() -> new UIDesinDialog(ctx, null, "pde_part", (short) 3, tab).setVisible(true), w -> {
			Dialogs.text(w, "nameTxt", "pdeDef");
			Dialogs.text(w, "seqTxt", "1");
			Object cp = Dialogs.field(w, "cp");
			// Each pair is an event key chosen in eventKeyCmb and the value typed for it, added to
			// the panel's list by addBtn.
			for (String[] e : new String[][] { { "ClickEvent", "a.Click" }, { "DBClickEvent", "a.DBClick" } }) {
				Dialogs.<JComboBox<?>> field(cp, "eventKeyCmb").setSelectedItem(e[0]);
				Dialogs.text(cp, "eventValueTxt", e[1]);
				Dialogs.click(cp, "addBtn");
			}
			Dialogs.click(w, "okButton");
			w.dispose();
		});
		PLPageDefination def = UITools.getService().getPLPageDefinationsByPageContextOId("TABE1")[0];
		DefaultListModel<?>[] events = new DefaultListModel<?>[1];
		SwingUtilities.invokeAndWait(() -> {
			// The dialog is built with the saved definition and init() is called without showing
			// it, so the list model holds the events read back from that definition.
			UIDesinDialog d = new UIDesinDialog(ctx, def, "pde_part", (short) 3, tab, true);
			d.init();
			events[0] = Dialogs.<ClickEventInfoPanel> field(d, "cp").getListModel();
			d.dispose();
		});
		// Each list entry reads key:value; sets are compared so the order the events come back in
		// does not matter.
		assertEquals(new HashSet<>(Arrays.asList("ClickEvent:a.Click", "DBClickEvent:a.DBClick")), new HashSet<>(Collections.list(events[0].elements())));
	}

	/** Tree-table mode: a root type offers its table views, as the related branch and the table mode do, not its forms. */
	@Test
	public void aTreeTableRootOffersTheTableViewsOfItsType() throws Exception {
		// The two views of pdy_part differ only in their last short; only the one with 0
		// (pdyTable) is expected among the root's templates.
		UITools.getService().savePortalVI(new PortalVI("pdyT", "pdyTable", "pdy_part", (short) 0, (short) 0, "<prm/>"));
		UITools.getService().savePortalVI(new PortalVI("pdyF", "pdyForm", "pdy_part", (short) 0, (short) 1, "<prm/>"));
		PLUILayout ctx = new PLUILayout("CTXY1", "yc", "y", "pdy_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		PLTabPage tab = tabPage(ctx, "TABY1");
		List<Object> offered = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			UIDesinDialog d = new UIDesinDialog(ctx, null, "pdy_part", (short) 3, tab, true);
			d.init();
			JComboBox<Object> root = Dialogs.field(d, "tree_table_rootCom");
			// The type is added to the root combo and selected; choosing it fills
			// tree_table_rootSelectTem, whose items are read below.
			root.addItem("pdy_part");
			root.setSelectedItem("pdy_part");
			JComboBox<?> templates = Dialogs.field(d, "tree_table_rootSelectTem");
			for (int i = 0; i < templates.getItemCount(); i++) {
				offered.add(templates.getItemAt(i));
			}
			d.dispose();
		});
		assertEquals(Arrays.asList("pdyTable"), offered);
	}

	/** Panel save: an event added to a page in the tree designer's right-hand panel and saved is in the definition its node holds. */
	@Test
	public void aPageSavedInThePanelIsWhatItsNodeHolds() throws Exception {
		PLUILayout ctx = new PLUILayout("CTXP1", "pc", "p", "pdp_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		PLTabPage tab = tabPage(ctx, "TABP1");
		// The definition is first saved through the page dialog so that the panel below edits a
		// stored one.
		newPageDefinition(ctx, tab, "pdpDef", "1");
		PLPageDefination def = UITools.getService().getPLPageDefinationsByPageContextOId("TABP1")[0];
		Dialogs.run(() -> {
			UIDesinDialog d = new UIDesinDialog(ctx, def, "pdp_part", (short) 3, tab, true);
			d.init();
			Object cp = Dialogs.field(d, "cp");
			Dialogs.<JComboBox<?>> field(cp, "eventKeyCmb").setSelectedItem("ClickEvent");
			Dialogs.text(cp, "eventValueTxt", "p.Click");
			Dialogs.click(cp, "addBtn");
			Dialogs.click(d, "okButton");
		});
		// The definition object passed to the dialog is checked, not one read again from the
		// service, so this shows okButton writes the event into the very definition the node
		// holds.
		assertTrue(def.plDefination, def.plDefination.contains("p.Click"));
	}

	/** The action chooser: the first action listed that is not the one given. */
	private static Consumer<Window> chooseActionOtherThan(String oid) {
		// Runs on the chooser window, which is the second window opened in
		// editingAButtonKeepsItsOwnAction.
		return w -> {
			VCIJTablePanel<PLAction> t = Dialogs.field(w, "actionTablePanel");
			// the chooser's own first load, on the table's pool; its rows reach the table on the event thread
			new Thread(() -> {
				try {
					Dialogs.loaded(t);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				SwingUtilities.invokeLater(() -> {
					int i = 0;
					// Rows are skipped while their action is the one given; for example, if row 0
					// holds x, row 1 is clicked.
					while (t.getSpecialObjectByRowIndex(i).plOId.equals(oid)) {
						i++;
					}
					t.addClickedRow(i);
					// 确定 is pressed only after a row is clicked, within the same event-thread
					// task, so the chooser closes with that action picked.
					Dialogs.button(w, "确定").doClick();
				});
			}).start();
		};
	}

	/**
	 * Expands the root so the buttons show as rows, selects the row whose text is label, starting
	 * at row 1 to skip the root, and opens it with editButtonBtn; if two rows match, the later one
	 * stays selected.
	 */
	private static void edit(Window w, String label) {
		JTree tree = Dialogs.field(w, "buttonTree");
		tree.expandRow(0);
		for (int r = 1; r < tree.getRowCount(); r++) {
			if (tree.getPathForRow(r).getLastPathComponent().toString().equals(label)) {
				tree.setSelectionRow(r);
			}
		}
		Dialogs.click(w, "editButtonBtn");
	}

	/** Button design: an action chosen for button B is not given to button A when A is edited next. */
	@Test
	public void editingAButtonKeepsItsOwnAction() throws Exception {
		PortalServicePrx s = UITools.getService();
		PLUILayout ctx = new PLUILayout("CTXB1", "bc", "b", "pdb_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		PLPageDefination def = new PLPageDefination("PDB1", "TABB1", "pdb", "", (short) 1, (short) 3, "");
		s.savePLPageDefination(def);
		// Both buttons start with the first action the service lists, x; the test checks B's new
		// action does not pass to A.
		String x = s.getAllPLAction()[0].plOId;
		for (String n : new String[] { "A", "B" }) {
			// The 序号 comes from the letter: 'A' (65) minus 64 gives 1 and 'B' gives 2.
			s.savePLTabButton(new PLTabButton("BTN" + n, "PDB1", "", x, n, "tab", "", (short) (n.charAt(0) - 64), "", "text", "", "0", "0", "admin", "admin"));
		}
		// The first handler edits B, picks an action, saves, then edits and renames A;
		// chooseActionOtherThan handles the action chooser that btnActionChoose opens.
		Dialogs.run(() -> new ButtonSettingDialog(LogonApplication.frame, def, ctx, "tab"), w -> {
			edit(w, "B");
			Dialogs.click(((ButtonSettingDialog) w).getBtnInfoPanel(), "btnActionChoose");
			Dialogs.click(w, "saveBtn");
			edit(w, "A");
			Dialogs.text(((ButtonSettingDialog) w).getBtnInfoPanel(), "txtName", "A2");
			Dialogs.click(w, "saveBtn");
			w.dispose();
		}, chooseActionOtherThan(x));
		assertEquals("A2", s.getPLTabButtonById("BTNA").plLabel);
		// A was renamed but its action was never chosen, so it must still be x.
		assertEquals(x, s.getPLTabButtonById("BTNA").plActionOId);
		assertNotEquals(x, s.getPLTabButtonById("BTNB").plActionOId);
	}

	/** Old designer, new tab page: an empty 序号 gets the dialog's own message and nothing is saved. */
	@Test
	public void tabPageWithoutOrderGetsItsMessage() throws Exception {
		PLUILayout ctx = new PLUILayout("CTXT1", "tc", "t", "pdt_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		Dialogs.messages.clear();
		// The tab dialog is given no 序号, only a code and a name, before okButton.
		Dialogs.run(() -> new TabDialog(ctx, false, null, (short) 3), w -> {
			// The finally disposes the dialog even when a field or a click fails, so no window is
			// left open for later tests.
			try {
				Dialogs.text(w, "plcode", "tq");
				Dialogs.text(w, "plname", "tq");
				Dialogs.click(w, "okButton");
			} finally {
				w.dispose();
			}
		});
		assertEquals(Arrays.asList("序号不能为空!"), Dialogs.messages);
		// No tab page of type 3 exists for CTXT1, so the refused OK saved nothing.
		assertEquals(0, UITools.getService().getTabPagesByContextIdAndType("CTXT1", (short) 3).length);
	}

	/** The path to the child of the node shown with this text. */
	private static TreePath child(TreeNode node, String text) {
		// Children are compared by their toString, the text the tree shows, such as "tda(tda)" for
		// a layout.
		for (TreeNode n : Collections.list(node.children())) {
			if (n.toString().equals(text)) {
				return new TreePath(((VCIBaseTreeNode) n).getPath());
			}
		}
		// A missing child fails the test with the text that was looked for.
		throw new AssertionError(text);
	}

	/** Tree designer: expanded as layout A, layout B, then A's 操作区 and B's, each 操作区 lists its own layout's tab page. */
	@Test
	public void eachOperationAreaListsItsOwnTabPages() throws Exception {
		for (String n : new String[] { "tda", "tdb" }) {
			// Both layouts are of type indexobject, the type selected in the type tree below, so
			// both are listed under it.
			tabPage(new PLUILayout("CTX" + n, n, n, "indexobject", "", (short) 0, (short) 0, (short) 1, "", "", ""), "TAB" + n);
		}
		TreeNode[] areas = new TreeNode[2];
		SwingUtilities.invokeAndWait(() -> {
			UIFManager m = new UIFManager(new FunctionObject());
			JTree types = Dialogs.field(m, "btTree");
			// The type is selected before initTreeNode, which builds the context tree from that
			// selection.
			types.setSelectionPath(child((TreeNode) types.getModel().getRoot(), "indexobject"));
			m.initTreeNode();
			JTree tree = Dialogs.field(m, "contextTree");
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			TreePath[] layouts = { child(root, "tda(tda)"), child(root, "tdb(tdb)") };
			// Both layouts are expanded before either 操作区; the order under test is A, B, then A's
			// area and B's.
			Arrays.stream(layouts).forEach(tree::expandPath);
			for (int i = 0; i < 2; i++) {
				TreePath area = child((TreeNode) layouts[i].getLastPathComponent(), "操作区");
				tree.expandPath(area);
				areas[i] = (TreeNode) area.getLastPathComponent();
			}
		});
		// Each area must list only its own layout's tab page, shown as "TABtda(TABtda)".
		assertEquals("[TABtda(TABtda)]", Collections.list(areas[0].children()).toString());
		assertEquals("[TABtdb(TABtdb)]", Collections.list(areas[1].children()).toString());
	}

	/** The path from layout tdf down through the nodes shown with these texts, each expanded on the way. */
	private static TreePath open(UIFManager m, String... texts) {
		JTree tree = Dialogs.field(m, "contextTree");
		TreePath path = child((TreeNode) tree.getModel().getRoot(), "tdf(tdf)");
		for (String text : texts) {
			// Each node is expanded before its children are searched, so they are there to be
			// found.
			tree.expandPath(path);
			path = child((TreeNode) path.getLastPathComponent(), text);
		}
		return path;
	}

	/** Tree designer: a page created under 控制区 of a layout that also shows the navigator gets the form area's type, and keeps it when saved again from the right-hand panel. */
	@Test
	public void aPageUnderTheFormAreaGetsAndKeepsItsAreaType() throws Exception {
		PLUILayout ctx = new PLUILayout("CTXtdf", "tdf", "tdf", "indexobject", "", (short) 1, (short) 1, (short) 0, "", "", "");
		UITools.getService().savePLUILayout(ctx);
		// Type 2 puts this tab page under the layout's 控制区, where open finds it.
		UITools.getService().savePLTabPage(new PLTabPage("TABtdf", "TABtdf", "TABtdf", "TABtdf", (short) 1, ctx.plOId, (short) 2, (short) 1, "", "", "", "", "", "", ""));
		UIFManager[] m = new UIFManager[1];
		Dialogs.run(() -> {
			m[0] = new UIFManager(new FunctionObject());
			JTree types = Dialogs.field(m[0], "btTree");
			types.setSelectionPath(child((TreeNode) types.getModel().getRoot(), "indexobject"));
			m[0].initTreeNode();
			// With the tab page selected, createBtn opens the page dialog that the second argument
			// fills and saves.
			Dialogs.<JTree> field(m[0], "contextTree").setSelectionPath(open(m[0], "控制区", "TABtdf(TABtdf)"));
			Dialogs.click(m[0], "createBtn");
		}, w -> {
			Dialogs.text(w, "nameTxt", "tdfDef");
			Dialogs.text(w, "seqTxt", "1");
			Dialogs.click(w, "okButton");
			w.dispose();
		});
		// The new definition takes the type of the area its tab page is in, 2, and not the 3 used
		// elsewhere.
		assertEquals(2, UITools.getService().getPLPageDefinationsByPageContextOId("TABtdf")[0].plType);

		Dialogs.run(() -> {
			JTree tree = Dialogs.field(m[0], "contextTree");
			tree.setSelectionPath(open(m[0], "控制区", "TABtdf(TABtdf)", "tdfDef"));
			// A click event is dispatched on the selected definition so that the right-hand
			// dynamicPanel shows it with its 保存 button.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			Dialogs.button(Dialogs.<Container> field(m[0], "dynamicPanel"), "保存").doClick();
		});
		PLPageDefination[] defs = UITools.getService().getPLPageDefinationsByPageContextOId("TABtdf");
		// Saving from the panel keeps one definition, not a second, and its type stays 2.
		assertEquals(1, defs.length);
		assertEquals(2, defs[0].plType);
	}
}
