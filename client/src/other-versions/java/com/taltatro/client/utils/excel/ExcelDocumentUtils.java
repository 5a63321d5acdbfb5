/*
 * Converts between Excel workbooks and lists of SheetDataSet, each holding a sheet name and rows
 * of strings. The file suffix picks the format: .xls uses HSSF through a POIFS file system, .xlsx
 * uses XSSF. Writing creates one sheet per data set and fills cells as text; reading turns every
 * sheet into a data set of right-trimmed cell strings and skips or keeps missing rows depending on
 * the overload. Files are addressed as path, a backslash, then name.
 */
package com.taltatro.client.utils.excel;

import com.taltatro.client.ui.excel.ExcelFileOperation;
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

/**
 * Excel文档读写工具类
 */
public class ExcelDocumentUtils {
	/**
	 * 写入Excel文件
	 * @param path 文件路径
	 * @param name 文件名称
	 * @param sheetDataSet Sheet数据集合
	 */
	public static void writeExcelDocument(String path,String name,List<SheetDataSet> sheetDataSet) throws VCIError, IOException {
		// One sheet is created per data set in list order, so sheet index m matches data set m
		// when it is renamed below.
		Workbook workBook = makeWorkbook(name);
		for(int m = 0;m < sheetDataSet.size();m++) {
			Sheet sheet = workBook.createSheet();
			SheetDataSet dataSet = sheetDataSet.get(m);
			workBook.setSheetName(m, dataSet.getSheet());
			List<String[]>  rowDataSet = dataSet.getDataSet();
			for(int i = 0;i < rowDataSet.size();i++) {
				// A fresh sheet has no rows, so getRow returns null and a row is created; every
				// cell is written as a string, numbers included.
				Row row = sheet.getRow(i);
				if(row == null) {
					row = sheet.createRow(i);
				}
				String[] rowData = rowDataSet.get(i);
				for(int j = 0;j < rowData.length;j++) {
					Cell cell = row.getCell(j);
					if(cell == null) {
						cell = row.createCell(j);
					}
					cell.setCellValue(rowData[j]);
				}
			}
		}
		// The output file is created only after the whole workbook is built in memory.
		FileOutputStream fileOutputStream = makeFileOutputStream(path, name);
		workBook.write(fileOutputStream);
		fileOutputStream.close();
	}
	/**
	 * 读取Excel文件
	 * @param name 文件名称
	 * @param fileInputStream 文件输入流
	 * @return
	 * @throws VCIError
	 * @throws IOException
	 */
	public static List<SheetDataSet> readExcelDocument(String name,InputStream fileInputStream) throws VCIError, IOException {
		// Keeps the default of dropping rows missing from the sheet.
		return readExcelDocument(name,fileInputStream,false);
	}

	/**
	 * 读取Excel文件
	 * @param name 文件名称
	 * @param fileInputStream 文件输入流
	 * @param isDelNullRow true:空行以空数组保留,false:空行跳过
	 * @return
	 * @throws VCIError
	 * @throws IOException
	 */
	public static List<SheetDataSet> readExcelDocument(String name,InputStream fileInputStream,boolean isDelNullRow) throws VCIError, IOException{
		InputStream bufferInputStream = getBufferInputStream(fileInputStream);
		// For .xls the buffered stream is read and for .xlsx the raw one.
		Workbook workBook = getWorkbook(fileInputStream, bufferInputStream,name);
		// maxRow is the widest row seen so far and only grows, across sheets too, so each row
		// array is at least that wide: after a 5-cell row, a later 3-cell row becomes 5 strings
		// with the last two "".
		int maxRow=0;
		List<SheetDataSet> dataSet = new ArrayList<SheetDataSet>();
		for(int k = 0;k < workBook.getNumberOfSheets();k++) {
			Sheet sheet = workBook.getSheetAt(k);
			SheetDataSet sheetDataSet = new SheetDataSet();
			sheetDataSet.setSheet(sheet.getSheetName());
			dataSet.add(sheetDataSet);
			for(int i = 0;i <= sheet.getLastRowNum();i++) {
				Row rowDataSet = sheet.getRow(i);
				if(rowDataSet!=null)
				{
					int currentcolumnSize=rowDataSet.getLastCellNum();
					if(maxRow<currentcolumnSize)
					{
						maxRow=currentcolumnSize;
					}

					String[] values = new String[maxRow];
					Arrays.fill(values, "");
					boolean hasValue = false;
					// getLastCellNum is one past the last cell index, and -1 for a row with no
					// cells, in which case the loop never runs and hasValue stays false.
					for(int j = 0;j < rowDataSet.getLastCellNum();j++) {
						String value = getCellValue(j, rowDataSet);
						values[j] = rightTrim(value);
						hasValue = true;
					}
					if(hasValue){
						sheetDataSet.getDataSet().add(values);
					}
				}
				else if(isDelNullRow) {
					sheetDataSet.getDataSet().add(new String[]{});
				}
			}
		}
		// Closing the buffered stream also closes the caller's stream it wraps.
		bufferInputStream.close();
		return dataSet;
	}

