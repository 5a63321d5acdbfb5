package com.taltatro.client.uif.engine.client;

import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.names;
import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.press;
import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.prm;
import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.PortalDesignerTest;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.JClosableTabbedPane;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tree.TreePanel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

/**
 * The links of a part (link type L from part to part) shown in a link table that a Links button
 * of the parts' table opens, whose buttons choose, remove, copy, cut and paste links; a part's structure (tree and
 * link table) that imports parts and links from Excel; a folder tree that imports folders from Excel.
 */
public class UILinksCopyImportTest {
	static final String T = "lnkpart";
	static final String L = "lnkuses";
	static final String F = "folder";

	@BeforeClass
	public static void configure() throws Throwable {
		FileActionsTest.parts(T, "frame", "wheel", "axle", "hub", "rim", "spoke", "nut", "bolt");
		PortalDesignerTest.linkTypes(T, L);
		QueryTemplate qt = new QueryTemplate();
		qt.setId(L + "QT");
		qt.setType("link");
		qt.setLinkType(L);
		qt.setDirection("positive");
		qt.setClauseList(new ArrayList<String>(Collections.singletonList("*")));
		qt.setCondition(OQTool.getCondition(Collections.singletonMap("f_oid", "f_oid")));
		QTDClient.getService().saveQT(new QTInfo(L + "QT", L, OQTool.getQTTextByQT(qt), "", (short) 0, "admin", 1L));
		UITools.getService().savePortalVI(new PortalVI(L + "F", L + "Form", L, (short) 1, (short) 1, prm("", UILayoutPanelTest.item("t_oid.name", "名称"))));
		PRMItem table = new PRMItem();
		table.setItemInObj(L + "F");
		table.setItemOutFields("t_oid.id,t_oid.name");
		table.setItemQtName(L + "QT");
		UITools.getService().savePortalVI(new PortalVI(L + "T", L + "Table", L, (short) 1, (short) 0, prm("", table)));
		// the link table of a part (context lnkpartLinks), and the form of the choose dialog (context lnkpartChoose)
		String links = linkPage(T, "Links", (short) 3, "1", L + "Table");
		UILayoutPanelTest.button(linkPage(T, "Choose", (short) 2, "4", T + "Form"), T, "ChooseSelectAction", 1, "type", T, "context", T);
		UILayoutPanelTest.button(T + "Choose2D", T, "ChooseSaveAction", 2);
		UILayoutPanelTest.button(links, T, "ChooseAction", 1, "type", T, "context", T + "Choose");
		UILayoutPanelTest.button(links, T, "RemoveAction", 2);
		UILayoutPanelTest.button(links, T, "CopyAction", 3);
		UILayoutPanelTest.button(links, T, "CutAction", 4);
		UILayoutPanelTest.button(links, T, "PasteAction", 5);
		// the structure of a part (context lnkpartTree): a tree of its links whose selected node the link table beside it shows
		String id = T + "Tree";
		UITools.getService().savePLUILayout(new PLUILayout(id, id, id, T, "", (short) 1, (short) 1, (short) 0, "admin", "admin", ""));
		PLDefination d = new PLDefination();
		d.setTemplateType("5");
		d.setShowType(T);
		d.setLinkType(L);
		d.setOrientation("positive");
		d.setTemplateId(L + "QT");
		d.setShowAbs("name");
		d.setSeparator(",");
		d.setRootContent("name");
		for (short area : new short[] { 1, 2 }) {
			UITools.getService().savePLTabPage(new PLTabPage(id + area, "结构" + area, "结构", "结构", (short) 1, id, area, (short) 1, "", "", "", "", "admin", "admin", ""));
			UITools.getService().savePLPageDefination(new PLPageDefination(id + area + "D", id + area, T, "", (short) 1, (short) 0, UITools.getPLDefinationText(d)));
			d.setTemplateType("1");
			d.setTemplateId(L + "Table");
		}
		UILayoutPanelTest.button(id + "2D", T, "ImportLOAction", 1, "type", T, "linkType", L);
		// the folders (type folder, each under its affiliatedfolder) in a tree from a root "root", with the folder import button
		for (String att : new String[] { "querycondition", "affiliatedfolder" }) {
			AttributeDef a = new AttributeDef();
			a.name = att;
			a.vtDataType = "VTString";
			a.other = "length=100";
			a.label = a.defValue = a.description = "";
			ServiceProvider.getOMDService().getAttributeService().addAttributeDef(a);
		}
		UILayoutPanelTest.configure(F);
		BizType bt = BtmClient.getService().getBizTypeByName(F);
		bt.apNameArray = new String[] { "querycondition", "affiliatedfolder" };
		BtmClient.getService().updateBizType(bt);
		UILayoutPanelTest.query(F + "Tree", F, Collections.singletonMap("affiliatedfolder", "f_oid"));
		PLDefination fd = new PLDefination();
		fd.setTemplateType("5");
		fd.setShowType(F);
		fd.setTemplateId(F + "Tree");
		fd.setShowAbs("name");
		fd.setSeparator(",");
		fd.setShowLinkAbs("分类,root");
		String fid = F + "Tree3";
		UITools.getService().savePLUILayout(new PLUILayout(fid, F + "Tree", F + "Tree", F, "", (short) 0, (short) 0, (short) 1, "admin", "admin", ""));
		UITools.getService().savePLTabPage(new PLTabPage(fid + "P", fid, "分类", "分类", (short) 1, fid, (short) 3, (short) 1, "", "", "", "", "admin", "admin", ""));
		UITools.getService().savePLPageDefination(new PLPageDefination(fid + "D", fid + "P", F, "", (short) 1, (short) 0, UITools.getPLDefinationText(fd)));
		UILayoutPanelTest.button(fid + "D", F, "folder.FolderImportAction", 1);
		// Links and Tree buttons on the parts' table, opening those two contexts for the selected part
		for (String c : new String[] { "Links", "Tree" }) {
			String b = T + "3D" + c;
			UITools.getService().savePLTabButtonAndParams(new PLTabButton[] { new PLTabButton(b, T + "3D", "", T + "ViewAction", c, "", c, (short) 9, "", "", "", "0", "0", "admin", "admin") },
					new PLCommandParameter[] { new PLCommandParameter(b + 0, b, "type", T, "", "", ""), new PLCommandParameter(b + 1, b, "context", T + c, "", "", "") });
		}
	}

