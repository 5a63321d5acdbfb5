/*
 * Exports a list of PortalVI records to an .xls workbook the user picks in a Swing dialog. Each
 * record becomes one row on a "portalvi" sheet, and query template rows go on a "QTD" sheet. For
 * each record, the PRM text and the form query template text are each written to a UTF-8 side
 * file, and the cell holds only that side file's name. For viType 0, PRM item references that hold
 * view ids are rewritten to "typeName:viName" by looking up the views of the same type through the
 * service. The workbook itself is written only after every record has been processed.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PortalVI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExportExcel{

	/**
	 * Records to export, in row order; set by the constructor and read by export.
	 */
	List<PortalVI> objList;
	public ExportExcel(List<PortalVI> objList)
	{
		this.objList=objList;
	}
	
	/**
	 * Returns false when the dialog is cancelled, when a PRM side file can't be written, or when
	 * the workbook can't be saved; other lookup or I/O errors are printed and the export carries
	 * on.
	 */
	public boolean export(){
        JFileChooser jf=new JFileChooser();
        jf.setDialogTitle("打开");
        // Removes the default filter so only the .xls filter below is offered.
        jf.removeChoosableFileFilter(jf.getFileFilter());
        jf.setFileFilter(new FileFilter(){
 
			@Override
			public String getDescription() {
				return "xls";
			}
			@Override
			public boolean accept(File f) {
				// Directories stay visible so the user can navigate; otherwise only names ending
				// in ".xls" are shown.
				if(f.isDirectory())
				{
					return true;
				}
				else if(!f.getName().endsWith(".xls"))
				{
					return false;
				}
				
				return true;
			}
        	
        });
        
		// The open dialog is used to pick the target, and the chosen name need not exist yet.
		int showOpenDialog=jf.showOpenDialog(LogonApplication.frame);
		String xfileName="";
		String prmFileName = "";
		if(showOpenDialog==JFileChooser.APPROVE_OPTION){
			File file=jf.getSelectedFile();
			xfileName=file.getAbsolutePath();
			// Example: choosing /tmp/out gives /tmp/out.xls.
			if(!xfileName.endsWith(".xls")){
				xfileName=xfileName+".xls";
			}
			
		}
		else{return false;}
  		
		// 第一步，创建一个webbook，对应一个Excel文件
		HSSFWorkbook wb = new HSSFWorkbook();
		// 第二步，在webbook中添加一个sheet,对应Excel文件中的sheet
		HSSFSheet sheet = wb.createSheet();
		// Sheet 0 holds one row per record; sheet 1, named QTD, holds query template rows.
		wb.setSheetName(0, "portalvi");
		
		HSSFCell cell=null;
		HSSFSheet qtdsheet = wb.createSheet();
		wb.setSheetName(1, "QTD");
		for (int i = 0; i < objList.size(); i++) {
			
			// Row index equals list index, so row i of portalvi is objList.get(i).
			HSSFRow row = sheet.createRow(i);
			PortalVI vi = objList.get(i);
			// 第五步，创建单元格，并设置值
			cell = row.createCell(0);
			cell.setCellValue(vi.typeName);
			cell = row.createCell(1);
			cell.setCellValue(vi.viName);
			// Columns are 0 typeName, 1 viName, 2 viType, 3 typeFlag, 4 PRM side file name, 5
			// attribute names, and 6 to 8 the form query template name, its side file and its
			// btmName.
			cell = row.createCell((short) 2);
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			cell.setCellValue(vi.viType);
			cell = row.createCell((short) 3);
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			cell.setCellValue(vi.typeFlag);
			
			//Prm和qtname
			cell = row.createCell((short) 4);
			
			//prm,并读取其中的qtname和itemlist，并将itemlist的itemInObj设置真实名字,如果是自定义表单的话，保存方法就不变了
			String prmStr = vi.prm;
			
			String formQtName = "";
			// viType 0 gets its PRM items rewritten, viType 1 only supplies the form query name,
			// and other types keep the raw PRM text with an empty form query name.
			if(vi.viType == 0)
			{
				PRM prm = UITools.getPRM(vi.prm);
				List<PRMItem> itemList = prm.getPrmItemList();
				formQtName = prm.getFormQtName();
				for (int j = 0; j < itemList.size(); j++) {
				 PRMItem item = itemList.get(j);
				 
				 PortalVI[] portalViInfos = new PortalVI[0];
					try {
						// Loads the views of vi.typeName once per item; a VCIError leaves that
						// item unchanged.
						portalViInfos = UITools.getService().getPortalVIArrayByTypeName(vi.typeName);
						PortalVI[] arrayOfPortalVI1;
						int j2 = (arrayOfPortalVI1 = portalViInfos).length;
						for (int i2 = 0; i2 < j2; i2++) {
							PortalVI pvi = arrayOfPortalVI1[i2];
							// Example: an item whose itemInObj equals a view id becomes
							// "Part:MainView" for type Part and view name MainView.
							if (item.getItemInObj().equals(pvi.id)) {
								item.setItemInObj(vi.typeName + ":" + pvi.viName);
							}
						}
					} catch (VCIError e) {
						e.printStackTrace();
					}
				}
				
				try {
					 // Serializes the edited PRM; if this fails, prmStr keeps the original vi.prm.
					 prmStr = UITools.getPRMText(prm);
					 } catch (Throwable e1) {
							e1.printStackTrace();
					 }
			}
			else if(vi.viType == 1)
			{
				PRM prm = UITools.getPRM(vi.prm);
				formQtName = prm.getFormQtName();
			}
			
			//导出到txt文件，并设置其名字为单元格的值
			 prmFileName = ObjectUtility.getNewObjectID36()+".txt";
			 String prmFileAllName = xfileName +"."+ prmFileName;
			  
			BufferedWriter clobBW = null;
            try {
            	File prmFile = new File(prmFileAllName);
     			if (!prmFile.exists()) {
     				prmFile.createNewFile();
     			}
               clobBW = new BufferedWriter(
                       new OutputStreamWriter(
                       new FileOutputStream(prmFile), "Utf-8"));
               clobBW.write(prmStr);
               clobBW.flush();
               cell.setCellValue(prmFileName);
             } catch (IOException e) {
               e.printStackTrace();
               // Returns before the workbook is written, so side files created for earlier records
               // stay on disk.
               return false;
             } finally {
               if (clobBW != null) {
                 try {
                   clobBW.close();
                 } catch (IOException e) {
                   e.printStackTrace();
                 } 
               }
             } 
			
			
			AttribItem[] btAbItems = null;
			String btmname = "";
			String linkname = "";

			// typeFlag 0 treats typeName as a business type; typeFlag 1 treats it as a link type,
			// and then btmname and linkname both take the link type name.
			if (vi.typeFlag == 0) {
				btmname = vi.typeName;
				btAbItems = BtmProvider.getInstance().getBtAbItems(btmname);
			} else if (vi.typeFlag == 1) {
				try {
					LinkType lt = LinkTypeProvider.getInstance().getLinkTypeByName(vi.typeName);
					btmname = lt.name;linkname=lt.name;
					
					btAbItems = ApProvider.getInstance().getAttribItemsByNames(
							LinkTypeProvider.getInstance().getAbNames(lt));
				} catch (Exception e) {

					e.printStackTrace();
				} catch (Throwable e) {

					e.printStackTrace();
				}
			}
			String attr = "";
			for (AttribItem attribItem : btAbItems) {
				AttribItem ait = attribItem;
				
				// Names are joined with a trailing comma that is trimmed below; for example, a and
				// b give "a,b".
				attr += ait.name +",";
			}
			cell = row.createCell((short) 5);
			if(attr == null || "".equals(attr))
			{
				cell.setCellValue("");	
			}
			else
			{
				cell.setCellValue(attr.substring(0,attr.length()-1));	
			}
			
			
			BufferedWriter qtdclobBW = null;
            try {
            	// Looks up the form query template by name; columns 6 to 8 are filled only when
            	// one is found.
            	QTInfo qt = QTDClient.getService().getQT(formQtName);
            	if (qt != null) {
            		   cell = row.createCell((short) 6);
            		   cell.setCellValue(formQtName);
            		   cell = row.createCell((short) 7);
            		   String qtFile = ObjectUtility.getNewObjectID36()+".txt";
            		   
            		   // Named the same way as the PRM side file, with a fresh generated id.
            		   String qtAllName = xfileName +"."+ qtFile;
            		   File prmFile = new File(qtAllName);
            		   if (!prmFile.exists()) {
            			   prmFile.createNewFile();
            		   }
            		   qtdclobBW = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(prmFile), "utf-8"));
            		   qtdclobBW.write(qt.qtText);
            		   qtdclobBW.flush();
            		   cell.setCellValue(qtFile);
            		   
            		   cell = row.createCell((short) 8);
                	   cell.setCellValue(qt.btmName);
            		 }
	            // Query templates of the business type are written one per row from row 0 of the
	            // QTD sheet: btmName, linkTypeName, name and the comma-joined abNames.
	            QTD[] qtds = QTDClient.getService().getBizTypeQTDs(btmname);
                	for(int j=0;j<qtds.length;j++)
                	{
                		HSSFCell qtdcell;
                		HSSFRow qtdRow = qtdsheet.createRow(j);
                		
                		QTD qtd = qtds[j];
                    	qtdcell = qtdRow.createCell((short) 0);
                    	qtdcell.setCellValue(qtd.btmName);
                    	qtdcell = qtdRow.createCell((short) 1);
                    	qtdcell.setCellValue(qtd.linkTypeName);
                    	qtdcell = qtdRow.createCell((short) 2);
                    	qtdcell.setCellValue(qtd.name);
                    	qtdcell = qtdRow.createCell((short) 3);
                    	String qtdattr = "";
                    	for (String attribItemName : qtd.abNames) {
							
                    		qtdattr += attribItemName+",";
						}
                    	if(qtdattr == null || "".equals(qtdattr))
            			{
                    		qtdcell.setCellValue("");	
            			}
                    	else
                    	{
                    		qtdcell.setCellValue(qtdattr.substring(0,qtdattr.length()-1));	
                    	}
                	}
	            // Link type templates use the same row indexing, starting at row 0 of the QTD
	            // sheet.
	            QTD[] qtdk = QTDClient.getService().getLinkTypeQTDs(linkname);
	            for(int j=0;j<qtdk.length;j++)
            	{
            		HSSFCell qtdcell;
            		HSSFRow qtdRow = qtdsheet.createRow(j);
            		QTD qtd = qtdk[j];
                	qtdcell = qtdRow.createCell((short) 0);
                	qtdcell.setCellValue(qtd.btmName);
                	qtdcell = qtdRow.createCell((short) 1);
                	qtdcell.setCellValue(qtd.linkTypeName);
                	qtdcell = qtdRow.createCell((short) 2);
                	qtdcell.setCellValue(qtd.name);
                	qtdcell = qtdRow.createCell((short) 3);
                	String qtdattr = "";
                	
                	for (String attribItemName : qtd.abNames) {
						
                		qtdattr += attribItemName+",";
					}
                	
                	if(qtdattr == null || "".equals(qtdattr))
        			{
                		qtdcell.setCellValue("");	
        			}
                	else
                	{
                		qtdcell.setCellValue(qtdattr.substring(0,qtdattr.length()-1));	
                	}
                	
            	}
	          } catch (VCIError e) {
            	 e.printStackTrace();
             } catch (FileNotFoundException e) {
	               e.printStackTrace();
	              
	            } catch (IOException e) {
	               e.printStackTrace();
	              
	            } finally {
	               if (qtdclobBW != null) {
	                 try {
	                	 qtdclobBW.close();
	                 } catch (IOException e) {
	                   e.printStackTrace();
	                  
	                 } 
	               }
	             } 
		}
		// 第六步，将文件存到指定位置
		try {
			// The workbook is written once, after all records, when its side files already exist.
			FileOutputStream fout = new FileOutputStream(xfileName);
			wb.write(fout);
			fout.flush();
			fout.close();
			System.out.println("文件生成.....");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		
		// Reached only after the workbook has been saved.
		return true;
	}
}