	/**
	 * 读取Excel文件
	 * @param path 文件路径
	 * @param name 文件名称
	 * @return
	 */
	public static List<SheetDataSet> readExcelDocument(String path,String name) throws VCIError, IOException {
		// Works like the stream reader with isDelNullRow false, except that a row whose first cell
		// is blank after trim is dropped whole: for cells "", "x" the loop breaks before hasValue
		// is set.
		FileInputStream fileInputStream = getFileInputStream(path, name);
		InputStream bufferInputStream = getBufferInputStream(fileInputStream);
		Workbook workBook = getWorkbook(fileInputStream, bufferInputStream,name);
		int maxRow=0;
		List<SheetDataSet> dataSet = new ArrayList<SheetDataSet>();
		for(int k = 0;k < workBook.getNumberOfSheets();k++) {
			Sheet sheet = workBook.getSheetAt(k);
			SheetDataSet sheetDataSet = new SheetDataSet();
			sheetDataSet.setSheet(sheet.getSheetName());
			dataSet.add(sheetDataSet);
			for(int i = 0;i <= sheet.getLastRowNum();i++) {
				Row rowDataSet = sheet.getRow(i);
				if(rowDataSet!=null)
				{
					int currentcolumnSize=rowDataSet.getLastCellNum();
					if(maxRow<currentcolumnSize)
					{
						maxRow=currentcolumnSize;
					}

					String[] values = new String[maxRow];
					Arrays.fill(values, "");
					boolean hasValue = false;
					for(int j = 0;j < rowDataSet.getLastCellNum();j++) {
						String value = getCellValue(j, rowDataSet);
						if(j == 0 && value.trim().equals("")){
							break;
						}
						values[j] = rightTrim(value);
						hasValue = true;
					}
					if(hasValue){
						sheetDataSet.getDataSet().add(values);
					}
				}
			}
		}
		bufferInputStream.close();
		return dataSet;
	}

	private static Workbook makeWorkbook(String name) throws VCIError {
		Workbook workBook = null;
		// Unlike getWorkbook, the suffix match here is case-sensitive.
		if(getSuffix(name).equals(".xls")){
			workBook = new HSSFWorkbook();
		}else if(getSuffix(name).equals(".xlsx")){
			workBook = new XSSFWorkbook();
		}
		return workBook;
	}

	private static FileOutputStream makeFileOutputStream(String path,String name) throws VCIError, FileNotFoundException {
		// Creates or truncates the file at path, a backslash, then name.
		FileOutputStream fileOutputStream = new FileOutputStream(path+"\\"+name);
		return fileOutputStream;
	}

	private static FileInputStream getFileInputStream(String path,String name) throws VCIError, FileNotFoundException {
		File xlsFile = new File(path+"\\"+name);
		FileInputStream fileInputStream = new FileInputStream(xlsFile);
		return fileInputStream;
	}

	private static BufferedInputStream getBufferInputStream(InputStream fileInputStream) throws VCIError {
		BufferedInputStream bufferInputStream = new BufferedInputStream(fileInputStream);
		return bufferInputStream;
	}

	private static String getCellValue(int column,Row row) {
		// row.getCell returns null for an absent cell, and that null is passed on to
		// ExcelFileOperation.getCellValue as is.
		return ExcelFileOperation.getCellValue(row.getCell(column));
	}

	private static Workbook getWorkbook(InputStream fileInputStream,InputStream bufferInputStream,String name) throws VCIError, IOException {
		Workbook workBook = null;
		if(getSuffix(name).equalsIgnoreCase(".xls")) {
			POIFSFileSystem fileSystem = new POIFSFileSystem(bufferInputStream);
			workBook = new HSSFWorkbook(fileSystem);
		}else if(getSuffix(name).equalsIgnoreCase(".xlsx")) {
			workBook = new XSSFWorkbook(fileInputStream);
		}
		return workBook;
	}


	private static String getSuffix(String name) {
		int index = name.lastIndexOf(".");
		// Throws if name has no dot, since lastIndexOf returns -1; the suffix keeps its case.
		return name.substring(index,name.length());
	}

	//--------------------------------------字符串右侧空格去掉---------------------------------
	private static String rightTrim(String value){
		// Only trailing ' ' characters are removed, not tabs: "ab  " becomes "ab", "ab \t" stays
		// unchanged, and null becomes "".
		if ( value == null ) {
			return "";
		}
		int length = value.length();
		for( int i = length - 1 ; i >= 0 ;i--) {
			if ( value.charAt(i) != ' ') {
				break;
			}
			length--;
		}
		return value.substring(0,length);
	}

	public static void main(String[] args) throws IOException {
		List<SheetDataSet> sheetDataSet;
		try {
			// A round trip: reads every sheet of one file and writes the same data to a new .xlsx
			// in the same directory.
			sheetDataSet = readExcelDocument("D:\\", "a.xlsx");
			writeExcelDocument("D:\\", "b.xlsx", sheetDataSet);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
}
