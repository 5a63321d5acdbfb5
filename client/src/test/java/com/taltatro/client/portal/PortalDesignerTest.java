/*
 * Drives the portal designer dialogs and checks what they store or refuse. The server is started
 * and the logon done once for the whole class, before any test. Each test builds its data through
 * UITools.getService() or a dialog worked by the Dialogs helpers, then reads the result back
 * through the same service and compares the messages gathered in Dialogs.messages. The helpers
 * newContext, newCategory, designSubUI and linkTypes build the fixtures. Each test uses its own
 * type-name prefix (pdt, pdx, pdc, pds, pdk, pdw, pdq, pdn), so rows another test stores never
 * enter its counts.
 */
package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.portal.NewNewUI.actionmng.PLActionClsEditDialog;
import com.taltatro.client.portal.NewUI.CloneDialog;
import com.taltatro.client.portal.UI.ExpDialog;
import com.taltatro.client.portal.UI.UIContextDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.LinkTypePopupDialog;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import standin.TestServer;

/** The designers' own dialogs against the stand-in: what they save reads back, mistakes get their messages. */
public class PortalDesignerTest {
	/**
	 * Runs once before every test in the class: the server must be up before the logon, and every
	 * later service call and dialog needs both.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Dialogs.logOn();
	}

	/**
	 * Fills plcode and plname, ticks plisshowtab and presses okButton, which is why a stored
	 * layout reads back with plIsShowTab 1.
	 */
	private static void newContext(BtmItem type, String code, String name) throws Exception {
		Dialogs.run(() -> new UIContextDialog(type, false, null), w -> {
			Dialogs.text(w, "plcode", code);
			Dialogs.text(w, "plname", name);
			Dialogs.click(w, "plisshowtab");
			Dialogs.click(w, "okButton");
			w.dispose();
		});
	}

	/** A context of a type is created in the old designer's dialog; a second one with its code is refused. */
	@Test
	public void contextDialogSavesAndRefusesADuplicateCode() throws Exception {
		BtmItem type = new BtmItem();
		type.name = "pdt_part";
		newContext(type, "pdtCtx", "上下文一");
		PLUILayout[] saved = UITools.getService().getPLUILayoutsByRelatedType("pdt_part");
		assertEquals(1, saved.length);
		assertEquals("上下文一", saved[0].plName);
		assertEquals(1, saved[0].plIsShowTab);

		// Cleared here so that only the second attempt's messages are compared.
		Dialogs.messages.clear();
		// "PDTCTX" differs from "pdtCtx" only by case, so the refusal shows the code check ignores
		// case. The count staying 1 shows nothing was stored.
		newContext(type, "PDTCTX", "上下文二");
		assertEquals(Arrays.asList("上下文编码或名称已经存在，请检查！"), Dialogs.messages);
		assertEquals(1, UITools.getService().getPLUILayoutsByRelatedType("pdt_part").length);
	}

	private static void newCategory(String name, String serial) throws Exception {
		// The callback types the name and serial number into nameField and serialNoField, then
		// presses okBtn.
		Dialogs.run(() -> new PLActionClsEditDialog(null, "", 0, null, null), w -> {
			Dialogs.text(w, "nameField", name);
			Dialogs.text(w, "serialNoField", serial);
			Dialogs.click(w, "okBtn");
			w.dispose();
		});
	}

	/** An action category is created; one with the same serial number under the same parent is refused. */
	@Test
	public void actionCategoryIsCreatedAndASerialNumberTakenIsRefused() throws Exception {
		Dialogs.messages.clear();
		newCategory("pdt分类A", "71");
		newCategory("pdt分类B", "71");
		// Both messages appear in call order, the success for A and then the refusal for B, which
		// reuses serial 71.
		assertEquals(Arrays.asList("分类创建成功！", "同一分类下序号不能重复！"), Dialogs.messages);
		// Exactly one pdt category is stored, so B was refused without being saved.
		long n = Arrays.stream(UITools.getService().getPLActionClsArray()).filter(c -> c.name.startsWith("pdt分类")).count();
		assertEquals(1, n);
		PLActionCls a = Arrays.stream(UITools.getService().getPLActionClsArray()).filter(c -> c.name.equals("pdt分类A")).findFirst().get();
		// A delete answer starting with "1" counts as success; afterwards no pdt category holds
		// serial 71.
		assertTrue(UITools.getService().deletePLActionClsById(a.id).startsWith("1"));
	}