	/** As UILayoutPanelTest.page, a component of links of type L. */
	static String linkPage(String t, String code, short area, String templateType, String templateId) throws Throwable {
		String id = t + code + area;
		UITools.getService().savePLUILayout(new PLUILayout(id, t + code, t + code, t, "", (short) 0, (short) (area == 2 ? 1 : 0), (short) (area == 3 ? 1 : 0), "admin", "admin", ""));
		UITools.getService().savePLTabPage(new PLTabPage(id + "P", id, "关系", "关系", (short) 1, id, area, (short) 1, "", "", "", "", "admin", "admin", ""));
		PLDefination d = new PLDefination();
		d.setTemplateType(templateType);
		d.setShowType(T);
		d.setLinkType(L);
		d.setTemplateId(templateId);
		UITools.getService().savePLPageDefination(new PLPageDefination(id + "D", id + "P", t, "", (short) 1, (short) 0, UITools.getPLDefinationText(d)));
		return id + "D";
	}

	@After
	public void closeMessages() throws Exception {
		shown();
		Dialogs.messages.clear();
	}

	/** The link table opened by the Links button of the row named name of table p. */
	static TablePanel links(TablePanel p, String name) throws Exception {
		JClosableTabbedPane tabs = new JClosableTabbedPane();
		TabPanelManage.getInstance().setTabPanel(tabs);
		press(p, "Links", names(p).indexOf(name));
		return Dialogs.find(tabs, TablePanel.class);
	}

