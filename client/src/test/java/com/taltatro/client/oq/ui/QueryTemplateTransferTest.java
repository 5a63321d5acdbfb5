/*
 * Tests moving query definitions and query templates out to files and back in. Covered are the
 * Excel export dialogs (called through their private writeFile), Excel import chosen through a
 * file chooser, the export and import wizards for type and link templates, and the template
 * chooser. Dialogs.run starts a dialog-opening action on the event thread, and its second lambda
 * is given the window that opens; file choosers and dialogs are answered this way. Each test
 * writes into a TemporaryFolder and uses names starting with x. Some tests delete records between
 * export and import so the import's restore can be seen.
 */
package com.taltatro.client.oq.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.ui.export.QTExpQTStep1Panel;
import com.taltatro.client.oq.ui.export.QTExportTree;
import com.taltatro.client.oq.ui.linkqtexport.LinkQTExpQTStep1Panel;
import com.taltatro.client.oq.ui.linkqtexport.LinkQTExportTree;
import com.taltatro.client.oq.ui.linkqtimport.LinkQTImpQTStep1Panel;
import com.taltatro.client.oq.ui.qtimport.QTImpQTStep1Panel;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.UI.dialog.VCICommonGuideDialog;
import com.taltatro.client.ui.swing.components.table.VCIJTableCheckBoxManager;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import standin.Db;
import standin.TestServer;

/** Definitions to Excel and back, the link template export/import wizards, the template chooser. */
public class QueryTemplateTransferTest {
	/**
	 * JUnit creates a fresh folder for each test and removes it afterwards. It holds the workbooks
	 * and export directories.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared database handle, used for a raw delete that the services do not offer here.
	 */
	private static Db db;

	@BeforeClass
	public static void start() throws Exception {
		db = TestServer.start().getDb();
	}

	/** ExpQTDDialog writes the sheet that ImpQTD (chosen in its file chooser) reads back and stores. */
	@Test
	public void definitionsExportedToExcelAndImported() throws Exception {
		File f = tmp.newFile("qtd.xls");
		ExpQTDDialog exp = new ExpQTDDialog();
		// writeFile is private, so reflection calls it with exportFileName already set, skipping
		// the dialog's own file choice.
		Method write = ExpQTDDialog.class.getDeclaredMethod("writeFile", List.class);
		write.setAccessible(true);
		Field name = ExpQTDDialog.class.getDeclaredField("exportFileName");
		name.setAccessible(true);
		name.set(exp, f.getPath());
		// A createTime of 42 checks that the time survives the round trip through the sheet.
		QTD qtd = new QTD("xqtdExcel", "xbolt", "", new String[] { "id", "name" }, "admin", 42L);
		assertTrue((Boolean) write.invoke(exp, Collections.singletonList(qtd)));
		// A one-element array lets the lambda hand back impExcel's result.
		boolean[] ok = new boolean[1];
		Dialogs.run(() -> ok[0] = new ImpQTD().impExcel(), w -> {
			// Selects the file in the chooser that impExcel opened and approves it, as a user
			// would.
			JFileChooser c = Dialogs.find(w, JFileChooser.class);
			c.setSelectedFile(f);
			c.approveSelection();
		});
		assertTrue(ok[0]);
		QTD back = QTDClient.getService().getBizTypeQTDs("xbolt")[0];
		assertArrayEquals(qtd.abNames, back.abNames);
		assertEquals(42L, back.createTime);
	}

