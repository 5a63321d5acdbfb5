/*
 * Converts between Excel workbooks and lists of SheetDataSet, where each sheet's rows are plain
 * String arrays. Writing picks HSSF for .xls or XSSF for .xlsx from the file name's suffix, fills
 * cells with string values and saves the workbook to a file. Reading opens a stream or file
 * through getWorkbook, walks every sheet and row, and turns each cell into right-trimmed text
 * through ExcelFileOperation.getCellValue. The two readers differ only in how they treat missing
 * rows and rows whose first cell is blank.
 */
package com.taltatro.client.ui.excel;

import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.utils.excel.SheetDataSet;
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

    public static void writeExcelDocument(String path, String name,
            List<SheetDataSet> sheetDataSet) throws PLException, IOException {
        // makeWorkbook checks the suffix case-sensitively, so a name ending in ".XLSX" gets null
        // here even though getWorkbook would accept it when reading.
        Workbook workBook = makeWorkbook(name);
        for (int i = 0; i < sheetDataSet.size(); i++) {
            // createSheet appends at index i, so the setSheetName call below names the sheet just
            // created.
            Sheet sheet = workBook.createSheet();
            SheetDataSet dataSet = sheetDataSet.get(i);
            workBook.setSheetName(i, dataSet.getSheet());
            List<String[]> rowDataSet = dataSet.getDataSet();
            for (int j = 0; j < rowDataSet.size(); j++) {
                Row row = sheet.getRow(j);
                if (row == null) {
                    row = sheet.createRow(j);
                }
                String[] rowData = rowDataSet.get(j);
                for (int k = 0; k < rowData.length; k++) {
                    Cell cell = row.getCell(k);
                    if (cell == null) {
                        cell = row.createCell(k);
                    }
                    cell.setCellValue(rowData[k]);
                }
            }
        }
        FileOutputStream fileOutputStream = makeFileOutputStream(path, name);
        workBook.write(fileOutputStream);
        fileOutputStream.close();
    }

    /**
     * Same as the three-argument reader with isDelNullRow false, so rows that do not exist in the
     * sheet are left out of the result.
     */
    public static List<SheetDataSet> readExcelDocument(String name,
            InputStream fileInputStream) throws PLException, IOException {
        return readExcelDocument(name, fileInputStream, false);
    }

    /**
     * 从文件流中读取excel返回SheetDataSet，目前只能读取以下2种任意一种格式的Excel:
     * 1.Excel 工作簿(*.xlsx) 2.Excel 97-2003 工作簿(*.xls)。
     *
     * @param name            文件名
     * @param fileInputStream 文件流
     * @param isDelNullRow    为true时空行以空数组加入结果
     * @throws PLException
     * @throws IOException
     */
    public static List<SheetDataSet> readExcelDocument(String name,
            InputStream fileInputStream, boolean isDelNullRow) throws PLException, IOException {
        InputStream bufferInputStream = getBufferInputStream(fileInputStream);
        Workbook workBook = getWorkbook(fileInputStream, bufferInputStream,
                name);
        // maxRow is the widest row seen so far and is never reset between sheets. For rows with 3,
        // 5 and 2 cells the arrays have lengths 3, 5 and 5, and the last one ends with "" padding.
        int maxRow = 0;
        List<SheetDataSet> dataSet = new ArrayList<SheetDataSet>();
        for (int i = 0; i < workBook.getNumberOfSheets(); i++) {
            Sheet sheet = workBook.getSheetAt(i);
            SheetDataSet sheetDataSet = new SheetDataSet();
            sheetDataSet.setSheet(sheet.getSheetName());
            dataSet.add(sheetDataSet);
            // getLastRowNum is a zero-based index, so the loop uses <= to reach the last row.
            for (int j = 0; j <= sheet.getLastRowNum(); j++) {
                Row rowDataSet = sheet.getRow(j);
                if (rowDataSet != null) {
                    int currentcolumnSize = rowDataSet.getLastCellNum();
                    if (maxRow < currentcolumnSize) {
                        maxRow = currentcolumnSize;
                    }
                    String[] values = new String[maxRow];
                    Arrays.fill(values, "");
                    boolean hasValue = false;
                    // POI returns -1 from getLastCellNum for a row with no cells. The loop then
                    // does not run and hasValue stays false, so such a row is dropped whatever
                    // isDelNullRow says.
                    for (int k = 0; k < rowDataSet.getLastCellNum(); k++) {
                        String value = getCellValue(k, rowDataSet);
                        values[k] = rightTrim(value);
                        hasValue = true;
                    }
                    if (hasValue) {
                        sheetDataSet.getDataSet().add(values);
                    }
                } else if (isDelNullRow) {
                    sheetDataSet.getDataSet().add(new String[0]);
                }
            }
        }
        // Closing the buffered wrapper also closes the caller's stream beneath it.
        bufferInputStream.close();
        return dataSet;
    }

    /**
     * 用于可以读取以下2种任意一种格式的Excel: 1.Excel 工作簿(*.xlsx) 2.Excel 97-2003 工作簿(*.xls)。
     * 首列为空的行不读取。
     *
     * @param path 文件路径
     * @param name 文件名
     * @throws PLException
     * @throws IOException
     */
    public static List<SheetDataSet> readExcelDocument(String path, String name)
            throws PLException, IOException {
        FileInputStream fileInputStream = getFileInputStream(path, name);
        InputStream bufferInputStream = getBufferInputStream(fileInputStream);
        Workbook workBook = getWorkbook(fileInputStream, bufferInputStream,
                name);
        int maxRow = 0;
        List<SheetDataSet> dataSet = new ArrayList<SheetDataSet>();
        for (int i = 0; i < workBook.getNumberOfSheets(); i++) {
            Sheet sheet = workBook.getSheetAt(i);
            SheetDataSet sheetDataSet = new SheetDataSet();
            sheetDataSet.setSheet(sheet.getSheetName());
            dataSet.add(sheetDataSet);
            for (int j = 0; j <= sheet.getLastRowNum(); j++) {
                Row rowDataSet = sheet.getRow(j);
                if (rowDataSet != null) {
                    int currentcolumnSize = rowDataSet.getLastCellNum();
                    if (maxRow < currentcolumnSize) {
                        maxRow = currentcolumnSize;
                    }
                    String[] values = new String[maxRow];
                    Arrays.fill(values, "");
                    boolean hasValue = false;
                    for (int k = 0; k < rowDataSet.getLastCellNum(); k++) {
                        String value = getCellValue(k, rowDataSet);
                        // A blank first cell stops the row before hasValue is set, so the whole
                        // row is skipped, not stored as an array of "".
                        if (k == 0 && value.trim().equals("")) {
                            break;
                        }
                        values[k] = rightTrim(value);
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

    private static Workbook makeWorkbook(String name) throws PLException {
        Workbook workBook = null;
        // Any suffix other than exactly ".xls" or ".xlsx" leaves the workbook null.
        if (getSuffix(name).equals(".xls")) {
            workBook = new HSSFWorkbook();
        } else if (getSuffix(name).equals(".xlsx")) {
            workBook = new XSSFWorkbook();
        }
        return workBook;
    }

    private static FileOutputStream makeFileOutputStream(String path,
            String name) throws PLException, FileNotFoundException {
        return new FileOutputStream(new File(path, name));
    }

    private static FileInputStream getFileInputStream(String path, String name)
            throws PLException, FileNotFoundException {
        // File(path, name) joins the directory and file name, so path must be the folder and name
        // must keep its extension for the suffix checks.
        File xlsFile = new File(path, name);
        return new FileInputStream(xlsFile);
    }

    private static BufferedInputStream getBufferInputStream(
            InputStream fileInputStream) throws PLException {
        return new BufferedInputStream(
                fileInputStream);
    }

    private static String getCellValue(int column, Row row) {
        return ExcelFileOperation.getCellValue(row.getCell(column));
    }

    @SuppressWarnings("resource")
    private static Workbook getWorkbook(InputStream fileInputStream,
            InputStream bufferInputStream, String name) throws PLException,
            IOException {
        Workbook workBook = null;
        // The .xls branch reads from the buffered stream through a POIFSFileSystem. The .xlsx
        // branch reads the raw stream directly and leaves the buffered wrapper unused. Any other
        // suffix returns null.
        if (getSuffix(name).equalsIgnoreCase(".xls")) {
            POIFSFileSystem fileSystem = new POIFSFileSystem(bufferInputStream);
            workBook = new HSSFWorkbook(fileSystem);
        } else if (getSuffix(name).equalsIgnoreCase(".xlsx")) {
            workBook = new XSSFWorkbook(fileInputStream);
        }
        return workBook;
    }

    private static String getSuffix(String name) {
        // The substring starts at the last dot, so "report.v2.xlsx" gives ".xlsx". A name without
        // a dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        int index = name.lastIndexOf(".");
        return name.substring(index, name.length());
    }

    private static String rightTrim(String value) {
        if (value == null) {
            return "";
        }
        int len = value.length();
        // Only the space character is stripped, and only at the end: "ab  " shrinks len from 4 to
        // 2 and returns "ab", while leading spaces and tabs stay. An all-space value becomes "".
        while (len - 1 >= 0) {
            if (value.charAt(len - 1) != ' ') {
                break;
            }
            len--;
        }
        return value.substring(0, len);
    }

    public static void main(String[] args) throws IOException {
        try {
            // Reads every sheet of an .xlsx file with the rule that skips rows whose first cell is
            // blank, then writes the result to a second .xlsx file in the same folder.
            List<SheetDataSet> sheetDataSet = readExcelDocument("D:\\",
                    "a.xlsx");
            writeExcelDocument("D:\\", "b.xlsx", sheetDataSet);
        } catch (VCIError e) {
            e.printStackTrace();
        }
    }

}