	/** The names of the parts at the far ends of the links in the link table. */
	static List<String> linked(TablePanel p) throws Exception {
		Dialogs.loaded(p.getDataTablePanel());
		List<String> names = new ArrayList<>();
		for (VCIJTableNode<IDataNode> n : p.getDataTablePanel().getTableModel().getList()) {
			names.add(n.getObject().getValueMap().get("t_oid.name"));
		}
		return names;
	}

	/** Answers the choose dialog: its ChooseSelect opens the parts chooser, ChooseSave links the part picked there. */
	static Consumer<Window> choose() {
		return w -> {
			Dialogs.button(w, "ChooseSelect").doClick();
			Dialogs.button(w, "ChooseSave").doClick();
			w.dispose();
		};
	}

	/** Answers the parts chooser: once its table is loaded, ticks the row named name and presses OK. */
	static Consumer<Window> pick(String name) {
		return w -> new Thread(() -> {
			TablePanel t = Dialogs.find(w, TablePanel.class);
			try {
				int row = names(t).indexOf(name);
				SwingUtilities.invokeLater(() -> {
					Dialogs.<IVCIJTableBaseCheckManager> field(t.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(row));
					((ChooseBusinessObjectDialog) w).ok();
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
	}

	/** Two parts chosen are linked to frame and shown in its link table, one is removed; choosing a linked part again is refused. */
	@Test
	public void chooseAndRemoveLinks() throws Exception {
		TablePanel l = links(FileActionsTest.open(T), "frame");
		assertEquals(Collections.emptyList(), linked(l));
		press(l, "Choose", -1, choose(), pick("wheel"));
		press(l, "Choose", -1, choose(), pick("axle"));
		List<String> shown = shown();
		l = links(FileActionsTest.open(T), "frame");
		assertEquals(Arrays.asList("wheel", "axle"), linked(l));
		press(l, "Remove", linked(l).indexOf("axle"));
		shown.addAll(shown());
		assertEquals(Arrays.asList("关联成功", "关联成功", "成功移除关系"), shown);
		l = links(FileActionsTest.open(T), "frame");
		assertEquals(Arrays.asList("wheel"), linked(l));
		Dialogs.messages.clear();
		press(l, "Choose", -1, choose(), pick("wheel"));
		assertTrue(Dialogs.messages.get(0).startsWith("对象“wheel”已经存在"));
		assertEquals(Arrays.asList("wheel"), linked(links(FileActionsTest.open(T), "frame")));
	}

	/** Hub's two links copied and pasted to rim, then cut from rim and pasted to spoke; pasting again finds nothing to paste. */
	@Test
	public void copyCutAndPasteLinks() throws Exception {
		TablePanel l = links(FileActionsTest.open(T), "hub");
		press(l, "Choose", -1, choose(), pick("wheel"));
		press(l, "Choose", -1, choose(), pick("axle"));
		l = links(FileActionsTest.open(T), "hub");
		shown();
		select(l, 0, 1);
		press(l, "Copy", -1);
		List<String> shown = shown();
		press(links(FileActionsTest.open(T), "rim"), "Paste", -1);
		shown.addAll(shown());
		TablePanel rim = links(FileActionsTest.open(T), "rim");
		assertEquals(Arrays.asList("wheel", "axle"), linked(rim));
		select(rim, 0, 1);
		press(rim, "Cut", -1);
		shown.addAll(shown());
		press(links(FileActionsTest.open(T), "spoke"), "Paste", -1);
		shown.addAll(shown());
		assertEquals(Arrays.asList("复制成功", "粘贴成功", "剪切成功", "粘贴成功"), shown);
		assertEquals(Arrays.asList("wheel", "axle"), linked(links(FileActionsTest.open(T), "spoke")));
		assertEquals(Collections.emptyList(), linked(links(FileActionsTest.open(T), "rim")));
		assertEquals(Arrays.asList("wheel", "axle"), linked(links(FileActionsTest.open(T), "hub")));
		press(links(FileActionsTest.open(T), "rim"), "Paste", -1);
		assertEquals(Arrays.asList("粘贴的数据集合不存在"), shown());
	}

	/** Ticks the rows of the table once it is loaded. */
	static void select(TablePanel p, Integer... rows) throws Exception {
		linked(p);
		Dialogs.<IVCIJTableBaseCheckManager> field(p.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(rows));
	}

	/** Two parts and their links to bolt imported from an Excel file in bolt's structure; a file of another type is refused. */
	@Test
	public void importLinksFromExcel() throws Exception {
		TablePanel p = FileActionsTest.open(T);
		JClosableTabbedPane tabs = new JClosableTabbedPane();
		TabPanelManage.getInstance().setTabPanel(tabs);
		press(p, "Tree", names(p).indexOf("bolt"));
		SwingUtilities.invokeAndWait(() -> Dialogs.find(tabs, TreePanel.class).getTree().setSelectionRow(0));
		TablePanel bolt = Dialogs.find(tabs, TablePanel.class);
		Dialogs.messages.clear();
		Dialogs.run(() -> Dialogs.button(bolt, "ImportLO").doClick(), FileActionsTest.choose(ImportActionsTest.excel(T + ".id*," + T + ".name", "W-1,washer", "P-1,pin")));
		Dialogs.run(() -> Dialogs.button(bolt, "ImportLO").doClick(), FileActionsTest.choose(ImportActionsTest.excel("other.id,other.name", "X,x")));
		assertEquals(Arrays.asList("导入数据成功", "文件中无该类型数据"), Dialogs.messages);
		assertEquals(Arrays.asList("washer", "pin"), linked(links(FileActionsTest.open(T), "bolt")));
	}

	/** Answers the folder import's choice (its option pane holds radio buttons): import from a template. */
	static Consumer<Window> fromTemplate() {
		return w -> {
			for (JRadioButton r : radios(w, new ArrayList<>())) {
				r.setSelected(r.getText().equals("从模板导入"));
			}
			Dialogs.find(w, JOptionPane.class).setValue("确定");
			w.dispose();
		};
	}

	static List<JRadioButton> radios(java.awt.Container c, List<JRadioButton> found) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JRadioButton) {
				found.add((JRadioButton) k);
			} else if (k instanceof java.awt.Container) {
				radios((java.awt.Container) k, found);
			}
		}
		return found;
	}

	/** As Dialogs.run, but every modal window that opens (option panes too) gets the next answer; messages left over are recorded and closed. */
	@SafeVarargs
	static void answer(Runnable action, Consumer<Window>... answers) throws Exception {
		List<Window> seen = new ArrayList<>(Arrays.asList(Window.getWindows()));
		Thread t = new Thread(() -> {
			int next = 0;
			while (!Thread.interrupted()) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && !seen.contains(w)) {
						seen.add(w);
						if (w instanceof com.taltatro.client.ui.process.QANProcessBar) {
							continue; // the import's progress bar closes itself
						}
						JOptionPane pane = Dialogs.find(w, JOptionPane.class);
						Consumer<Window> a = next < answers.length ? answers[next++] : x -> {
							if (pane != null) {
								Dialogs.messages.add(String.valueOf(pane.getMessage()));
							}
							x.dispose();
						};
						SwingUtilities.invokeLater(() -> a.accept(w));
					}
				}
				LockSupport.parkNanos(50000000L);
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			SwingUtilities.invokeAndWait(action);
		} finally {
			t.interrupt();
		}
	}

	/** The folder tree (context folderTree) with its root selected, and the names under its root. */
	static TreePanel folders(List<String> names) throws Exception {
		TreePanel tree = Dialogs.find(new UILayoutPanel(new java.util.HashMap<>(java.util.Map.of("type", F, "context", F + "Tree"))) {
			{
				prep();
				initMainPanel();
			}
		}, TreePanel.class);
		SwingUtilities.invokeAndWait(() -> tree.getTree().setSelectionRow(0));
		javax.swing.tree.TreeModel m = tree.getTree().getModel();
		for (int i = 0; i < m.getChildCount(m.getRoot()); i++) {
			names.add(String.valueOf(m.getChild(m.getRoot(), i)));
		}
		return tree;
	}

	/** Two folders imported under the tree's root from a file in the folder import's template layout; a row without name is refused. */
	@Test
	public void importFoldersFromExcel() throws Exception {
		TreePanel tree = folders(new ArrayList<>());
		java.io.File f = java.nio.file.Files.createTempDirectory("uiffolder").resolve("folders.xls").toFile();
		String[] header = { "编号", "名称", "描述", "查询条件", "分类位置(层级)" };
		String[] root = { "", "分类", "", "", "0" };
		new ExcelFileOperation().writeExcelFileInfo(f.getPath(), "分类", new String[][] { header, root, { "F-1", "fasteners", "", "", "1" }, { "F-2", "wheels", "", "", "1" } });
		Dialogs.messages.clear();
		// the import's messages are shown over the main window
		com.taltatro.client.mw.ClientContextVariable.setFrame(new java.awt.Frame());
		try {
			answer(() -> Dialogs.button(tree, "folder.FolderImport").doClick(), fromTemplate(), FileActionsTest.choose(f));
			new ExcelFileOperation().writeExcelFileInfo(f.getPath(), "分类", new String[][] { header, root, { "F-3", "", "", "", "1" } });
			answer(() -> Dialogs.button(tree, "folder.FolderImport").doClick(), fromTemplate(), FileActionsTest.choose(f));
		} finally {
			com.taltatro.client.mw.ClientContextVariable.setFrame(null);
		}
		assertEquals(Arrays.asList("分类导入成功", "导入的分类数据有错误，请保存错误信息查看"), Dialogs.messages);
		List<String> names = new ArrayList<>();
		folders(names);
		assertEquals(Arrays.asList("fasteners", "wheels"), names);
	}

	/** A refused row followed by a valid one, and two same-named sibling folders with a child row between them: each import reports the file's errors and creates nothing. */
	@Test
	public void folderImportReportsRowErrorsAndDuplicateSiblings() throws Exception {
		TreePanel tree = folders(new ArrayList<>());
		java.io.File f = java.nio.file.Files.createTempDirectory("uiffolder").resolve("folders.xls").toFile();
		String[] header = { "编号", "名称", "描述", "查询条件", "分类位置(层级)" };
		String[] root = { "", "分类", "", "", "0" };
		Dialogs.messages.clear();
		com.taltatro.client.mw.ClientContextVariable.setFrame(new java.awt.Frame());
		try {
			new ExcelFileOperation().writeExcelFileInfo(f.getPath(), "分类", new String[][] { header, root, { "F-5", "", "", "", "1" }, { "F-6", "gears", "", "", "1" } });
			answer(() -> Dialogs.button(tree, "folder.FolderImport").doClick(), fromTemplate(), FileActionsTest.choose(f));
			new ExcelFileOperation().writeExcelFileInfo(f.getPath(), "分类", new String[][] { header, root, { "F-7", "axles", "", "", "1" }, { "F-8", "pins", "", "", "2" }, { "F-9", "axles", "", "", "1" } });
			answer(() -> Dialogs.button(tree, "folder.FolderImport").doClick(), fromTemplate(), FileActionsTest.choose(f));
		} finally {
			com.taltatro.client.mw.ClientContextVariable.setFrame(null);
		}
		assertEquals(Arrays.asList("导入的分类数据有错误，请保存错误信息查看", "导入的分类数据有错误，请保存错误信息查看"), Dialogs.messages);
		List<String> names = new ArrayList<>();
		folders(names);
		assertFalse(names.contains("gears") || names.contains("axles"));
	}
}
