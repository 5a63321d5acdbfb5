/*
 * Imports portal form definitions (PortalVI) and query templates from an .xls workbook the user
 * picks, checking them against the server before saving. The constructor stores the node selected
 * in the tree. impExcel reads the "portalvi" sheet row by row, loads each row's PRM and query text
 * from companion files beside the workbook, and rewrites form references inside the PRM to object
 * ids. When the node is not a String, only rows of that node's type are accepted; when it is a
 * String, the "btmName" sheet lists the types to import. Problems are collected in three buffers,
 * forms are saved only if all three stay empty, and new queries are saved as each row is read.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.portal.NewUI.MessageDialog;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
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
	 * Its runtime type chooses the import mode: a BTWrapper or LinkTypeWrapper gives one type
	 * name, and a String switches to the multi-type sheet. Any other object leaves the expected
	 * type name empty, so every row with a non-empty type name is rejected.
	 */
	private Object selectTreeNodeobject;
	
	public ImportExcel(Object selectTreeNodeobject) {
		this.selectTreeNodeobject = selectTreeNodeobject;
	}
	
	/**
	 * Returns true only when every form row passed the checks and was saved. It returns false
	 * after a cancelled dialog, an unreadable file, a type mismatch in single-type mode, a service
	 * error or any validation message.
	 */
	public boolean impExcel() {
		JFileChooser jf = new JFileChooser();
		jf.setDialogTitle("打开");
		// 清除默认添加的FileFilter
		jf.removeChoosableFileFilter(jf.getFileFilter());
		// 添加自己需要的FileFilter
		jf.setFileFilter(new FileFilter() {

			@Override
			public String getDescription() {
				return "xls";
			}

			@Override
			public boolean accept(File f) {
				// Directories stay visible so the user can move through folders; the suffix test
				// is case-sensitive, so a file ending in ".XLS" is not listed.
				if (f.isDirectory() || f.getName().endsWith(".xls")) {
					return true;
				} else {
					return false;
				}
			}
		});
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		// Both stay empty on cancel, so opening the empty path throws FileNotFoundException and
		// the method returns false.
		String xfileName = "";
		String filePath = "";
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			File file = jf.getSelectedFile();
			xfileName = file.getAbsolutePath();
			// filePath keeps the name exactly as chosen while xfileName gets ".xls" added.
			// Choosing D:/x/forms opens D:/x/forms.xls but reads companion files as
			// D:/x/forms.<cell>; choosing D:/x/forms.xls gives D:/x/forms.xls.<cell>.
			filePath = file.getAbsolutePath();
			if (!xfileName.endsWith(".xls")) {
				xfileName = xfileName + ".xls";
			}
		}
		try {
			// Maps "typeName:viName" of each row read so far to the id generated for that row, so
			// PRM references to forms created by this same file can be resolved before those forms
			// exist on the server.
			Map<String,String> formNameMap = new HashMap<String, String>();
			// Only a failure to open the workbook reaches the outer catch. Missing companion files
			// are thrown inside the inner try and end in its IOException catch, since
			// FileNotFoundException is an IOException.
			FileInputStream fin = new FileInputStream(xfileName);
			PortalVI[] portalViInfos = null;
			try {
				HSSFWorkbook readworkbook = new HSSFWorkbook(fin);
				// The "portalvi" sheet has one form per row. Its columns are: 0 type name, 1 form
				// name, 2 form type, 3 type flag, 4 PRM file suffix, 5 comma-separated attribute
				// names, 6 query name, 7 query file suffix, 8 query type name.
				HSSFSheet readbtmnamesheet = readworkbook.getSheet("btmName");
				HSSFSheet readsheet = readworkbook.getSheet("portalvi");
				HSSFSheet qtdsheet = readworkbook.getSheet("QTD");

				List<PortalVI> portalVIList = new ArrayList<>();
				// The buffers collect form names already on the server, referenced forms that
				// cannot be found, and attribute names the type lacks. An entry is added only if
				// the buffer text does not already contain it.
				StringBuffer checkPortalVI = new StringBuffer();
				StringBuffer checkAttr = new StringBuffer();
				StringBuffer checkInObj = new StringBuffer();
				String btmName = "";
				if (!(selectTreeNodeobject instanceof String)) {
					if (selectTreeNodeobject instanceof BTWrapper) {
						btmName = ((BTWrapper) selectTreeNodeobject).bizType.name;
					}else if (selectTreeNodeobject instanceof LinkTypeWrapper) {
						btmName = ((LinkTypeWrapper) selectTreeNodeobject).linkType.name;
					}
					// Reading stops at the first missing row, so rows after a blank row are
					// ignored.
					for (int i = 0; i <= readsheet.getLastRowNum(); i++) {
						// A fresh id is made for each row before the row is checked; it becomes
						// the form id and the value stored in formNameMap.
						String ploid = ObjectUtility.getNewObjectID36();
						PortalVI p = new PortalVI();
						HSSFRow readrow = readsheet.getRow(i);
						if (readrow == null) {
							break;
						}
						p.id = ploid;
						HSSFCell readcell = readrow.getCell(0);
						p.typeName = readcell.getStringCellValue();
						// A row of another type ends the whole import. No forms are saved, but
						// queries already saved for earlier rows stay saved.
						if (!btmName.equals(p.typeName)) {
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导入的类型节点名称！");
							return false;
						}
						readcell = readrow.getCell(1);
						p.viName = readcell.getStringCellValue();
						formNameMap.put(p.typeName+":"+p.viName, ploid);
						readcell = readrow.getCell(2);
						// Numeric cells are read as double and truncated. viType 0 is the only
						// value whose PRM references get resolved, and typeFlag 0 or 1 picks
						// business-type or link-type attributes.
						p.viType = (short) readcell.getNumericCellValue();
						readcell = readrow.getCell(3);
						p.typeFlag = (short) readcell.getNumericCellValue();
						readcell = readrow.getCell(4);
						String prmStr = readcell.getStringCellValue();

						// the PRM content lies in a file next to the chosen file, named "<path>.<cell value>"
						FileInputStream prmFile = new FileInputStream(filePath + "." + prmStr);
						BufferedReader br = new BufferedReader(new InputStreamReader(prmFile, "UTF-8"));
						String prmStrContent = null;
						StringBuilder sb = new StringBuilder();
						while ((prmStrContent = br.readLine()) != null) {
							// Each line ends with CRLF whatever the file used; the trailing break
							// is trimmed off later.
							sb.append(prmStrContent).append("\r\n");
						}
						prmStr = sb.toString();

						if(p.viType == 0) {
							PRM prmObj = UITools.getPRM(prmStr);
							List<PRMItem> prmItemList = prmObj.getPrmItemList();
							for(int j = 0; j < prmItemList.size(); j++) {
								PRMItem pit = prmItemList.get(j);
								PortalVI[] pvs = new PortalVI[0];
								try {
									// The server's forms of this type are fetched again for every
									// item. If any exist, a "type:name" reference matching one of
									// them is replaced by its id, and one matching none is left as
									// it is. Only when the type has no forms on the server is the
									// reference looked up in formNameMap.
									pvs = UITools.getService().getPortalVIArrayByTypeName(p.typeName);
									if (pvs != null && pvs.length > 0) {
										for (PortalVI pv : pvs) {
											if (pit.getItemInObj().equals(p.typeName+":"+pv.viName)) {
												pit.setItemInObj(pv.id);
											}
										}
									}else {
										if (formNameMap.get(pit.getItemInObj()) == null) {
											if (!checkInObj.toString().contains(pit.getItemInObj())) {
												String[] split = pit.getItemInObj().split(":");
												// Only the part after the colon is recorded, e.g.
												// "Part:edit" adds "edit,".
												checkInObj.append(split[1]).append(",");
											}
										}else {
											pit.setItemInObj(formNameMap.get(pit.getItemInObj()));
										}
									}
								} catch (PLException e) {
									// After a service error the item keeps its original reference
									// and is not reported.
									e.printStackTrace();
								}
							}
							try {
								// Serialises the possibly rewritten items back to text; if this
								// throws, prmStr keeps the file's raw text.
								prmStr = UITools.getPRMText(prmObj);
							} catch (Throwable e1) {
								e1.printStackTrace();
							}
						}
						// Trimming drops the trailing CRLF added while reading.
						p.prm = prmStr.trim();
						String btmname = "";
						AttributeDef[] btAbItems = null;
						// btmname is the name used for the attribute check and the duplicate-name
						// lookup. For a link type it comes from the server record, and it stays
						// empty if that record cannot be read.
						if (p.typeFlag == 0) {
							btmname = p.typeName;
							btAbItems = BtmProvider.getInstance().getBtAbItems(btmname);
						} else if (p.typeFlag == 1) {
							LinkType linkType;
							// A link type that cannot be read has no attributes, so the names below are reported missing.
							btAbItems = new AttributeDef[0];
							try {
								linkType = LinkTypeProvider.getInstance().getLinkTypeByName(p.typeName);
								btmname = linkType.name;
								btAbItems = ApProvider.getInstance()
										.getAttribItemsByNames(LinkTypeProvider.getInstance().getAbNames(linkType));
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						readcell = readrow.getCell(5);
						String attrValue = readcell.getStringCellValue();
						String[] split = attrValue.split(",");
						// Each listed name must match an attribute exactly; with "code,name" and
						// only "code" defined, "name," is added to checkAttr.
						for (String name : split) {
							boolean flag = false;
							for (AttributeDef ait : btAbItems) {
								if (ait.name.equals(name)) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								if (!checkAttr.toString().contains(name)) {
									checkAttr.append(name).append(",");
								}
							}
						}

						// Only forms already on the server for this type are compared with the
						// row's form name.
						portalViInfos = UITools.getService().getPortalVIArrayByTypeName(btmname);
						for (PortalVI pvi : portalViInfos) {
							if (pvi.viName.equals(p.viName)) {
								checkPortalVI.append(pvi.viName).append(",");
							}
						}
						// The form is kept for saving before the query columns are read, so a row
						// without a query still yields a form.
						portalVIList.add(p);
						QTInfo qt = new QTInfo();
						readcell = readrow.getCell(6);
						// A missing or empty query-name cell ends the row here.
						if (null == readcell || "".equals(readcell.toString())) {
							continue;
						}
						String qtName = readcell.getStringCellValue();
						qt.qtName = qtName;
						readcell = readrow.getCell(7);
						String qtText = readcell.getStringCellValue();
						FileInputStream qtprmFile = new FileInputStream(filePath + "." + qtText);
						BufferedReader qtbr = new BufferedReader(new InputStreamReader(qtprmFile, "UTF-8"));
						String qtStrContent = null;
						StringBuilder qtsb = new StringBuilder();
						while ((qtStrContent = qtbr.readLine()) != null) {
							qtsb.append(qtStrContent).append("\r\n");
						}
						qtText = qtsb.toString();
						qt.qtText = qtText;
						readcell = readrow.getCell(8);
						String qtBtmName = readcell.getStringCellValue();
						qt.btmName = qtBtmName;
						// A query is saved at once, and only when no query of that name exists; an
						// existing one is left unchanged and no message is produced.
						QTInfo qt2 = ServiceProvider.getOMDService().getQTDService().getQT(qt.qtName);
						if (null == qt2) {
							ServiceProvider.getOMDService().getQTDService().saveQT(qt);
						} else {
							continue;
						}
					}
				} else {
					// Multi-type mode: for each type named in the "btmName" sheet, the whole
					// "portalvi" sheet is scanned and only rows of that type are processed, so
					// rows of unlisted types are skipped without a message.
					for (int btmNamei = 0; btmNamei <= readbtmnamesheet.getLastRowNum(); btmNamei++) {
						HSSFRow btmNameReadrow = readbtmnamesheet.getRow(btmNamei);
						if (btmNameReadrow == null) {
							break;
						}
						HSSFCell btmNameReadcell = btmNameReadrow.getCell(0);
						btmName = btmNameReadcell.getStringCellValue();
						for (int i = 0; i <= readsheet.getLastRowNum(); i++) {
							String ploid = ObjectUtility.getNewObjectID36();
							PortalVI p = new PortalVI();
							HSSFRow readrow = readsheet.getRow(i);
							if (readrow == null) {
								break;
							}
							p.id = ploid;
							HSSFCell readcell = readrow.getCell(0);
							p.typeName = readcell.getStringCellValue();
							// Unlike single-type mode, a row of another type is skipped instead of
							// ending the import.
							if (!btmName.equals(p.typeName)) {
								continue;
							}
							readcell = readrow.getCell(1);
							p.viName = readcell.getStringCellValue();
							formNameMap.put(p.typeName+":"+p.viName, ploid);
							readcell = readrow.getCell(2);
							p.viType = (short) readcell.getNumericCellValue();
							readcell = readrow.getCell(3);
							p.typeFlag = (short) readcell.getNumericCellValue();
							readcell = readrow.getCell(4);
							String prmStr = readcell.getStringCellValue();

							FileInputStream prmFile = new FileInputStream(filePath + "." + prmStr);
							BufferedReader br = new BufferedReader(new InputStreamReader(prmFile, "UTF-8"));
							String prmStrContent = null;
							StringBuilder sb = new StringBuilder();
							while ((prmStrContent = br.readLine()) != null) {
								sb.append(prmStrContent).append("\r\n");
							}
							prmStr = sb.toString();

							if(p.viType == 0) {
								PRM prmObj = UITools.getPRM(prmStr);
								List<PRMItem> prmItemList = prmObj.getPrmItemList();
								for(int j = 0; j < prmItemList.size(); j++) {
									PRMItem pit = prmItemList.get(j);
									PortalVI[] pvs = new PortalVI[0];
									try {
										pvs = UITools.getService().getPortalVIArrayByTypeName(p.typeName);
										if (pvs != null && pvs.length > 0) {
											for (PortalVI pv : pvs) {
												if (pit.getItemInObj().equals(p.typeName+":"+pv.viName)) {
													pit.setItemInObj(pv.id);
												}
											}
										}else {
											// As in the single-type branch, a reference not found
											// among this file's forms is collected for the
											// "表单不存在" message.
											if (formNameMap.get(pit.getItemInObj()) == null) {
												if (!checkInObj.toString().contains(pit.getItemInObj())) {
													String[] split = pit.getItemInObj().split(":");
													checkInObj.append(split[1]).append(",");
												}
											}else {
												pit.setItemInObj(formNameMap.get(pit.getItemInObj()));
											}
										}
									} catch (PLException e) {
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
							AttributeDef[] btAbItems = null;
							if (p.typeFlag == 0) {
								btmname = p.typeName;
								btAbItems = BtmProvider.getInstance().getBtAbItems(btmname);
							} else if (p.typeFlag == 1) {
								LinkType linkType;
								// A link type that cannot be read has no attributes, so the names below are reported missing.
								btAbItems = new AttributeDef[0];
								try {
									linkType = LinkTypeProvider.getInstance().getLinkTypeByName(p.typeName);
									btmname = linkType.name;
									btAbItems = ApProvider.getInstance().getAttribItemsByNames(
											LinkTypeProvider.getInstance().getAbNames(linkType));
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
							readcell = readrow.getCell(5);
							String attrValue = readcell.getStringCellValue();
							// For example, a type Part that lacks "weight" turns checkAttr into
							// "\n\tPart:weight,".
							String[] split = attrValue.split(",");
							for (String name : split) {
								boolean flag = false;
								for (AttributeDef ait : btAbItems) {
									if (ait.name.equals(name)) {
										flag = true;
										break;
									}
								}
								// Messages are grouped by type. A "\n\ttype:" header is added once
								// for each type with a missing name, then the missing names follow.
								if (!flag && !checkAttr.toString().contains(btmname)) {
									checkAttr.append("\n	" + btmname).append(":");
								}
								if (!flag) {
									if (!checkAttr.toString().contains(name)) {
										checkAttr.append(name).append(",");
									}
								}
							}

							portalViInfos = UITools.getService().getPortalVIArrayByTypeName(btmname);
							for (PortalVI pvi : portalViInfos) {
								// Duplicate names are grouped the same way as attributes: a
								// "\n\ttype:" header is added when the buffer lacks the type name,
								// then each clashing form name follows with a comma.
								if (pvi.viName.equals(p.viName) && !checkPortalVI.toString().contains(btmname)) {
									checkPortalVI.append("\n	" + btmname).append(":");
								}
								if (pvi.viName.equals(p.viName)) {
									checkPortalVI.append(pvi.viName).append(",");
								}
							}
							portalVIList.add(p);
							QTInfo qt = new QTInfo();
							readcell = readrow.getCell(6);
							if (null == readcell || "".equals(readcell.toString())) {
								continue;
							}
							String qtName = readcell.getStringCellValue();
							qt.qtName = qtName;
							readcell = readrow.getCell(7);
							String qtText = readcell.getStringCellValue();
							FileInputStream qtprmFile = new FileInputStream(filePath + "." + qtText);
							BufferedReader qtbr = new BufferedReader(new InputStreamReader(qtprmFile, "UTF-8"));
							String qtStrContent = null;
							StringBuilder qtsb = new StringBuilder();
							while ((qtStrContent = qtbr.readLine()) != null) {
								qtsb.append(qtStrContent).append("\r\n");
							}
							qtText = qtsb.toString();
							qt.qtText = qtText;
							readcell = readrow.getCell(8);
							String qtBtmName = readcell.getStringCellValue();
							qt.btmName = qtBtmName;
							QTInfo qt2 = ServiceProvider.getOMDService().getQTDService().getQT(qt.qtName);
							if (null == qt2) {
								ServiceProvider.getOMDService().getQTDService().saveQT(qt);
							} else {
								continue;
							}
						}
					}
				}
				// Only the first non-empty buffer is shown, in this order: existing form names,
				// missing forms, missing attributes. A file with both duplicates and missing
				// attributes shows only the duplicate message.
				if (checkPortalVI.length() > 0) {
					new MessageDialog(checkPortalVI.toString() + "名称已经存在！");
					return false;
				} else if (checkInObj.length() > 0) {
					new MessageDialog(checkInObj.toString() + "表单不存在！");
					return false;
				} else if (checkAttr.length() > 0) {
					new MessageDialog(checkAttr.toString() + "属性不存在！");
					return false;
				}
				// Forms are saved one by one only after every row has passed. A PLException from
				// one save leaves the earlier ones saved and returns false.
				for (PortalVI pvi : portalVIList) {
					UITools.getService().savePortalVI(pvi);
					System.out.println("");
				}
				return true;
			} catch (IOException e) {
				// A missing PRM or query companion file also ends here.
				e.printStackTrace();
				return false;
			} catch (PLException e) {
				e.printStackTrace();
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
