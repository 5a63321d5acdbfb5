/*
 * Imports portal form definitions (PortalVI) from a user-chosen .xls workbook and saves them
 * through the portal service, reading each row's long texts from side files next to the workbook.
 * The constructor stores the selected tree node, and its runtime type picks the mode in impExcel.
 * A String node imports rows for every type listed in sheet "btmName". A BtmItemWrapper or
 * LinkTypeWrapper node requires every row of sheet "portalvi" to belong to that one type. Forms
 * are saved only after the duplicate-name, missing-form and missing-attribute checks all come out
 * empty, but a QTInfo named in a row is saved as soon as that row is read.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.btm.wrapper.BtmItemWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.NewUI.MessageDialog;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PortalVI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ImportExcel {
	
	/**
	 * Tree node chosen by the user; only its runtime type and, for wrappers, the type name it
	 * carries are used.
	 */
	private Object selectTreeNodeobject;
	
	public ImportExcel(Object selectTreeNodeobject) {
		this.selectTreeNodeobject = selectTreeNodeobject;
	}

	/**
	 * Returns true only when every collected form has been saved; each error path prints the stack
	 * trace or shows a message and returns false.
	 */
	public boolean impExcel() {
		JFileChooser jf = new JFileChooser();
		jf.setDialogTitle("打开");
		// Drops the default filter first so the dialog offers only the .xls filter below.
		jf.removeChoosableFileFilter(jf.getFileFilter());
		FileFilter ff = new javax.swing.filechooser.FileFilter() {
			public String getDescription() {
				return "xls";
			}
			
			public boolean accept(File f) {
				// Directories are accepted so the user can still browse into folders.
				if(f.isDirectory() || f.getName().endsWith(".xls"))
					return true;
				return false;
			}
			
		};
		jf.setFileFilter(ff);
		
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		String xfileName = "";
		String filePath = "";
		if (JFileChooser.APPROVE_OPTION == showOpenDialog) {
			File file = jf.getSelectedFile();
			xfileName = file.getAbsolutePath();
			// filePath keeps the name as chosen, without any added extension, and is the base for
			// side files: choosing "forms" opens "forms.xls" and, for a cell holding "f1", reads
			// "forms.f1"; choosing "forms.xls" reads "forms.xls.f1".
			filePath = file.getAbsolutePath();
			if(!xfileName.endsWith(".xls"))
				xfileName = xfileName+".xls";
		}
		
		// If the dialog is cancelled, xfileName stays "" and opening it throws
		// FileNotFoundException, which the outer catch turns into false.
		try {
			// Maps "type:viName" to the id generated for that row in this import, so PRM items can
			// point at forms not yet stored.
			Map<String,String> formNameMap = new HashMap<String,String>();
			FileInputStream in = new FileInputStream(xfileName);
			PortalVI[] pviInfos = null;
			try {
				HSSFWorkbook workbook = new HSSFWorkbook(in);
				HSSFSheet btmNameSheet = workbook.getSheet("btmName");
				HSSFSheet readsheet = workbook.getSheet("portalvi");
				workbook.getSheet("QTD");
				List<PortalVI> pviList = new ArrayList<PortalVI>();
				// The three buffers collect names for the error messages shown after all rows are
				// read.
				StringBuffer checkPortalVI = new StringBuffer();
				StringBuffer checkAttr = new StringBuffer();
				StringBuffer checkInObj = new StringBuffer();
				
				
				String btmName = "";
				
				if(selectTreeNodeobject instanceof String) {
					// Column 0 of each btmName row names a type; the scan ends at the first absent
					// row.
					for(int k = 0;k<=btmNameSheet.getLastRowNum();k++) {
						HSSFRow row = btmNameSheet.getRow(k);
						if(row == null)
							break;
						HSSFCell cell = row.getCell(0);
						btmName = cell.getStringCellValue();
						// Every portalvi row is rescanned for each listed type, and rows of other
						// types are skipped, so each row is imported once per time its type is
						// listed.
						for(int i = 0;i<=readsheet.getLastRowNum();i++) {
							String ploid = ObjectUtility.getNewObjectID36();
							PortalVI p = new PortalVI();
							HSSFRow readrow = readsheet.getRow(i);
							if(readrow == null)
								break;
							p.id = ploid;
							cell = readrow.getCell(0);
							p.typeName = cell.getStringCellValue();
							if(!btmName.equals(p.typeName))
								continue;
							cell = readrow.getCell(1);
							p.viName = cell.getStringCellValue();
							
							// Registered before this row's PRM is processed, so items can resolve
							// to forms from this row or earlier rows, never later ones.
							formNameMap.put(p.typeName+":"+p.viName, ploid);
							
							cell = readrow.getCell(2);
							// Column 2 holds viType and column 3 typeFlag, both read as numbers
							// and cast to short.
							p.viType = (short) cell.getNumericCellValue();
							cell = readrow.getCell(3);
							p.typeFlag = (short) cell.getNumericCellValue();
							cell = readrow.getCell(4);
							String prmStr = cell.getStringCellValue();
							
							// Column 4 names the PRM side file; its lines are joined with "\r\n",
							// and the trailing one is trimmed away at the assignment to p.prm.
							FileInputStream prmFile = new FileInputStream(filePath+"."+prmStr);
							BufferedReader br = new BufferedReader(new InputStreamReader(prmFile,"UTF-8"));
							
							StringBuilder sb = new StringBuilder();
							String prmStrContent = "";
							
							while((prmStrContent = br.readLine()) != null) {
								sb.append(prmStrContent).append("\r\n");
							}
							
							
							prmStr = sb.toString();
							
							// Only viType 0 has its item references rewritten to form ids.
							if(p.viType == 0) {
								PRM prmObj = UITools.getPRM(prmStr);
								List<PRMItem> prmItemList = prmObj.getPrmItemList();
								for(int j = 0;j<prmItemList.size();j++) {
									PRMItem pit = prmItemList.get(j);
									pviInfos = new PortalVI[0];
									try {
										// When the type already has stored forms, items are
										// matched only against those, and an item naming a form
										// new in this import is left unchanged and not reported.
										pviInfos = UITools.getService().getPortalVIArrayByTypeName(p.typeName);//获得PV
										if(pviInfos != null && pviInfos.length > 0) {
											for(PortalVI pv:pviInfos) {
												if(pit.getItemInObj().equals(p.typeName+":"+pv.viName))
													pit.setItemInObj(pv.id);
											}
										}else{
											// A name not in formNameMap is collected for the
											// "表单不存在" message instead of being stored.
											if(formNameMap.get(pit.getItemInObj()) == null){
												if(!checkInObj.toString().contains(pit.getItemInObj())) {
													String[] split = pit.getItemInObj().split(":");
													checkInObj.append(split[1]).append(",");
												}
											}else{
												pit.setItemInObj(formNameMap.get(pit.getItemInObj()));
											}
										} 
									} catch (VCIError e) {
										
										e.printStackTrace();
									}
									
								}
								try {
									// Rewrites the PRM with the replaced ids; if this fails,
									// prmStr keeps the raw file text.
									prmStr = UITools.getPRMText(prmObj);
								} catch (Throwable e1) {
									e1.printStackTrace();
								}
							}
							p.prm = prmStr.trim();
							
							String btmname = "";
							AttribItem[] btAbItems = null;
							// typeFlag 0 checks attributes of the business type, 1 those of the
							// link type read by name.
							if(p.typeFlag == 0) {
								btmname = p.typeName;
								btAbItems = BtmProvider.getInstance().getBtAbItems(btmname);
							}else if(p.typeFlag == 1) {
								LinkType linkType;
								// A link type that cannot be read has no attributes, so the names below are reported missing.
								btAbItems = new AttribItem[0];
								try {
									linkType = LinkTypeProvider.getInstance().getLinkTypeByName(p.typeName);
									btmname = linkType.name;
									btAbItems = ApProvider.getInstance().getAttribItemsByNames(LinkTypeProvider.getInstance().getAbNames(linkType));
								} catch (Exception e) {
									
									e.printStackTrace();
								} catch (Throwable e) {
									
									e.printStackTrace();
								}
							}
							
							cell = readrow.getCell(5);
							String attrValue = cell.getStringCellValue();
							// Column 5 lists attribute names separated by commas; each must equal
							// an AttribItem name exactly, so "a, b" looks for " b" with its
							// leading space.
							String[] split = attrValue.split(",");
							for(String name:split) {
								boolean flag = false;
								for(AttribItem ait:btAbItems) {
									if(ait.name.equals(name)) {
										flag = true;
										break;
									}
								}
								if(!(flag)) {
									if(!(checkAttr.toString().contains(btmname)))
										checkAttr.append("\n\t"+btmname).append(":");
									if(!(checkAttr.toString().contains(name)))
										checkAttr.append(name).append(",");
								}
							}
							// A stored form of the same type with the same viName marks the row's
							// name as already existing.
							pviInfos = UITools.getService().getPortalVIArrayByTypeName(btmname);
							for(PortalVI pvi:pviInfos) {
								if(pvi.viName.equals(p.viName)) {
									if(!(checkPortalVI.toString().contains(btmname)))
										checkPortalVI.append("\n\t"+btmname).append(":");
									checkPortalVI.append(pvi.viName).append(",");
								}
							}
							// Rows are collected even when errors were found; nothing is saved
							// until the checks after both loops pass.
							pviList.add(p);
							
							QTInfo qt = new QTInfo();
							cell = readrow.getCell(6);
							
							// Column 6 names a QTInfo; a missing or blank cell ends the row here.
							if(!(cell != null && !"".equals(cell.toString()))) {//如果该单元格为空
								continue;
							}
							String qtName = cell.getStringCellValue();
							qt.qtName = qtName;
							
							cell = readrow.getCell(7);
							String qtText = cell.getStringCellValue();
							// Column 7 names the side file holding the QTInfo text, read the same
							// way as the PRM file.
							FileInputStream qtprmFile = new FileInputStream(filePath+"."+qtText);
							BufferedReader qtbr = new BufferedReader(new InputStreamReader(qtprmFile,"UTF-8"));
							
							StringBuilder qtsb = new StringBuilder();
							String qtStrContent = "";
							
							while((qtStrContent = qtbr.readLine()) != null) {
								qtsb.append(qtStrContent).append("\r\n");
							}
							qtText = qtsb.toString();
							qt.qtText = qtText;
							
							cell = readrow.getCell(8);
							String qtBtmName = cell.getStringCellValue();
							qt.btmName = qtBtmName;
							// Column 8 gives its btmName; the QTInfo is saved only if none exists
							// under that name, and it stays saved even if the import later fails.
							QTInfo qt2 = QTDClient.getService().getQT(qt.qtName);
							if(qt2 == null)
								QTDClient.getService().saveQT(qt);
						}
					}
				}else {
					// Other node types leave btmName as "", so the first row fails the type check
					// below.
					if(selectTreeNodeobject instanceof BtmItemWrapper) {
						BtmItemWrapper item =  (BtmItemWrapper) selectTreeNodeobject;
						btmName = item.btmItem.name;
					}else if(selectTreeNodeobject instanceof LinkTypeWrapper) {
						LinkTypeWrapper wrapper = (LinkTypeWrapper) selectTreeNodeobject;
						btmName = wrapper.linkType.name;
					}
					
					for(int i = 0;i<=readsheet.getLastRowNum();i++) {
						String ploid = ObjectUtility.getNewObjectID36();
						PortalVI p = new PortalVI();
						HSSFRow readrow = readsheet.getRow(i);
						if(readrow == null)
							break;
						p.id = ploid;
						HSSFCell cell = readrow.getCell(0);
						p.typeName = cell.getStringCellValue();
						// One row of another type aborts the whole import before any form is
						// saved.
						if(!btmName.equals(p.typeName)) {
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导入的类型节点名称！");
							return false;
						}
						cell = readrow.getCell(1);
						p.viName = cell.getStringCellValue();
						
						formNameMap.put(p.typeName+":"+p.viName, ploid);
						
						cell = readrow.getCell(2);
						p.viType = (short) cell.getNumericCellValue();
						cell = readrow.getCell(3);
						p.typeFlag = (short) cell.getNumericCellValue();
						cell = readrow.getCell(4);
						String prmStr = cell.getStringCellValue();
						
						FileInputStream prmFile = new FileInputStream(filePath+"."+prmStr);
						BufferedReader br = new BufferedReader(new InputStreamReader(prmFile,"UTF-8"));
						
						StringBuilder sb = new StringBuilder();
						String prmStrContent = "";
						
						while((prmStrContent = br.readLine()) != null) {
							sb.append(prmStrContent).append("\r\n");
						}
						
						
						prmStr = sb.toString();
						
						if(p.viType == 0) {
							PRM prmObj = UITools.getPRM(prmStr);
							List<PRMItem> prmItemList = prmObj.getPrmItemList();
							for(int j = 0;j<prmItemList.size();j++) {
								PRMItem pit = prmItemList.get(j);
								pviInfos = new PortalVI[0];
								try {
									pviInfos = UITools.getService().getPortalVIArrayByTypeName(p.typeName);//获得PV
									if(pviInfos != null && pviInfos.length > 0) {
										for(PortalVI pv:pviInfos) {
											if(pit.getItemInObj().equals(p.typeName+":"+pv.viName))
												pit.setItemInObj(pv.id);
										}
									}else{
										if(formNameMap.get(pit.getItemInObj()) == null){
											if(!checkInObj.toString().contains(pit.getItemInObj())) {
												String[] split = pit.getItemInObj().split(":");
												checkInObj.append(split[1]).append(",");
											}
										}else{
											pit.setItemInObj(formNameMap.get(pit.getItemInObj()));
										}
									} 
								} catch (VCIError e) {
									
									e.printStackTrace();
								}
								
							}
							try {
								prmStr = UITools.getPRMText(prmObj);
							} catch (Throwable e1) {
								e1.printStackTrace();
							}
						}
						p.prm = prmStr.trim();
						
						
						String btmname = "";
						AttribItem[] btAbItems = null;
						if(p.typeFlag == 0) {
							btmname = p.typeName;
							btAbItems = BtmProvider.getInstance().getBtAbItems(btmname);
						}else if(p.typeFlag == 1) {
							LinkType linkType;
							// A link type that cannot be read has no attributes, so the names below are reported missing.
							btAbItems = new AttribItem[0];
							try {
								linkType = LinkTypeProvider.getInstance().getLinkTypeByName(p.typeName);
								btmname = linkType.name;
								btAbItems = ApProvider.getInstance().getAttribItemsByNames(LinkTypeProvider.getInstance().getAbNames(linkType));
							} catch (Exception e) {
								
								e.printStackTrace();
							} catch (Throwable e) {
								
								e.printStackTrace();
							}
						}
						
						cell = readrow.getCell(5);
						String attrValue = cell.getStringCellValue();
						String[] split = attrValue.split(",");
						for(String name:split) {
							boolean flag = false;
							for(AttribItem ait:btAbItems) {
								if(ait.name.equals(name)) {
									flag = true;
									break;
								}
							}
							if(!(flag)) {
								// In this mode missing attribute names are listed without their
								// type.
								if(!(checkAttr.toString().contains(name)))
									checkAttr.append(name).append(",");
							}
						}
						pviInfos = UITools.getService().getPortalVIArrayByTypeName(btmname);
						for(PortalVI pvi:pviInfos) {
							if(pvi.viName.equals(p.viName))
								checkPortalVI.append(pvi.viName).append(",");
						}
						pviList.add(p);
						
						QTInfo qt = new QTInfo();
						cell = readrow.getCell(6);
						
						if(!(cell != null && !"".equals(cell.toString()))) {//如果该单元格为空
							continue;
						}
						String qtName = cell.getStringCellValue();
						qt.qtName = qtName;
						
						cell = readrow.getCell(7);
						String qtText = cell.getStringCellValue();
						FileInputStream qtprmFile = new FileInputStream(filePath+"."+qtText);
						BufferedReader qtbr = new BufferedReader(new InputStreamReader(qtprmFile,"UTF-8"));
						
						StringBuilder qtsb = new StringBuilder();
						String qtStrContent = "";
						
						while((qtStrContent = qtbr.readLine()) != null) {
							qtsb.append(qtStrContent).append("\r\n");
						}
						qtText = qtsb.toString();
						qt.qtText = qtText;
						
						cell = readrow.getCell(8);
						String qtBtmName = cell.getStringCellValue();
						qt.btmName = qtBtmName;
						QTInfo qt2 = QTDClient.getService().getQT(qt.qtName);
						if(qt2 == null)
							QTDClient.getService().saveQT(qt);
					}
				}
				
				// Only the first non-empty report is shown, checked in order: existing names,
				// missing forms, missing attributes.
				if((checkPortalVI.length()>0)) {
					new MessageDialog(checkPortalVI.toString()+"名称已经存在！");
					return false;
				}
				if((checkInObj.length()>0)) {
					new MessageDialog(checkInObj.toString()+"表单不存在！");
					return false;
				}
				if((checkAttr.length()>0)) {
					new MessageDialog(checkAttr.toString()+"属性不存在！");
					return false;
				}
				
				// Each form is saved in row order; a VCIError stops the loop and leaves earlier
				// forms saved.
				for (PortalVI pvi : pviList) {
					UITools.getService().savePortalVI(pvi);
					System.out.println("");
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (VCIError e) {
				
				e.printStackTrace();
			}
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
