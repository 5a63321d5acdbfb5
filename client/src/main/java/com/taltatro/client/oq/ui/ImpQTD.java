/*
 * Imports query template definitions (QTD) from an .xls workbook chosen in a file dialog,
 * following the same flow as the template import. The first sheet's row 0 gives column titles, and
 * each later row becomes a QTD through parse2QTD. parse2QTD reads cells through cellValue, which
 * writes whole numbers without a decimal part. Definitions whose names already exist on the server
 * are skipped; the rest are added.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.omd.qtm.QTD;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ImpQTD {

	/**
	 * Returns true after every new definition is added; false on cancel or on any exception, with
	 * earlier additions kept.
	 */
	public boolean impExcel(){
		JFileChooser jf = new JFileChooser();
		jf.setDialogTitle("打开");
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
			String fileName = selectedFile.getAbsolutePath();
			if(!fileName.endsWith(".xls")){
				fileName = fileName + ".xls";
			}
			FileInputStream fin = null;
			try{
				List<QTD> qtds = new ArrayList<QTD>();
				fin = new FileInputStream(fileName);
				HSSFWorkbook workbook = new HSSFWorkbook(fin);
				HSSFSheet sheet = workbook.getSheetAt(0);
				HSSFRow titleRow = sheet.getRow(0);
				// Row 0 is the title row. Null rows produce no definition.
				for(int i=1;i<=sheet.getLastRowNum();i++){
					HSSFRow row = sheet.getRow(i);
					QTD qtd = parse2QTD(row,titleRow);
					if(qtd != null){
						qtds.add(qtd);
					}
				}
				System.out.println(qtds.size());
				for(QTD qtd : qtds){
					boolean isExist = ServiceProvider.getOMDService().getQTDService().isExistsQTD(qtd.name);
					if(!isExist){
						ServiceProvider.getOMDService().getQTDService().addQTD(qtd);
					}
				}
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(fin != null){
					try{
						fin.close();
					}catch(Exception re){}
				}
			}
		}
		return false;
	}	
	
	/**
	 * Returns null for a row whose cells are all blank. Numeric cells are read as their number in
	 * text form.
	 */
	private QTD parse2QTD(HSSFRow row, HSSFRow titleRow){
		QTD qtd = null;
		for(int i=0;i<titleRow.getLastCellNum();i++){
			String title = titleRow.getCell(i).getStringCellValue();
			String value = cellValue(row, i);
			if(value != null && value.trim().length() != 0){
				if(qtd == null){
					qtd = new QTD();
				}
				if(title.equals("模板定义名称")){
					qtd.name = value.trim();
				}else if(title.equals("业务类型")){
					qtd.btmName = value.trim();
				}else if(title.equals("链接类型")){
					qtd.linkTypeName = value.trim();
				}else if(title.equals("模板可用字段")){
					// Splits on bare commas and leaves spaces in place, so "a,b" gives two names
					// and "a, b" gives "a" and " b".
					qtd.abNames = value.trim().split(",");
				}else if(title.equals("创建人")){
					qtd.creator = value.trim();
				}else if(title.equals("创建时间")){
					// Needs plain digits. cellValue turns a numeric 42.0 into "42", so numeric
					// cells parse; text such as "2020-01-01" throws and aborts the import.
					qtd.createTime = Long.valueOf(value.trim());
				}
			}
		}
		return qtd;
	}

	/**
	 * Tries the cell as text first, then as a number, since POI throws IllegalStateException on a
	 * type mismatch. Returns null for a missing row or cell, and for a cell that is neither text
	 * nor a number.
	 */
	private String cellValue(HSSFRow row, int i){
		if(row == null){
			return null;
		}
		HSSFCell cell = row.getCell(i);
		if(cell == null){
			return null;
		}
		try{
			return cell.getStringCellValue();
		}catch(IllegalStateException e){}
		try{
			double d = cell.getNumericCellValue();
			// A whole value such as 3.0 becomes "3", while 2.5 stays "2.5". Infinity is excluded
			// because floor(inf) equals inf, and the cast would turn it into Long.MAX_VALUE.
			if(d == Math.floor(d) && !Double.isInfinite(d)){
				return String.valueOf((long) d);
			}
			return String.valueOf(d);
		}catch(IllegalStateException e){
			return null;
		}
	}
}
