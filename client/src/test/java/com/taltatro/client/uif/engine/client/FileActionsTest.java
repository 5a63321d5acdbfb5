/*
 * Tests that a file region opened for one object of type T uploads a file to that object and
 * downloads it back. configure stores a context T+"Files" whose one tab page, in area 3, holds a
 * FilePanel with ChooseDoc and Download buttons, and adds a Files button to type T's table that
 * opens that context for the ticked row. The helpers parts, open and choose are reused by the
 * other test classes to create objects, build a type's table and answer a file chooser.
 */
package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.JClosableTabbedPane;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

/** A file region (FilePanel) opened for an object of the business screen; its buttons upload and download. */
public class FileActionsTest {
	/**
	 * Every id saved in configure is built from this name, for example the layout uiffileFiles3
	 * and its tab page uiffileFiles3P.
	 */
	static final String T = "uiffile";

	@BeforeClass
	public static void configure() throws Throwable {
		// parts also configures type T's own table context, whose page definition uiffile3D is the
		// one the Files button below is attached to.
		parts(T, "bolt", "nut");
		String id = T + "Files3";
		// The three short flags mark areas 1, 2 and 3 as in UILayoutPanelTest.page; only the third
		// is set, matching the tab page's area 3.
		UITools.getService().savePLUILayout(new PLUILayout(id, T + "Files", T + "Files", T, "", (short) 0, (short) 0, (short) 1, "admin", "admin", ""));
		UITools.getService().savePLTabPage(new PLTabPage(id + "P", id, "附件", "附件", (short) 1, id, (short) 3, (short) 1, "", "", "", "", "admin", "admin", ""));
		PLDefination d = new PLDefination();
		d.setTemplateType("2");
		// The definition names the FilePanel class as its control path and, unlike page, sets no
		// show type or template id.
		d.setControlPath(FilePanel.class.getName());
		UITools.getService().savePLPageDefination(new PLPageDefination(id + "D", id + "P", T, "", (short) 1, (short) 0, UITools.getPLDefinationText(d)));
		UILayoutPanelTest.button(id + "D", T, "ChooseDocAction", 1);
		UILayoutPanelTest.button(id + "D", T, "DownloadAction", 2);
		// a second View button of the table, opening the object's file region
		String b = T + "3DFiles";
		// The button reuses the ViewAction saved by configure(T), and its type and context
		// parameters select context uiffileFiles; sequence 9 places it after the table's four
		// buttons.
		UITools.getService().savePLTabButtonAndParams(new PLTabButton[] { new PLTabButton(b, T + "3D", "", T + "ViewAction", "Files", "", "Files", (short) 9, "", "", "", "0", "0", "admin", "admin") },
				new PLCommandParameter[] { new PLCommandParameter(b + 0, b, "type", T, "", "", ""), new PLCommandParameter(b + 1, b, "context", T + "Files", "", "", "") });
	}

	/** Logs on and configures type t (UILayoutPanelTest's fixture) with objects of the given names. */
	static void parts(String t, String... names) throws Throwable {
		standin.TestServer.start();
		Dialogs.logOn();
		UILayoutPanelTest.configure(t);
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : names) {
			ClientBusinessObject cbo = op.initBusinessObject(t);
			cbo.setName(name);
			op.saveCreateBuinessObject(cbo);
		}
	}

	/** The table of type t's screen (context t). */
	static TablePanel open(String t) {
		// The anonymous subclass builds the screen in its initializer; Map.of is immutable, so the
		// parameters are copied into a HashMap.
		return Dialogs.find(new UILayoutPanel(new HashMap<>(Map.of("type", t, "context", t))) {
			{
				prep();
				initMainPanel();
			}
		}, TablePanel.class);
	}

	@After
	public void closeMessages() throws Exception {
		UILayoutPanelTest.shown();
	}

	static FilePanel files(TablePanel p, String name) throws Exception {
		JClosableTabbedPane tabs = new JClosableTabbedPane();
		// A fresh tabbed pane is registered so that the region opened by Files is the only one
		// found in it.
		TabPanelManage.getInstance().setTabPanel(tabs);
		// indexOf gives -1 for an unknown name, and press then ticks no row.
		UILayoutPanelTest.press(p, "Files", UILayoutPanelTest.names(p).indexOf(name));
		return Dialogs.find(tabs, FilePanel.class);
	}

	static int rows(FilePanel f) throws Exception {
		// Waits for the table's load, as names does, before counting its rows.
		Dialogs.loaded(f.getDataTablePanel());
		return f.getDataTablePanel().getTableModel().getList().size();
	}

	static Consumer<Window> choose(File f) {
		return w -> {
			JFileChooser c = Dialogs.find(w, JFileChooser.class);
			c.setSelectedFile(f);
			// With multi-selection on, the chooser's selected-files list is set as well as its
			// single selection.
			if (c.isMultiSelectionEnabled()) {
				c.setSelectedFiles(new File[] { f });
			}
			c.approveSelection();
		};
	}

	@Test
	public void uploadThenDownloadThroughTheFileRegion() throws Exception {
		File dir = Files.createTempDirectory("uif4").toFile();
		File f = new File(dir, "spec.txt");
		Files.write(f.toPath(), "bolt spec".getBytes("UTF-8"));
		TablePanel p = open(T);
		FilePanel fp = files(p, "bolt");
		assertEquals(0, rows(fp));
		// The chooser that ChooseDoc opens is answered with the file written above.
		Dialogs.run(() -> Dialogs.button(fp, "ChooseDoc").doClick(), choose(f));
		// shown returns and closes every passing message, so exactly one is expected here.
		assertEquals(Arrays.asList("上传文件成功"), UILayoutPanelTest.shown());
		FilePanel again = files(p, "bolt");
		assertEquals(1, rows(again));
		// The file belongs to bolt only, so nut's region stays empty.
		assertEquals(0, rows(files(p, "nut")));
		Dialogs.<IVCIJTableBaseCheckManager> field(again.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(0));
		File out = Files.createTempDirectory("uif4d").toFile();
		// A directory is chosen; the file is expected under its own name, spec.txt, with the
		// uploaded bytes.
		Dialogs.run(() -> Dialogs.button(again, "Download").doClick(), choose(out));
		assertArrayEquals("bolt spec".getBytes("UTF-8"), Files.readAllBytes(new File(out, "spec.txt").toPath()));
	}
}
