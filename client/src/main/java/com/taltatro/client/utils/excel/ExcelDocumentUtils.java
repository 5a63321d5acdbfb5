/*
 * Converts between Excel workbooks and lists of SheetDataSet, one per sheet, where each sheet
 * holds its rows as String arrays. Writing builds an HSSF or XSSF workbook, chosen by file suffix,
 * fills text cells and saves the workbook to path/name. Reading parses a file or a stream by
 * suffix and walks each sheet row by row through getCellValue and rightTrim into arrays padded
 * with empty strings. The two read variants differ in how they treat missing rows and rows whose
 * first cell is blank.
 */
package com.taltatro.client.utils.excel;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelDocumentUtils {

	/**
	 * 创建excel文档方法
	 * @Title: writeExcelDocument
	 * @param path   本地地址(如：C:\\ D:\\)
	 * @param name   文件名(如：b.xls)
	 * @param sheetDataSet  sheet内容集合
	 * @throws PLException
	 * @throws IOException
	 * void
	 */
	public static void writeExcelDocument(String path, String name, List<SheetDataSet> sheetDataSet) throws PLException, IOException {
		// 创建对应excel的对象
		Workbook workBook = makeWorkbook(name);
		// createSheet appends, so the index passed to setSheetName is always that of the sheet
		// just created.
		for (int sheetIndex = 0; sheetIndex < sheetDataSet.size(); sheetIndex++) {
			// 创建sheet对象
			Sheet sheet = workBook.createSheet();
			SheetDataSet dataSet = sheetDataSet.get(sheetIndex);
			workBook.setSheetName(sheetIndex, dataSet.getSheet());
			// sheet多行内容的集合
			List<String[]> rowDataSet = dataSet.getDataSet();
			for (int rowIndex = 0; rowIndex < rowDataSet.size(); rowIndex++) {
				// 创建row对象
				Row row = sheet.getRow(rowIndex);
				if (row == null) {
					row = sheet.createRow(rowIndex);
				}
				// 一行的内容
				String[] rowData = rowDataSet.get(rowIndex);
				// Row lengths may differ; each row gets exactly as many string cells as its array
				// has.
				for (int columnIndex = 0; columnIndex < rowData.length; columnIndex++) {
					// 创建cell对象
					Cell cell = row.getCell(columnIndex);
					if (cell == null) {
						cell = row.createCell(columnIndex);
					}
					// 填入内容
					cell.setCellValue(rowData[columnIndex]);
				}
			}
		}
		// The file is opened only after the workbook is fully built, so a failure while filling
		// cells leaves no file behind.
		FileOutputStream fileOutputStream = makeFileOutputStream(path, name);
		workBook.write(fileOutputStream);
		fileOutputStream.close();
	}

	public static java.util.List<com.taltatro.client.utils.excel.SheetDataSet> readExcelDocument(String name,
			InputStream fileInputStream) throws PLException, IOException {
		// Passes isDelNullRow as false, so rows absent from the sheet are skipped rather than kept
		// as empty arrays.
		return readExcelDocument(name, fileInputStream, false);
	}

	public static java.util.List<com.taltatro.client.utils.excel.SheetDataSet> readExcelDocument(String name,
			InputStream fileInputStream, boolean isDelNullRow) throws PLException, IOException {
		// getWorkbook receives both the raw stream and the buffered stream and picks which one to
		// parse by suffix.
		InputStream bufferInputStream = getBufferInputStream(fileInputStream);
		Workbook workBook = getWorkbook(fileInputStream, bufferInputStream, name);
		// maxRow holds the widest row seen so far across all sheets, so no row array is shorter
		// than an earlier one. Example: rows with 5, 3 and then 7 cells give arrays of lengths 5,
		// 5 and 7, with the unused slots left as empty strings.
		int maxRow = 0;
		// 多个sheet的集合
		List<SheetDataSet> dataSet = new ArrayList<SheetDataSet>();
		// 获取多个sheet填入集合
		for (int sheetIndex = 0; sheetIndex < workBook.getNumberOfSheets(); sheetIndex++) {
			Sheet sheet = workBook.getSheetAt(sheetIndex);
			SheetDataSet sheetDataSet = new SheetDataSet();
			sheetDataSet.setSheet(sheet.getSheetName());
			dataSet.add(sheetDataSet);
			// 循环sheet行 填入多行的集合
			for (int rowIndex = 0; rowIndex <= sheet.getLastRowNum(); rowIndex++) {
				Row rowDataSet = sheet.getRow(rowIndex);
				if (rowDataSet != null) {
					// 当前行的列数
					int currentcolumnSize = rowDataSet.getLastCellNum();
					// A row with no cells reports -1, which never raises maxRow and runs the
					// column loop zero times, so hasValue stays false and the row is dropped.
					if (maxRow < currentcolumnSize) {
						maxRow = currentcolumnSize;
					}
					// sheet的一行内容
					String[] values = new String[maxRow];
					Arrays.fill(values, "");
					boolean hasValue = false;
					for (int columnIndex = 0; columnIndex < rowDataSet.getLastCellNum(); columnIndex++) {
						// 获取单元格对象的值
						String value = getCellValue(columnIndex, rowDataSet);
						// 保留每一行的数据
						values[columnIndex] = rightTrim(value);
						// hasValue becomes true at the first column even if every cell is blank,
						// so any row that has cells is kept.
						hasValue = true;
					}
					if (hasValue) {
						sheetDataSet.getDataSet().add(values);
					}
				} else {
					// With the flag set, a missing row is stored as a zero-length array, so list
					// positions match sheet row numbers.
					if (isDelNullRow) {
						sheetDataSet.getDataSet().add(new String[0]);
					}
				}
			}
		}
		// Closing the buffered stream also closes the stream the caller passed in.
		bufferInputStream.close();
		return dataSet;
	}

	/**
	 * 读取excel文档方法
	 * @Title: readExcelDocument
	 * @param path    读取文件本地地址
	 * @param name    读取文件名
	 * @return
	 * @throws PLException
	 * @throws IOException
	 * List<SheetDataSet>
	 */
	public static List<SheetDataSet> readExcelDocument(String path, String name) throws PLException, IOException {
		FileInputStream fileInputStream = getFileInputStream(path, name);
		InputStream bufferInputStream = getBufferInputStream(fileInputStream);
		Workbook workBook = getWorkbook(fileInputStream, bufferInputStream, name);
		int maxRow = 0;
		// 多个sheet的集合
		List<SheetDataSet> dataSet = new ArrayList<SheetDataSet>();

		// 获取多个sheet填入集合
		for (int sheetIndex = 0; sheetIndex < workBook.getNumberOfSheets(); sheetIndex++) {
			Sheet sheet = workBook.getSheetAt(sheetIndex);
			SheetDataSet sheetDataSet = new SheetDataSet();
			sheetDataSet.setSheet(sheet.getSheetName());
			dataSet.add(sheetDataSet);
			// 循环sheet行 填入多行的集合
			for (int rowIndex = 0; rowIndex <= sheet.getLastRowNum(); rowIndex++) {
				Row rowDataSet = sheet.getRow(rowIndex);
				// Missing rows are skipped with no placeholder here, so list positions can differ
				// from sheet row numbers.
				if (rowDataSet != null) {
					// 当前行的列数
					int currentcolumnSize = rowDataSet.getLastCellNum();
					if (maxRow < currentcolumnSize) {
						maxRow = currentcolumnSize;
					}
					// sheet的一行内容
					String[] values = new String[maxRow];
					Arrays.fill(values, "");
					boolean hasValue = false;
					for (int columnIndex = 0; columnIndex < rowDataSet.getLastCellNum(); columnIndex++) {
						// 获取单元格对象的值
						String value = getCellValue(columnIndex, rowDataSet);
						// 判断第一列的是否为空，是跳出，保证数据准确
						if (columnIndex == 0 && value.trim().equals("")) {
							break;
						}
						// 保留每一行的数据
						values[columnIndex] = rightTrim(value);
						hasValue = true;
					}
					if (hasValue) {
						sheetDataSet.getDataSet().add(values);
					}
				}
			}
		}
		bufferInputStream.close();
		return dataSet;
	}

	/**
	 * 按文件后缀创建对应的excel对象方法
	 * @Title: makeWorkbook
	 * @param name
	 * @return
	 * @throws PLException
	 * Workbook
	 */
	private static Workbook makeWorkbook(String name) throws PLException {
		Object workbook = null;
		// The suffix check here is case-sensitive, unlike the one in getWorkbook; any other suffix
		// leaves workbook null.
		if (getSuffix(name).equals(".xls")) {
			workbook = new HSSFWorkbook();
		} else if (getSuffix(name).equals(".xlsx")) {
			workbook = new XSSFWorkbook();
		}
		return (Workbook) workbook;
	}

	/**
	 * 生产文件输出流方法
	 * @Title: makeFileOutputStream
	 * @param path
	 * @param name
	 * @return
	 * @throws PLException
	 * @throws FileNotFoundException
	 * FileOutputStream
	 */
	private static FileOutputStream makeFileOutputStream(String path, String name)
			throws PLException, FileNotFoundException {
		return new FileOutputStream(new File(path, name));
	}

	/**
	 * 从磁盘获取excel文件方法
	 * @Title: getFileInputStream
	 * @param path
	 * @param name
	 * @return
	 * @throws PLException
	 * @throws FileNotFoundException
	 * FileInputStream
	 */
	private static FileInputStream getFileInputStream(String path, String name) throws PLException, FileNotFoundException {
		File excelFile = new File(path, name);
		return new FileInputStream(excelFile);
	}

	/**
	 * 创建缓冲流方法
	 * @Title: getBufferInputStream
	 * @param fileInputStream
	 * @return
	 * @throws PLException
	 * BufferedInputStream
	 */
	private static BufferedInputStream getBufferInputStream(InputStream fileInputStream) throws PLException {
		return new BufferedInputStream(fileInputStream);
	}

	/**
	 * 获取单元格值方法
	 * @Title: getCellValue
	 * @param column
	 * @param row
	 * @return
	 * String
	 */
	private static String getCellValue(int column, Row row) {
		// row.getCell returns null where the row has a gap, and that null is passed on unchanged.
		return ExcelFileOperation.getCellValue(row.getCell(column));
	}

	/**
	 * 获取相对应excel的对象方法
	 * @Title: getWorkbook
	 * @param fileInputStream   读文件
	 * @param bufferInputStream  缓冲文件
	 * @param name
	 * @return
	 * @throws PLException
	 * @throws IOException
	 * Workbook
	 */
	private static Workbook getWorkbook(InputStream fileInputStream, InputStream bufferInputStream, String name)
			throws PLException, IOException {
		Object workbook = null;
		if (getSuffix(name).equalsIgnoreCase(".xls")) {
			// .xls data is parsed through a POIFSFileSystem over the buffered stream, while .xlsx
			// data is read by XSSFWorkbook from the raw stream; both wrap the same source, so only
			// one of the two streams is consumed.
			POIFSFileSystem fileSystem = new POIFSFileSystem(bufferInputStream);
			workbook = new HSSFWorkbook(fileSystem);
		} else if (getSuffix(name).equalsIgnoreCase(".xlsx")) {
			workbook = new XSSFWorkbook(fileInputStream);
		}
		return (Workbook) workbook;
	}

	/**
	 * 获取excel文件类型方法
	 * @Title: getSuffix
	 * @param name  接收的为文件名
	 * @return
	 * String
	 */
	private static String getSuffix(String name) {
		int index = name.lastIndexOf(".");
		// The suffix keeps the dot and its case; a name with no dot throws
		// StringIndexOutOfBoundsException.
		return name.substring(index, name.length());
	}

	/**
	 * 取出单元格值后时会有空格，对其进行处理
	 * @Title: rightTrim
	 * @param value  捕获的单元格值
	 * @return
	 * String
	 */
	private static String rightTrim(String value) {
		if (value == null) {
			return "";
		}

		int length = value.length();
		// Only trailing space characters are cut, while tabs and leading spaces stay. Example: "ab
		// " starts with length 4, the loop stops at 'b' with length 2, and the method returns
		// "ab".
		for (int i = length - 1; i >= 0 && value.charAt(i) == ' '; i--) {
			length--;
		}
		return value.substring(0, length);
	}

	/**
	 * Round-trips a workbook by reading one .xlsx file and writing its sheet data to another .xlsx
	 * file in the same folder.
	 */
	public static void main(String[] args) throws IOException {
		try {
			// 内容读取测试
			List<SheetDataSet> sheetDataSet = ExcelDocumentUtils.readExcelDocument("D:\\", "a.xlsx");
			// 内容创建测试
			ExcelDocumentUtils.writeExcelDocument("D:\\", "b.xlsx", sheetDataSet);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
}
