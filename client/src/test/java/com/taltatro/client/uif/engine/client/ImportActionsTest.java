/*
 * Tests the import button of type T's table with a type that starts with no objects. configure
 * adds ImportBOAction after the four table buttons, excel writes a one-sheet workbook whose first
 * row is the header, and importFile presses the button and answers its chooser with that file.
 */
package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.SheetDataSet;

/** Objects imported from an Excel file through the business screen's import button. */
public class ImportActionsTest {
	static final String T = "uifimp";

	@BeforeClass
	public static void configure() throws Throwable {
		FileActionsTest.parts(T);
		UILayoutPanelTest.button(T + "3D", T, "ImportBOAction", 5, "type", T);
	}

	@After
	public void closeMessages() throws Exception {
		UILayoutPanelTest.shown();
		// The test reads Dialogs.messages directly, so it is emptied after each test as well as
		// the passing messages.
		Dialogs.messages.clear();
	}

	static File excel(String... rows) throws Exception {
		File dir = Files.createTempDirectory("uif4x").toFile();
		SheetDataSet s = new SheetDataSet();
		s.setSheet("data");
		List<String[]> data = new java.util.ArrayList<>();
		for (String r : rows) {
			// Each row string is split on commas into cells; for example, "W-1,washer" gives two
			// cells.
			data.add(r.split(","));
		}
		s.setDataSet(data);
		ExcelDocumentUtils.writeExcelDocument(dir.getPath(), "parts.xlsx", Collections.singletonList(s));
		return new File(dir, "parts.xlsx");
	}

	static void importFile(TablePanel p, File f) throws Exception {
		Dialogs.run(() -> Dialogs.button(p, "ImportBO").doClick(), FileActionsTest.choose(f));
	}

	@Test
	public void importCreatesTheRowsOfTheFileAndRefusesAnotherType() throws Exception {
		TablePanel p = FileActionsTest.open(T);
		Dialogs.messages.clear();
		// The header cells name type T's id and name attributes, followed by two data rows.
		importFile(p, excel(T + ".id*," + T + ".name", "W-1,washer", "P-1,pin"));
		assertEquals(Arrays.asList("导入数据成功"), Dialogs.messages);
		assertTrue(UILayoutPanelTest.names(FileActionsTest.open(T)).containsAll(Arrays.asList("washer", "pin")));
		Dialogs.messages.clear();
		// A header of another type's attributes yields a different message and no objects.
		importFile(p, excel("other.id,other.name", "X,x"));
		assertEquals(Arrays.asList("文件中无该类型数据"), Dialogs.messages);
	}
}