	/** Ticked as a tab page, another layout, then a second tab page of the first layout, the export gives each tab-page row its own layout's id. */
	@Test
	public void exportedTabPagesKeepTheirOwnLayout() throws Exception {
		BtmItem type = new BtmItem();
		type.name = "pdx_part";
		newContext(type, "pdxA", "导出A");
		newContext(type, "pdxB", "导出B");
		PLUILayout[] ctx = UITools.getService().getPLUILayoutsByRelatedType("pdx_part");
		// All three tab pages are placed under the first layout, ctx[0], so every exported
		// tab-page row must carry its id.
		for (String id : new String[] { "TABX1", "TABX2", "TABX3" }) {
			UITools.getService().savePLTabPage(new PLTabPage(id, id, id, id, (short) 1, ctx[0].plOId, (short) 3, (short) 1, "", "", "", "", "", "", ""));
		}
		BizType biz = new BizType();
		biz.name = "pdx_part";
		File f = File.createTempFile("pdx", ".xls");
		LogonApplication.frame = new JFrame();
		Dialogs.run(() -> {
			ExpDialog exp = new ExpDialog(biz, ctx);
			CheckBoxTreeManager.CheckBoxTreeSelectionModel m = Dialogs.<CheckBoxTreeManager> field(exp, "treeManager").getSelectionModel();
			VCIBaseTreeNode root = Dialogs.field(exp, "rootNode");
			// The tree is root, layouts, tab pages. The ticks go in this order: the first tab page
			// of layout 0, then layout 1 itself, then the second tab page of layout 0. A selection
			// in between belonging to another layout must not change the layout id written for the
			// second tab page.
			for (VCIBaseTreeNode n : new VCIBaseTreeNode[] { (VCIBaseTreeNode) root.getChildAt(0).getChildAt(0), (VCIBaseTreeNode) root.getChildAt(1),
					(VCIBaseTreeNode) root.getChildAt(0).getChildAt(1) }) {
				m.addSelectionPath(new TreePath(n.getPath()));
			}
			// Pressing OK opens a file chooser. The second callback points it at the temp file and
			// approves it, so the export goes to f.
			Dialogs.button(exp.getContentPane(), "确定").doClick();
		}, w -> {
			Dialogs.find(w, JFileChooser.class).setSelectedFile(f);
			Dialogs.find(w, JFileChooser.class).approveSelection();
		});
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(f))) {
			HSSFSheet tabs = book.getSheet("Pltabpage");
			// A last row index of 1 means exactly two rows, 0 and 1, one for each ticked tab page;
			// no header row is counted.
			assertEquals(1, tabs.getLastRowNum());
			for (int i = 0; i <= 1; i++) {
				// Column 3 of each row holds the owning layout's id, and both rows must hold
				// ctx[0]'s id.
				assertEquals(ctx[0].plOId, tabs.getRow(i).getCell(3).getStringCellValue());
			}
		}
	}

	/** A tab page that has no pages, ticked in the clone dialog, is copied with its layout. */
	@Test
	public void aTabPageWithoutPagesIsCloned() throws Exception {
		BtmItem type = new BtmItem();
		type.name = "pdc_part";
		newContext(type, "pdcA", "克隆A");
		PLUILayout ctx = UITools.getService().getPLUILayoutsByRelatedType("pdc_part")[0];
		for (String id : new String[] { "TABC1", "TABC2" }) {
			// TABC1 is left with no page definition; only TABC2 gets one, PDC2, on the next line.
			UITools.getService().savePLTabPage(new PLTabPage(id, id, id, id, (short) 1, ctx.plOId, (short) 3, (short) 1, "", "", "", "", "", "", ""));
		}
		UITools.getService().savePLPageDefination(new PLPageDefination("PDC2", "TABC2", "pdcDef", "", (short) 1, (short) 3, ""));
		BizType biz = new BizType();
		biz.name = "pdc_part";
		// The clone dialog gets a tree whose single selected row holds the business type pdc_part.
		JTree types = new JTree(new VCIBaseTreeNode("业务类型", biz));
		types.setSelectionRow(0);
		LogonApplication.frame = new JFrame();
		Dialogs.run(() -> {
			CloneDialog clone = new CloneDialog(types);
			// Child 0 of child 0 is the first tab page of the only layout, TABC1, which is the one
			// with no pages.
			VCIBaseTreeNode empty = (VCIBaseTreeNode) Dialogs.<VCIBaseTreeNode> field(clone, "rootNode").getChildAt(0).getChildAt(0);
			Dialogs.<CheckBoxTreeManager> field(clone, "treeManager").getSelectionModel().addSelectionPath(new TreePath(empty.getPath()));
			Dialogs.button(clone.getContentPane(), "确定").doClick();
		});
		// The copy is found by the code "pdcA_copy", made from the source code pdcA.
		PLUILayout copy = Arrays.stream(UITools.getService().getPLUILayoutsByRelatedType("pdc_part")).filter(l -> l.plCode.equals("pdcA_copy")).findFirst().get();
		PLTabPage[] tabs = UITools.getService().getPLTabPagesByPageDefinationOId(copy.plOId);
		assertEquals(1, tabs.length);
		// Only the ticked tab page is copied, and it keeps its code TABC1.
		assertEquals("TABC1", tabs[0].plCode);
	}

	/** A sub-UI component of a tab page of type k_part (layout kUI, page kP, definition kD) is opened in the component designer's dialog, answered by answer. */
	private static void designSubUI(String k, Consumer<Window> answer) throws Throwable {
		// The business type is registered first, then the layout kUI related to k_part, the tab
		// page kP under kUI, and the definition kD. The definition's template type is "6", its
		// sub-UI object type is k_part, its sub-UI layout is kUI, and it is stored as the text
		// UITools.getPLDefinationText produces. The dialog gets the tab page and definition before
		// buildDialog and is made visible inside the first lambda, so answer works the window it
		// shows.
		BizType biz = new BizType();
		biz.name = k + "_part";
		ServiceProvider.getOMDService().getBTMService().addBizType(biz);
		UITools.getService().savePLUILayout(new PLUILayout(k + "UI", k + "UI", k + "UI", k + "_part", "", (short) 0, (short) 0, (short) 1, "admin", "admin", ""));
		PLTabPage page = new PLTabPage(k + "P", k + "P", "子界面", "子界面", (short) 1, k + "UI", (short) 3, (short) 1, "", "", "", "", "admin", "admin", "");
		UITools.getService().savePLTabPage(page);
		PLDefination d = new PLDefination();
		d.setTemplateType("6");
		d.setSubUiObjType(k + "_part");
		d.setSubUILayout(k + "UI");
		d.setSearchTarger("1");
		PLPageDefination pd = new PLPageDefination(k + "D", k + "P", "子界面", "", (short) 1, (short) 0, UITools.getPLDefinationText(d));
		UITools.getService().savePLPageDefination(pd);
		Dialogs.run(() -> {
			UIComptDesignDialog dialog = new UIComptDesignDialog(new JFrame(), true);
			dialog.setTabPage(page);
			dialog.setPageDefination(pd);
			dialog.buildDialog();
			dialog.setVisible(true);
		}, answer);
	}

	/** A sub-UI component of a tab page, edited in the component designer's dialog, is saved with its object type. */
	@Test
	public void subUIComponentIsSavedAgainWithItsObjectType() throws Throwable {
		Dialogs.messages.clear();
		designSubUI("pds", w -> {
			Dialogs.text(w, "txtDesc", "改过");
			Dialogs.button(w, "确定").doClick();
			w.dispose();
		});
		// An empty message list means the save raised no error message.
		assertEquals(Arrays.asList(), Dialogs.messages);
		PLPageDefination saved = UITools.getService().getPLPageDefinationsByPageContextOId("pdsP")[0];
		assertEquals("改过", saved.desc);
		// The object type survives the save, which writes the definition text again.
		assertEquals("pds_part", UITools.getPLDefination(saved.plDefination).getSubUiObjType());
	}

	/** Old designer's clone: a code refused as taken, then changed, still copies the layout's tab page. */
	@Test
	public void aCloneWhoseCodeWasRefusedOnceKeepsItsTabPages() throws Exception {
		// Layout CTXK1 with code pdkA gets one tab page, TABK1, saved directly through the
		// service.
		PLUILayout src = new PLUILayout("CTXK1", "pdkA", "克隆K", "pdk_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		UITools.getService().savePLUILayout(src);
		UITools.getService().savePLTabPage(new PLTabPage("TABK1", "TABK1", "TABK1", "TABK1", (short) 1, "CTXK1", (short) 3, (short) 1, "", "", "", "", "", "", ""));
		LogonApplication.frame = new JFrame();
		Dialogs.messages.clear();
		Dialogs.run(() -> new com.taltatro.client.portal.UI.CloneDialog(null, src).setVisible(true), w -> {
			// "PDKA" matches pdkA apart from case and is refused. "pdkB" is then typed into the
			// same open dialog and accepted.
			for (String code : new String[] { "PDKA", "pdkB" }) {
				Dialogs.text(w, "plcode", code);
				Dialogs.button(w, "确定").doClick();
			}
			w.dispose();
		});
		// Only the first attempt gives a message; the accepted second attempt adds none.
		assertEquals(Arrays.asList("UI上下文代号存在重复，请修改代号！"), Dialogs.messages);
		PLUILayout copy = Arrays.stream(UITools.getService().getPLUILayoutsByRelatedType("pdk_part")).filter(l -> l.plCode.equals("pdkB")).findFirst().get();
		// The copy made after the refusal still gets the source's single tab page.
		assertEquals(1, UITools.getService().getPLTabPagesByPageDefinationOId(copy.plOId).length);
	}

	/** The edit button of a sub-UI component's query type answers as the object type's edit button beside it does. */
	@Test
	public void theQueryTypeEditButtonOfASubUIComponentAnswers() throws Throwable {
		Dialogs.messages.clear();
		designSubUI("pdw", w -> {
			Object sub = Dialogs.field(w, "subUIComptPanel");
			// The object-type edit button is pressed first as the reference. The query-type edit
			// button must then answer with the same message, so two equal messages are expected.
			Dialogs.click(sub, "btnUIBtmTypeEdit");
			Dialogs.click(sub, "btnQryTypeEdit");
			w.dispose();
		});
		assertEquals(Arrays.asList("敬请期待！", "敬请期待！"), Dialogs.messages);
	}

	/**
	 * Stores one link type per name, both from and to the given type. Every string field is set to
	 * "" and attributes to an empty array, so no field of the stored link type is null. The from
	 * and to lists share one array holding only type.
	 */
	public static void linkTypes(String type, String... names) throws Exception {
		for (String n : names) {
			LinkType lt = new LinkType();
			lt.name = n;
			lt.tag = lt.description = lt.implClass = lt.shape = lt.primitivesFrom = lt.primitivesTo = lt.relation = lt.relationFrom = lt.relationTo = lt.creator = lt.modifier = "";
			lt.attributes = new String[0];
			lt.btmItemsFrom = lt.btmItemsTo = new String[] { type };
			LinkTypeStart.getService().addLinkType(lt);
		}
	}

	/** The link type picker, when its dialog takes the typed text, lists the link types of the type whose name holds that text. */
	@Test
	public void theLinkTypePickerSearchesByTheTypedText() throws Exception {
		// Two link types of pdq_part are stored, and only pdqWheel contains the typed text
		// "Wheel".
		linkTypes("pdq_part", "pdqAxle", "pdqWheel");
		VCIJTextField typed = new VCIJTextField(false);
		VCIJTextField type = new VCIJTextField(false);
		// A one-element array lets the lambda run on the event thread and hand the dialog out.
		LinkTypePopupDialog[] d = new LinkTypePopupDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			typed.setText("Wheel");
			type.setText("pdq_part");
			d[0] = new LinkTypePopupDialog(null, typed, type);
			// With setIgnoreTxtInputValue(false) the search uses the typed text, so the search
			// button is pressed after buildDialog with "Wheel" in place.
			d[0].setIgnoreTxtInputValue(false);
			d[0].buildDialog();
			Dialogs.click(d[0].getLinkTypeTablePanel(), "btnSearch");
		});
		VCIJTablePanel<LinkType> t = d[0].getLinkTypeTablePanel().getTablePanel();
		// Dialogs.loaded is called before the rows are read, because the table fills them through
		// its own loader.
		Dialogs.loaded(t);
		assertEquals(1, t.getTableModel().getList().size());
		assertEquals("pdqWheel", t.getSpecialObjectByRowIndex(0).name);
	}

	/** A sub-UI component queried by link type offers the link types of its object type to choose. */
	@Test
	public void aSubUIComponentOffersTheLinkTypesOfItsObjectType() throws Throwable {
		// pdnUses is the only link type of pdn_part, so it is the only row the picker may show.
		linkTypes("pdn_part", "pdnUses");
		LinkTypePopupDialog[] popup = new LinkTypePopupDialog[1];
		designSubUI("pdn", w -> {
			Object sub = Dialogs.field(w, "subUIComptPanel");
			// Choosing the link-type query kind before pressing btnQryType makes the button open
			// the link-type picker.
			Dialogs.click(sub, "rbtnLinkType");
			Dialogs.click(sub, "btnQryType");
			// The picker is read from the popupDialog field of the listener behind btnQryType. It
			// is kept in the array so its table can be checked after the window is disposed.
			popup[0] = Dialogs.field(Dialogs.field(sub, "qryLTypeChooseActionListener"), "popupDialog");
			w.dispose();
		});
		VCIJTablePanel<LinkType> t = popup[0].getLinkTypeTablePanel().getTablePanel();
		Dialogs.loaded(t);
		assertEquals(1, t.getTableModel().getList().size());
		assertEquals("pdnUses", t.getSpecialObjectByRowIndex(0).name);
	}
}
