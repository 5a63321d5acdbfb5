/*
 * Imports query templates from an .xls workbook chosen in a file dialog. impExcel reads the first
 * sheet, treats row 0 as column titles, and passes each later row to parse2QT, which maps cells to
 * QTInfo fields by title. Two columns name files beside the workbook, and readFile loads their
 * text. Each template whose name the server does not already hold is then saved. The fileName
 * field links the steps: impExcel sets it before parsing, and parse2QT reads it to find the
 * workbook's folder.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ImpQT {

	/**
	 * Absolute path of the chosen workbook, always ending in ".xls"; parse2QT resolves template
	 * files against its parent folder.
	 */
	private String fileName;

	/**
	 * Returns true once the sheet is parsed and every new template is saved. Returns false when
	 * the dialog is cancelled or any step throws; templates saved before the failure stay saved.
	 */
	public boolean impExcel() {
		JFileChooser jf = new JFileChooser();
		jf.setDialogTitle("打开");
		// Removes the chooser's current default filter, so the xls filter added next is the only
		// one offered.
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "xls";
			}

			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().endsWith(".xls")) {
					return true;
				} else {
					return false;
				}
			}
		});
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			File selectedFile = jf.getSelectedFile();
			fileName = selectedFile.getAbsolutePath();
			// A typed name without the extension gets it appended, so "qt" opens "qt.xls".
			if (!fileName.endsWith(".xls")) {
				fileName = fileName + ".xls";
			}
			FileInputStream fin = null;
			try {
				List<QTInfo> qts = new ArrayList<QTInfo>();
				fin = new FileInputStream(fileName);
				HSSFWorkbook workbook = new HSSFWorkbook(fin);
				HSSFSheet sheet = workbook.getSheetAt(0);
				HSSFRow titleRow = sheet.getRow(0);
				// getLastRowNum is the zero-based index of the last row, hence "<=". A missing row
				// comes back null and yields no template.
				for (int i = 1; i <= sheet.getLastRowNum(); i++) {
					HSSFRow row = sheet.getRow(i);
					QTInfo qt = parse2QT(row, titleRow);
					if (qt != null) {
						qts.add(qt);
					}
				}
				System.out.println(qts.size());
				for(QTInfo qt:qts){
					// Names already on the server are skipped, not overwritten.
					boolean isExist = ServiceProvider.getOMDService().getQTDService().isExistsQT(qt.qtName);
					if(!isExist){
						ServiceProvider.getOMDService().getQTDService().saveQT(qt);
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception re) {
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when every cell of the row is blank, and ignores columns with other titles.
	 * Each title cell up to getLastCellNum must exist and hold text, otherwise the lookup throws
	 * and the whole import stops.
	 */
	private QTInfo parse2QT(HSSFRow row, HSSFRow titleRow) {
		QTInfo qt = null;
		File selFile = new File(fileName);
		String parentPath = selFile.getParent();
		for (int i = 0; i < titleRow.getLastCellNum(); i++) {
			String title = titleRow.getCell(i).getStringCellValue();
			String value = (row == null || row.getCell(i) == null) ? null : row.getCell(i).toString();
			if (value != null && value.trim().length() != 0) {
				if (qt == null) {
					qt = new QTInfo();
				}
				if (title.equals("模板名称")) {
					qt.qtName = value.trim();
				} else if (title.equals("业务类型")) {
					qt.btmName = value.trim();
				} else if (title.equals("查询模板级别")) {
					// A numeric cell's text such as "2.0" parses to 2.0 and is cast to the short
					// 2.
					qt.levelFlag = (short) Double.parseDouble(value.trim());
				} 
				//根据文件路径读取文件内容
				 else if (title.equals("查询模板")) {
						// The cell holds a file name relative to the workbook's folder, with or
						// without a leading separator such as ExpQTDialog's "/clob_files/...".
						qt.qtText = readFile(new File(parentPath, value.trim()).getPath());
				} else if (title.equals("查询模板界面")) {
					// The file is resolved in the same way as the template column; an unreadable
					// file gives empty text rather than failing the row.
					qt.qtUIText = readFile(new File(parentPath, value.trim()).getPath());
				 }
				else if (title.equals("创建人")) {
					qt.creator = value.trim();
				} else if (title.equals("创建时间")) {
					// A numeric cell reads as text with a decimal part, such as "42.0", so the
					// text is parsed as a number; a non-numeric time aborts the import.
					qt.createTime = (long) Double.parseDouble(value.trim());
				}
			}
		}
		return qt;
	}
	
	/**
	 * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset.
	 * Returns "" when the file cannot be opened or read.
	 */
	private String readFile(String filePath){
		FileInputStream fin = null;
		try{
			byte[] arr = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			fin = new FileInputStream(filePath);
			while((len = fin.read(arr)) > 0){
				bout.write(arr,0,len);
			}
			return new String(bout.toByteArray());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fin != null){
				try{
					fin.close();
				}catch(Exception e){
				}
			}
		}
		return "";
	}
}
