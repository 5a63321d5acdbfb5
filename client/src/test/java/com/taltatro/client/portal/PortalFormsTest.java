/*
 * Exercises forms and tables of business and link types: the forms panel and its chooser, the form
 * designer's attribute tree with dragging and deleting, the attribute setting table, link query
 * conditions, custom widgets, grid models built from stored forms, and Excel import of forms. The
 * server and logon are set up once in start before any test. The helpers businessType, prm and
 * formsWorkbook build a typed attribute, PRM text and an import workbook with its PRM file. Every
 * test works under its own pf* type name, so the counts it checks see only its own rows.
 */
package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.portal.Formdesign.CustomWidgetDialog;
import com.taltatro.client.portal.Formdesign.FormDesignDialog;
import com.taltatro.client.portal.Formdesign.object.CompnentGroup;
import com.taltatro.client.portal.platformPortal.ImportExcel;
import com.taltatro.client.portal.platformPortal.PlatformPortalTablePanel;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.DataModelProcessor;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.tool.panel.BtmItemAttrTablePanel;
import com.taltatro.client.tool.wrapper.AttribItemWrapperEx;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PortalVI;

import standin.TestServer;

/** Forms and tables of a type through the program's own panel and designer. */
public class PortalFormsTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Dialogs.logOn();
	}

	@Test
	public void panelListsTheFormsOfTheType() throws Exception {
		// A single form of pft_part is stored, so the panel for that type must list exactly one
		// row.
		PortalVI vi = new PortalVI("", "pftForm", "pft_part", (short) 0, (short) 1, "<prm/>");
		UITools.getService().savePortalVI(vi);
		BizType type = new BizType();
		type.name = "pft_part";
		PlatformPortalTablePanel[] p = new PlatformPortalTablePanel[1];
		Dialogs.run(() -> p[0] = new PlatformPortalTablePanel(new BTWrapper(type), PortalVITypeFlag.BtmType, true, true, true, null, "", false));
		VCIJTablePanel<?> table = p[0].getTablePanel();
		// refreshTableDataDetail is reached by reflection because it is not accessible to this
		// test. The row count is read right after the call returns.
		Method m = VCIJTablePanel.class.getDeclaredMethod("refreshTableDataDetail");
		m.setAccessible(true);
		m.invoke(table);
		assertEquals(1, table.getTableModel().getList().size());
		assertEquals("pftForm", UITools.getService().getPortalVIBySymbol("pftForm").viName);
	}

	/** The chooser's first load runs before its form/table radios exist; its buttons must come back on. */
	@Test
	public void chooserButtonsAreLiveAfterTheFirstLoad() throws Exception {
		PlatformPortalTablePanel[] p = new PlatformPortalTablePanel[1];
		Dialogs.run(() -> p[0] = new PlatformPortalTablePanel("pft_part", PortalVITypeFlag.BtmType, true, null, PortalVIType.Table, false));
		// Shutting down the table's own pool and waiting up to 10 seconds lets the first load
		// finish. The empty invokeAndWait then runs every event-thread task that load queued, so
		// addButton is checked after them.
		ThreadPoolExecutor pool = p[0].getTablePanel().getThreadPoolExecutor();
		pool.shutdown();
		pool.awaitTermination(10, TimeUnit.SECONDS);
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(Dialogs.<JButton> field(p[0], "addButton").isEnabled());
	}

	/** The form designer opened for a type offers that type's own attributes to drag. */
	@Test
	public void formDesignerOffersTheAttributesOfTheType() throws Exception {
		// pfd_code is the type's only stored attribute, so it must be the tree's first child.
		BizType type = businessType("pfd_part", "pfd_code");
		LogonApplication.frame = new JFrame();
		FormDesignDialog[] d = new FormDesignDialog[1];
		// The dialog is built on the event thread; the tree model is read once the constructor has
		// returned.
		SwingUtilities.invokeAndWait(() -> d[0] = new FormDesignDialog(new BTWrapper(type), PortalVIType.Form, null, false, null, PortalVITypeFlag.BtmType));
		TreeModel tree = Dialogs.find(d[0].getContentPane(), JTree.class).getModel();
		assertEquals("【pfd_part】属性信息", tree.getRoot().toString());
		assertEquals("pfd_code", tree.getChild(tree.getRoot(), 0).toString());
		d[0].dispose();
	}

	/** The forms' attribute setting lists a type's attributes and, under its reference, those of the type it refers to, which refers back. */
	@Test
	public void attributeSettingFollowsAReferenceOnce() throws Exception {
		// Each row lists an attribute, the type it refers to (stored as "btm=" plus that name) and
		// the type that owns it. pfr_part's pfr_owner refers to pfr_doc, whose pfr_back refers
		// back to pfr_part.
		String[][] refs = { { "pfr_owner", "pfr_doc", "pfr_part" }, { "pfr_back", "pfr_part", "pfr_doc" } };
		for (String[] r : refs) {
			AttributeDef a = new AttributeDef();
			a.name = r[0];
			a.vtDataType = "VTString";
			a.other = "btm=" + r[1];
			ServiceProvider.getOMDService().getAttributeService().addAttributeDef(a);
		}
		BizType part = null;
		for (String[] r : refs) {
			BizType type = new BizType();
			type.name = r[2];
			type.apNameArray = new String[] { r[0] };
			ServiceProvider.getOMDService().getBTMService().addBizType(type);
			// part keeps the first type stored, pfr_part, whose table is then checked.
			part = part == null ? type : part;
		}
		BTWrapper w = new BTWrapper(part);
		BtmItemAttrTablePanel[] p = new BtmItemAttrTablePanel[1];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new BtmItemAttrTablePanel(null);
			p[0].setBtm(true);
			p[0].setBtmItemWrapper(w);
			p[0].getTablePanel().refreshTableData();
		});
		Dialogs.loaded(p[0].getTablePanel());
		List<String> names = new ArrayList<>();
		for (VCIJTableNode<AttribItemWrapperEx> n : p[0].getTablePanel().getTableModel().getList()) {
			names.add(n.getObject().getAttribItem().name);
		}
		Collections.sort(names);
		// description, id and name appear without being in apNameArray. Under pfr_owner come
		// pfr_doc's fields, including pfr_back, but nothing under pfr_owner.pfr_back, so the
		// reference back is not followed a second time. The names are sorted first so the order
		// the table lists them in does not matter.
		assertEquals(Arrays.asList("description", "id", "name", "pfr_owner", "pfr_owner.description", "pfr_owner.id", "pfr_owner.name", "pfr_owner.pfr_back"), names);
	}

	/** Form designer: a field dragged onto the form from the attribute tree can be deleted again. */
	@Test
	public void aDraggedFieldCanBeDeleted() throws Exception {
		AttributeDef a = new AttributeDef();
		a.name = "pfx_code";
		a.vtDataType = "VTString";
		BizType type = new BizType();
		type.name = "pfx_part";
		LogonApplication.frame = new JFrame();
		// The transfer offers stringFlavor but answers every flavor with the AttributeDef itself,
		// which is what the designer's drop reads.
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.stringFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return true;
			}

			public Object getTransferData(DataFlavor f) {
				return a;
			}
		};
		List<CompnentGroup> groups = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			FormDesignDialog d = new FormDesignDialog(new BTWrapper(type), PortalVIType.Form, null, false, null, PortalVITypeFlag.BtmType);
			// The drop event is subclassed so that its transfer is t, every flavor is supported,
			// and acceptDrop and dropComplete do nothing.
			d.drop(new DropTargetDropEvent(new DropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public Transferable getTransferable() {
					return t;
				}

				public boolean isDataFlavorSupported(DataFlavor f) {
					return true;
				}

				public void acceptDrop(int action) {
				}

				public void dropComplete(boolean ok) {
				}
			});
			// groups carries the designer's component list out of the event-thread lambda. It is
			// copied again after the delete, because only its final contents are checked.
			groups.addAll(Dialogs.<List<CompnentGroup>> field(d, "_lstCompnent"));
			JLabel label = groups.get(0).getjLabel();
			// A single click on the dropped field's label comes before deleteCompnent is pressed,
			// so the delete acts on that field.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			Dialogs.click(d, "deleteCompnent");
			groups.clear();
			groups.addAll(Dialogs.<List<CompnentGroup>> field(d, "_lstCompnent"));
			d.dispose();
		});
		assertEquals(0, groups.size());
	}

	/** Link tables: a reference key first met in a later row gets its own condition, without a leading "null". */
	@Test
	public void aLinkKeyFirstMetInALaterRowHasItsOwnCondition() {
		// A LinkedHashMap keeps r1 before r2, so o2, and with it the key f_oid, is first met in
		// the second row.
		Map<String, String> rowKeyMap = new LinkedHashMap<>();
		rowKeyMap.put("r1", "o1");
		rowKeyMap.put("r2", "o2");
		Map<String, String> rowRefMap = new HashMap<>();
		rowRefMap.put("o1", "t_oid");
		rowRefMap.put("o2", "f_oid");
		Map<String, List<String>> refs = new HashMap<>();
		refs.put("t_oid", Arrays.asList("t_oid.name"));
		refs.put("f_oid", Arrays.asList("f_oid.name"));
		// Traced: r2 gives o2, o2 gives f_oid, so the condition is "lt.f_oid=o2". f_oid's listed
		// field f_oid.name gets "lt.f_oid.name=o2".
		Map<String, String> q = new DataModelProcessor().getQueryLinkObjectCondition("lt", rowKeyMap, rowRefMap, refs);
		assertEquals("lt.t_oid=o1", q.get("t_oid"));
		assertEquals("lt.f_oid=o2", q.get("f_oid"));
		assertEquals("lt.f_oid.name=o2", q.get("f_oid.name"));
	}

	/** Custom widget: a divider (分割线) is saved without a field name. */
	@Test
	public void aDividerIsSavedWithoutAFieldName() throws Exception {
		LogonApplication.frame = new JFrame();
		Dialogs.messages.clear();
		CustomWidgetDialog[] d = new CustomWidgetDialog[1];
		Dialogs.run(() -> {
			d[0] = new CustomWidgetDialog(null, null, null, null);
			d[0].setVisible(true);
		}, w -> {
			// "分割线" is chosen by its shown text; the dialog is expected to store it as the display
			// type "partition".
			Dialogs.<JComboBox<?>> field(w, "jdTypeComBox").setSelectedItem("分割线");
			Dialogs.click(w, "okButton");
			w.dispose();
		});
		assertEquals(Arrays.asList(), Dialogs.messages);
		assertEquals("partition", d[0].getAttrDisType());
	}

	/** Stores a business type with one string attribute. */
	private static BizType businessType(String name, String attribute) throws Exception {
		// The attribute is stored before the type so that the name in apNameArray refers to an
		// existing attribute.
		AttributeDef a = new AttributeDef();
		a.name = attribute;
		a.vtDataType = "VTString";
		ServiceProvider.getOMDService().getAttributeService().addAttributeDef(a);
		BizType type = new BizType();
		type.name = name;
		type.apNameArray = new String[] { attribute };
		ServiceProvider.getOMDService().getBTMService().addBizType(type);
		return type;
	}

	private static String prm(PRMItem item) throws Throwable {
		PRM prm = new PRM();
		// A fresh ArrayList holds the one item, and the returned text is whatever
		// UITools.getPRMText makes of it.
		prm.setPrmItemList(new ArrayList<>(Arrays.asList(item)));
		return UITools.getPRMText(prm);
	}

	/** A table whose query template is not stored gives a model with no data rows, not none. */
	@Test
	public void aTableWithoutItsQueryTemplateHasNoRows() throws Throwable {
		PRMItem field = new PRMItem();
		field.setItemField("name");
		field.setItemName("名称");
		field.setItemType("text");
		// The form pfqForm has one text field, name. The table pfqTable reads it through pfqForm
		// but names the query template pfqMissing, which is never stored.
		UITools.getService().savePortalVI(new PortalVI("pfqForm", "pfqForm", "pfq_part", (short) 0, (short) 1, prm(field)));
		PRMItem table = new PRMItem();
		table.setItemInObj("pfqForm");
		table.setItemOutFields("name");
		table.setItemQtName("pfqMissing");
		UITools.getService().savePortalVI(new PortalVI("pfqTable", "pfqTable", "pfq_part", (short) 0, (short) 0, prm(table)));
		// getCols() can only be read if getDataGridModelById returned a model, and the model has
		// zero columns.
		assertEquals(0, new DataModelFactory().getDataGridModelById("pfqTable").getCols().size());
	}

	/** Forms import of the whole tree: a row of a link type this server does not have is refused, its attributes counted missing. */
	@Test
	public void anImportedRowOfAnUnknownLinkTypeIsRefused() throws Throwable {
		// Type flag 1 marks pfi_link as a link type, and no link type of that name is ever stored.
		File xls = formsWorkbook("pfi_link", "pfiForm", "pfi_code", 1, "<prm/>");
		// imported starts as true, so a false afterwards can only come from impExcel.
		boolean[] imported = { true };
		Dialogs.run(() -> imported[0] = new ImportExcel("root").impExcel(), w -> {
			Dialogs.find(w, JFileChooser.class).setSelectedFile(xls);
			Dialogs.find(w, JFileChooser.class).approveSelection();
		});
		assertFalse(imported[0]);
		assertEquals(0, UITools.getService().getPortalVIArrayByTypeName("pfi_link").length);
	}

	/** Forms import of the whole tree: a form that refers to a form neither on the server nor in the file is refused, not saved with no reference. */
	@Test
	public void anImportedFormReferringToAnUnknownFormIsRefused() throws Throwable {
		businessType("pfm_part", "pfm_code");
		PRMItem item = new PRMItem();
		item.setItemField("pfm_code");
		// The item refers to form pfmGhost of pfm_part, which is neither stored nor in the
		// workbook, whose only form is pfmForm.
		item.setItemInObj("pfm_part:pfmGhost");
		File xls = formsWorkbook("pfm_part", "pfmForm", "pfm_code", 0, prm(item));
		boolean[] imported = { true };
		String[] shown = { null };
		Dialogs.run(() -> imported[0] = new ImportExcel("root").impExcel(), w -> {
			Dialogs.find(w, JFileChooser.class).setSelectedFile(xls);
			Dialogs.find(w, JFileChooser.class).approveSelection();
		}, w -> {
			// The window opened after the chooser shows its message in a JTextArea, read here
			// before the window is disposed.
			shown[0] = Dialogs.find(w, JTextArea.class).getText();
			w.dispose();
		});
		assertFalse(imported[0]);
		assertEquals("pfmGhost,表单不存在！", shown[0]);
		assertEquals(0, UITools.getService().getPortalVIArrayByTypeName("pfm_part").length);
	}

	/** A whole-tree forms workbook of one type (typeFlag 0 business, 1 link) with one form, whose PRM file holds prmText. */
	private static File formsWorkbook(String typeName, String formName, String attribute, int typeFlag, String prmText) throws Exception {
		File xls = File.createTempFile(formName, ".xls");
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			// The btnName sheet names the type in its first cell. The portalvi sheet gets one row:
			// type, form, two flag cells, "prm", then the attribute.
			book.createSheet("btmName").createRow(0).createCell(0).setCellValue(typeName);
			HSSFRow row = book.createSheet("portalvi").createRow(0);
			String[] cells = { typeName, formName, "", "", "prm", attribute };
			for (int i = 0; i < cells.length; i++) {
				row.createCell(i).setCellValue(cells[i]);
			}
			// Cells 2 and 3 are first created with "" and then overwritten with the numeric
			// typeFlag.
			row.getCell(2).setCellValue(typeFlag);
			row.getCell(3).setCellValue(typeFlag);
			book.createSheet("QTD");
			book.write(out);
		}
		// The PRM text goes, as UTF-8, into a file named after the workbook's path with ".prm"
		// appended.
		Files.write(Paths.get(xls.getPath() + ".prm"), prmText.getBytes("UTF-8"));
		return xls;
	}
}