	/** With the root ticked, ExpQTDDialog writes each definition once. */
	@Test
	public void tickedRootExportsEachDefinitionOnce() throws Exception {
		// Two definitions belong to type xonce and a third only to link xoncelink, so both kinds
		// of definition sit under the root.
		QTDClient.getService().addQTD(new QTD("xqtdOnceA", "xonce", "", new String[] { "id" }, "admin", 1L));
		QTDClient.getService().addQTD(new QTD("xqtdOnceB", "xonce", "", new String[] { "id" }, "admin", 1L));
		QTDClient.getService().addQTD(new QTD("xqtdOnceC", "", "xoncelink", new String[] { "id" }, "admin", 1L));
		File f = tmp.newFile("all.xls");
		LogonApplication.frame = new JFrame();
		ExpQTDDialog exp = new ExpQTDDialog();
		JTree tree = Dialogs.find(exp.getContentPane(), JTree.class);
		// Ticks the root in the checkbox tree manager rather than just selecting it in the JTree.
		// Ticking the root should cover every definition below it.
		Dialogs.<CheckBoxTreeManager> field(exp, "treeManager").getSelectionModel().addSelectionPath(new TreePath(tree.getModel().getRoot()));
		// The OK button is found by position: the first component of the content pane's second
		// child.
		JButton ok = (JButton) ((Container) exp.getContentPane().getComponent(1)).getComponent(0);
		Dialogs.run(ok::doClick, w -> {
			JFileChooser c = Dialogs.find(w, JFileChooser.class);
			c.setSelectedFile(f);
			c.approveSelection();
		});
		List<String> names = new ArrayList<>();
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(f))) {
			// Row 0 is the header, so reading starts at row 1. Column 0 holds each definition's
			// name.
			for (int i = 1; i <= book.getSheetAt(0).getLastRowNum(); i++) {
				names.add(book.getSheetAt(0).getRow(i).getCell(0).getStringCellValue());
			}
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("xqtdOnceA", "xqtdOnceB", "xqtdOnceC")));
		// The set's size equals the list's size only if no name repeats. The message shows the
		// names on failure.
		assertEquals(names.toString(), new HashSet<>(names).size(), names.size());
	}

	/** Templates that ExpLQTDialog writes (level and time as number cells) are read back and stored by ImpQT. */
	@Test
	public void templatesExportedToExcelAndImported() throws Exception {
		File f = tmp.newFile("qt.xls");
		ExpLQTDialog exp = new ExpLQTDialog();
		Method write = ExpLQTDialog.class.getDeclaredMethod("writeFile", List.class);
		write.setAccessible(true);
		Field name = ExpLQTDialog.class.getDeclaredField("exportFileName");
		name.setAccessible(true);
		name.set(exp, f.getPath());
		// ExpLQTDialog also keeps the chosen File, so both selectedFile and exportFileName are set
		// before writeFile is called.
		Field file = ExpLQTDialog.class.getDeclaredField("selectedFile");
		file.setAccessible(true);
		file.set(exp, f);
		// levelFlag 1 and createTime 42 are written as number cells, and ImpQT must read them back
		// as these values.
		QTInfo qt = new QTInfo("xqtExcel", "xbolt", "<qt/>", "", (short) 1, "admin", 42L);
		assertTrue((Boolean) write.invoke(exp, Collections.singletonList(qt)));
		boolean[] ok = new boolean[1];
		Dialogs.run(() -> ok[0] = new ImpQT().impExcel(), w -> {
			JFileChooser c = Dialogs.find(w, JFileChooser.class);
			c.setSelectedFile(f);
			c.approveSelection();
		});
		assertTrue(ok[0]);
		QTInfo back = QTDClient.getService().getQT("xqtExcel");
		assertEquals(1, back.levelFlag);
		assertEquals(42L, back.createTime);
	}

	/** A template cell naming a file that lies beside the workbook imports that file's text. */
	@Test
	public void templateFileBesideWorkbookIsImported() throws Exception {
		File f = tmp.newFile("plain.xls");
		// The template text lives in plainqt.txt in the workbook's own folder. The sheet's
		// template cell names only that file.
		Files.writeString(new File(tmp.getRoot(), "plainqt.txt").toPath(), "<qt/>");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		// A header row, then one row giving the template name, the type and the file name in the
		// template column.
		String[][] cells = { { "模板名称", "业务类型", "查询模板" }, { "xqtPlain", "xbolt", "plainqt.txt" } };
		for (int r = 0; r < cells.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < cells[r].length; c++) {
				row.createCell(c).setCellValue(cells[r][c]);
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			wb.write(out);
		}
		Dialogs.run(() -> new ImpQT().impExcel(), w -> {
			JFileChooser c = Dialogs.find(w, JFileChooser.class);
			c.setSelectedFile(f);
			c.approveSelection();
		});
		// The stored text is the file's content, not the name written in the cell.
		assertEquals("<qt/>", QTDClient.getService().getQT("xqtPlain").qtText);
	}

	/** A type's template and its definition go through the export wizard to a file and the import wizard brings both back. */
	@Test
	public void typeTemplatesExportedAndImported() throws Exception {
		BizType bt = new BizType();
		bt.name = bt.label = "xqtbtm";
		// Every text field is set to an empty string rather than left null before the type is
		// added.
		bt.description = bt.fName = bt.implClass = bt.shape = bt.imageName = bt.lifeCycle = bt.revRuleName = bt.delimiter = bt.creator = bt.modifier = "";
		bt.lifeCycles = new String[0];
		APClient.getService().addAttribItem(new AttribItem("xqtcode", "c", "VTString", "length = 50;", "", "", "", "admin", "admin"));
		bt.apNameArray = new String[] { "xqtcode" };
		assertTrue(BtmClient.getService().addBizType(bt));
		QTDClient.getService().addQTD(new QTD("xqtdType", "xqtbtm", "", new String[] { "id" }, "admin", 1L));
		QTDClient.getService().saveQT(new QTInfo("xqtType", "xqtbtm", "<qt/>", "", (short) 0, "admin", 1L));
		File dir = tmp.newFolder();
		Dialogs.run(() -> {
			QTExpQTStep1Panel step = new QTExpQTStep1Panel();
			// The step is added to a guide dialog before initUI. Its shared data, exportTree and
			// exportFilePath, is read and written through that dialog.
			new VCICommonGuideDialog("", -1, -1).addStepUI(step);
			step.initUI();
			QTExportTree tree = (QTExportTree) step.getGuidCommonShareData().get("exportTree");
			// Walks the tree breadth first and selects every node whose text contains xqtType,
			// both in the JTree and in its checkbox manager.
			Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				TreePath p = new TreePath(((DefaultMutableTreeNode) e.nextElement()).getPath());
				if (String.valueOf(p.getLastPathComponent()).contains("xqtType")) {
					tree.setSelectionPath(p);
					tree.getTreeManager().getSelectionModel().setSelectionPath(p);
				}
			}
			step.getGuidCommonShareData().put("exportFilePath", dir.getPath());
			assertTrue(step.doNextBtnAction());
		});
		// the file goes to a system that has the type but neither the template nor its definition
		assertTrue(QTDClient.getService().deleteQTs(new String[] { "xqtType" }));
		// The definition is removed by raw SQL on pl_qtemplatedef.
		db.update("delete from pl_qtemplatedef where qtname = ?", "xqtdType");
		// The type export writes an .xls file into the folder, and the first such file is
		// imported.
		File file = dir.listFiles((d, n) -> n.endsWith(".xls"))[0];
		Dialogs.run(() -> {
			QTImpQTStep1Panel step = new QTImpQTStep1Panel();
			new VCICommonGuideDialog("", -1, -1).addStepUI(step);
			// The file path is set before initUI, which builds the step from that file.
			step.setFilePath(file.getPath());
			step.initUI();
			assertTrue(step.doNextBtnAction());
		});
		assertEquals("<qt/>", QTDClient.getService().getQT("xqtType").qtText);
		// Both the template and its definition come back from the one file.
		assertEquals("xqtdType", QTDClient.getService().getBizTypeQTDs("xqtbtm")[0].name);
	}

	/** A link type's templates go through the export wizard to a file and the import wizard brings them back. */
	@Test
	public void linkTemplatesExportedAndImported() throws Exception {
		LinkType lt = new LinkType();
		lt.name = "xlinkuses";
		// The link type is added with only a name, and the result is not asserted.
		LinkTypeStart.getService().addLinkType(lt);
		// The definition has an empty type and names the link, with f_oid as its single attribute.
		QTDClient.getService().addQTD(new QTD("xqtdLink", "", "xlinkuses", new String[] { "f_oid" }, "admin", 1L));
		QTDClient.getService().saveQT(new QTInfo("xqtLink", "xlinkuses", "<qt/>", "", (short) 0, "admin", 1L));
		File dir = tmp.newFolder();
		Dialogs.run(() -> {
			LinkQTExpQTStep1Panel step = new LinkQTExpQTStep1Panel();
			new VCICommonGuideDialog("", -1, -1).addStepUI(step);
			step.initUI();
			LinkQTExportTree tree = (LinkQTExportTree) step.getGuidCommonShareData().get("exportTree");
			Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				TreePath p = new TreePath(((DefaultMutableTreeNode) e.nextElement()).getPath());
				if (String.valueOf(p.getLastPathComponent()).contains("xlinkuses")) {
					tree.setSelectionPath(p);
					tree.getTreeManager().getSelectionModel().setSelectionPath(p);
				}
			}
			step.getGuidCommonShareData().put("exportFilePath", dir.getPath());
			assertTrue(step.doNextBtnAction());
		});
		assertTrue(QTDClient.getService().deleteQTs(new String[] { "xqtLink" }));
		// The link export writes a .vciqtf file rather than a workbook.
		File file = dir.listFiles((d, n) -> n.endsWith(".vciqtf"))[0];
		Dialogs.run(() -> {
			LinkQTImpQTStep1Panel step = new LinkQTImpQTStep1Panel();
			new VCICommonGuideDialog("", -1, -1).addStepUI(step);
			step.setFilePath(file.getPath());
			step.initUI();
			assertTrue(step.doNextBtnAction());
		});
		assertEquals("<qt/>", QTDClient.getService().getQT("xqtLink").qtText);
	}

	/** The chooser lists the templates and returns the picked one with the typed field. */
	@Test
	public void chooserReturnsPickedTemplateAndField() throws Exception {
		// Saved so the chooser has this template to list.
		QTDClient.getService().saveQT(new QTInfo("xqtPick", "xbolt", "<qt/>", "", (short) 0, "admin", 1L));
		SelectorQTDialog[] sel = new SelectorQTDialog[1];
		// the table loads on a pool thread: answer once its rows are in and its buttons enabled again
		Dialogs.run(() -> sel[0] = new SelectorQTDialog(null), w -> new Thread(() -> {
			SelectorQTDialog d = (SelectorQTDialog) w;
			// Polls every 50 ms (parkNanos of 50000000) on its own thread, leaving the event
			// thread free for the dialog to finish loading.
			while (d.tablePanel.getTable().getRowCount() == 0 || !Dialogs.<JButton> field(d, "btnOk").isEnabled()) {
				LockSupport.parkNanos(50000000L);
			}
			// The field, tick and click changes are made back on the event thread.
			SwingUtilities.invokeLater(() -> {
				Dialogs.text(d, "attrText", "oid");
				// The template's index in allQts is used as its table row, so this relies on the
				// table rows following allQts order.
				QTInfo[] all = d.dataProvider.allQts;
				for (int i = 0; i < all.length; i++) {
					if (all[i].qtName.equals("xqtPick")) {
						Dialogs.<VCIJTableCheckBoxManager> field(d.tablePanel, "tbChkManager").setSelected(new int[] { i });
					}
				}
				Dialogs.click(d, "btnOk");
			});
		}).start());
		// sel[0] is assigned once the modal dialog's constructor returns, which happens after OK
		// has been clicked.
		assertEquals("xqtPick", sel[0].getItem().qtName);
		assertEquals("oid", sel[0].getAttr());
	}
}
