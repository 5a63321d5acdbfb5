/*
 * Round-trips a two-sheet workbook in both .xls and .xlsx form. ExcelFileOperation writes it and
 * reads it back, and then the importer readers from this package and from the ui.excel package
 * read the same file.
 */
package com.taltatro.client.utils.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** What the Excel utilities write, the importers' readers read back. */
public class ExcelFileOperationTest {
	@Test
	public void writtenSheetsReadBackInBothFormats() throws Exception {
		File dir = Files.createTempDirectory("xls").toFile();
		// LinkedHashMap keeps the insertion order, so parts becomes sheet 0 and links sheet 1;
		// "bolt " carries a trailing blank for the trimming check.
		Map<String, String[][]> book = new LinkedHashMap<>();
		book.put("parts", new String[][] { { "id", "name" }, { "P1", "bolt " }, { "P2", "nut" } });
		book.put("links", new String[][] { { "from", "to" }, { "P1", "P2" } });
		for (String name : new String[] { "b.xls", "b.xlsx" }) {
			String path = new File(dir, name).getPath();
			ExcelFileOperation op = new ExcelFileOperation();
			assertTrue(op.writeExcelFileInfo(path, book, new LinkedHashMap<>()));
			String[][][] all = op.readExcelFileInfos(path);
			assertEquals(2, all.length);
			// Sheet 0, row 2: the header counts as row 0, so this is the second data row.
			assertArrayEquals(new String[] { "P2", "nut" }, all[0][2]);
			assertArrayEquals(new String[] { "from", "to" }, op.readExcelFileInfo(path, "links")[0]);

			// Each reader opens its own stream because a stream is used up after one read.
			try (InputStream in = new FileInputStream(path)) {
				List<SheetDataSet> sets = ExcelDocumentUtils.readExcelDocument(name, in);
				assertEquals("links", sets.get(1).getSheet());
				// trailing blanks are trimmed by the importers' reader
				assertEquals("bolt", sets.get(0).getDataSet().get(1)[1]);
			}
			try (InputStream in = new FileInputStream(path)) {
				// Three rows: the header plus two data rows.
				assertEquals(3, com.taltatro.client.ui.excel.ExcelDocumentUtils.readExcelDocument(name, in).get(0).getDataSet().size());
			}
		}
	}

	/** A file whose name has an upper-case suffix is read as well. */
	@Test
	public void upperCaseSuffixIsRead() throws Exception {
		File f = new File(Files.createTempDirectory("xls").toFile(), "b.xlsx");
		assertTrue(new ExcelFileOperation().writeExcelFileInfo(f.getPath(), "parts", new String[][] { { "id" }, { "P1" } }));
		try (InputStream in = new FileInputStream(f)) {
			// Only the name argument carries the upper-case suffix; the file on disk is still
			// b.xlsx.
			assertEquals("P1", ExcelDocumentUtils.readExcelDocument("B.XLSX", in).get(0).getDataSet().get(1)[0]);
		}
		try (InputStream in = new FileInputStream(f)) {
			// Two rows: the header "id" and the data row "P1".
			assertEquals(2, com.taltatro.client.ui.excel.ExcelDocumentUtils.readExcelDocument("B.XLSX", in).get(0).getDataSet().size());
		}
	}
}
