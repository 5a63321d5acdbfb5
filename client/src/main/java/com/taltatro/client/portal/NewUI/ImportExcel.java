/*
 * Imports portal UI configuration for business types from a user-chosen .xls workbook and saves it
 * through the UI service. The workbook's sheets hold layouts, tab pages, page definitions,
 * buttons, command parameters and actions, and they are linked to each other by id columns.
 * impExcel walks these sheets top-down as nested loops. It gives each kept record a fresh id,
 * rewrites its parent reference to the parent's fresh id, and records the tree in four
 * parent-to-children maps. Actions whose code the server lacks are saved first, then name, code
 * and missing-action problems are reported, and the tree is saved bottom-up only if there are
 * none.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Holds the selected type node plus the workbook ids of the rows currently being matched; these
 * fields are overwritten row by row during each impExcel call.
 */
public class ImportExcel {

	/**
	 * Selected type node; when null the import takes every type listed on the btmName sheet,
	 * otherwise only layout rows whose type name equals this node's name.
	 */
	private BizType selectTreeNodeobject;
	/**
	 * Workbook id (column 2) of the layout row being processed; tab page rows whose column 3
	 * equals it belong to that layout.
	 */
	private String plpageLayoutDefinationId = "";
	/**
	 * Workbook id (column 10) of the current tab page row, matched against page definition column
	 * 3.
	 */
	private String plPageContextOId = "";
	/**
	 * Workbook id (column 6) of the current page definition row, matched against button column 2.
	 */
	private String plTableOId = "";
	/**
	 * Workbook command id (column 7) of the current button row, matched against parameter column 0
	 * and used as the key into the relation map.
	 */
	private String plCommandOId = "";

	/**
	 * Workbook opened by impExcel; it stays referenced by this field after the call returns.
	 */
	HSSFWorkbook readworkbook;

	/**
	 * Passing null selects the whole-workbook import path in impExcel.
	 */
	public ImportExcel(BizType selectTreeNodeobject) {
		this.selectTreeNodeobject = selectTreeNodeobject;
	}

	/**
	 * Returns true only when the whole tree was saved. It returns false after an unopenable file,
	 * a type mismatch, a clash or missing-action message, or an IOException or PLException, which
	 * are printed rather than thrown.
	 */
	public boolean impExcel() {

		JFileChooser jf = new JFileChooser();
		jf.setDialogTitle("打开");
		// Removes the default accept-all filter so only the .xls filter below is offered.
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "xls";
			}

			// Directories must be accepted so the user can navigate into them; endsWith is case
			// sensitive, so a name ending in .XLS is not listed.
			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().endsWith(".xls")) {
					return true;
				}
				return false;
			}
		});
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		String xfileName = "";
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) { // 选择文件完毕
			File file = jf.getSelectedFile();
			xfileName = file.getAbsolutePath();
			// A name typed without the extension gets .xls appended, so typing report opens
			// report.xls.
			if (!xfileName.endsWith(".xls")) {
				xfileName += ".xls";
			}

		}
		// If the dialog was not approved, xfileName stays empty and opening it fails, which lands
		// in the FileNotFoundException handler at the end.
		FileInputStream fin;
		try {
			fin = new FileInputStream(xfileName);

			PLUILayout[] plpagelayoutdefinations = null;
			try {
				// Every action already on the server is fetched once, before any sheet is read.
				// PlAction rows are skipped when their code is already on the server. Button rows
				// resolve their action code against the server actions first and then against the
				// actions listed in the workbook's PlAction sheet.
				PLAction[] serverPLAction = UITools.getService().getAllPLAction();

				// HSSFWorkbook reads only the binary .xls format; a workbook it cannot parse
				// surfaces as the IOException handled below.
				readworkbook = new HSSFWorkbook(fin);
				// Sheets are looked up by exact name; btmName is only read in the whole-workbook
				// branch, while the other six sheets are read on both paths.
				HSSFSheet btmNamesheet = readworkbook.getSheet("btmName");

				HSSFSheet plpagelayoutdefnationsheet = readworkbook.getSheet("PlpageLayoutDefnation");
				HSSFSheet pltabpagesheet = readworkbook.getSheet("Pltabpage");
				HSSFSheet plpagedefinationsheet = readworkbook.getSheet("Plpagedefination");
				HSSFSheet pltabbuttonsheet = readworkbook.getSheet("Pltabbutton");
				HSSFSheet plcommondparamsheet = readworkbook.getSheet("PlcommondParam");
				HSSFSheet plactionsheet = readworkbook.getSheet("PlAction");
				// Only column 0 (id) and column 2 (code) are needed for lookup here; the full
				// action rows are read again further down when saving.
				List<PLAction> actionList = new ArrayList<PLAction>(Arrays.asList(serverPLAction));
				// As in every sheet loop below, reading stops at the first missing row, so rows
				// after a blank line are ignored.
				for (int a = 0; a <= plactionsheet.getLastRowNum(); a++) {
					HSSFRow actionRow = plactionsheet.getRow(a);
					if (actionRow == null) {
						break;
					}
					PLAction sheetAction = new PLAction();
					sheetAction.plOId = actionRow.getCell(0).getStringCellValue();
					sheetAction.plCode = actionRow.getCell(2).getStringCellValue();
					actionList.add(sheetAction);
				}
				PLAction[] allPLAction = actionList.toArray(new PLAction[actionList.size()]);
				// Parent-to-children maps; the save loop walks them from
				// plpagelayoutdefinationList downwards, so every object added to a child list also
				// needs its own entry.
				Map<PLUILayout, List<PLTabPage>> pdMap = new HashMap<PLUILayout, List<PLTabPage>>();
				Map<PLTabPage, List<PLPageDefination>> tdMap = new HashMap<PLTabPage, List<PLPageDefination>>();
				Map<PLPageDefination, List<PLTabButton>> dbMap = new HashMap<PLPageDefination, List<PLTabButton>>();
				Map<PLTabButton, List<PLCommandParameter>> bcMap = new HashMap<PLTabButton, List<PLCommandParameter>>();

				List<PLUILayout> plpagelayoutdefinationList = new ArrayList<PLUILayout>();
				List<PLTabPage> pltabpagelist = new ArrayList<PLTabPage>();
				List<PLPageDefination> plpagedefinationlist = new ArrayList<PLPageDefination>();
				List<PLTabButton> pltabbuttonlist = new ArrayList<PLTabButton>();
				List<PLCommandParameter> plcommandparameterlist = new ArrayList<PLCommandParameter>();
				// Collects clashes with existing layouts of the same related type, names here and
				// codes in the next buffer; either being non-empty stops the save.
				StringBuffer checkplpagelayoutdefination = new StringBuffer();
				StringBuffer checkplpagelayoutdefinationPlcode = new StringBuffer();

				// Collects action codes on buttons that match no known action.
				StringBuffer plActionIDNulls = new StringBuffer();
				if (selectTreeNodeobject != null) {
					String btmName = selectTreeNodeobject.name;

					// Every layout row is processed, and the first row whose type name (column 3)
					// differs from the selected node aborts the import before any service save has
					// been made.
					for (int i = 0; i <= plpagelayoutdefnationsheet.getLastRowNum(); i++) {
						// A fresh list per layout row is needed because the list object itself is
						// stored in pdMap at the end of the iteration.
						pltabpagelist = new ArrayList<PLTabPage>();
						PLUILayout p = new PLUILayout();
						HSSFRow readrow = plpagelayoutdefnationsheet.getRow(i);
						if (readrow == null) {
							break;
						}
						// The new id is what gets saved; the workbook id from column 2 is kept
						// only for matching children.
						p.plOId = ObjectUtility.getNewObjectID36();
						HSSFCell readcell = readrow.getCell(0);
						p.plName = readcell.getStringCellValue();
						readcell = readrow.getCell(1);
						p.plCode = readcell.getStringCellValue();
						readcell = readrow.getCell(2);
						plpageLayoutDefinationId = readcell.getStringCellValue();
						readcell = readrow.getCell(3);
						String name = readcell.getStringCellValue();// 类型名称
						readcell = readrow.getCell(4);
						p.plRelatedType = readcell.getStringCellValue();
						readcell = readrow.getCell(5);
						// Numeric flag cells are read as double and truncated to short; string
						// columns must hold text cells and these columns numeric ones.
						p.plIsShowNavigator = (short) readcell.getNumericCellValue();
						readcell = readrow.getCell(6);
						p.plIsShowTab = (short) readcell.getNumericCellValue();
						readcell = readrow.getCell(7);
						p.plIsShowForm = (short) readcell.getNumericCellValue();

						if (!btmName.equals(name)) {
							// 导入数据的类型与所选类型节点不一致
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导入的类型节点名称！");
							return false;
						} else {

							// Existing layouts for this type are fetched per row and compared on
							// exact name and code. A match records the clash, but the layout is
							// still built so that all clashes get listed.
							plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(btmName);
							for (PLUILayout pd : plpagelayoutdefinations) {
								if (pd.plName.equals(p.plName)) {
									checkplpagelayoutdefination.append(pd.plName).append(",");
								}
								if (pd.plCode.equals(p.plCode)) {
									if (!checkplpagelayoutdefinationPlcode.toString().contains(p.plCode)) {
										checkplpagelayoutdefinationPlcode.append(p.plCode).append(",");
									}
								}
							}
							plpagelayoutdefinationList.add(p);

							// Scans all tab page rows for each layout; a row belongs to this
							// layout when its column 3 equals the layout's workbook id.
							for (int j = 0; j <= pltabpagesheet.getLastRowNum(); j++) {
								plpagedefinationlist = new ArrayList<PLPageDefination>();
								PLTabPage pt = new PLTabPage();
								HSSFRow readrow1 = pltabpagesheet.getRow(j);
								if (readrow1 == null) {
									break;
								}
								pt.plOId = ObjectUtility.getNewObjectID36();
								HSSFCell readcell1 = readrow1.getCell(0);
								pt.plName = readcell1.getStringCellValue();
								readcell1 = readrow1.getCell(1);
								pt.plCode = readcell1.getStringCellValue();
								readcell1 = readrow1.getCell(2);
								pt.plSeq = (short) readcell1.getNumericCellValue();
								readcell1 = readrow1.getCell(3);
								pt.plContextOId = readcell1.getStringCellValue();
								readcell1 = readrow1.getCell(4);
								pt.plDesc = readcell1.getStringCellValue();
								readcell1 = readrow1.getCell(5);
								pt.plIsOpen = (short) readcell1.getNumericCellValue();
								readcell1 = readrow1.getCell(6);
								pt.plAreaType = (short) readcell1.getNumericCellValue();
								readcell1 = readrow1.getCell(7);
								pt.plOpenExpression = readcell1.getStringCellValue();
								readcell1 = readrow1.getCell(8);
								pt.plLicensOrs = readcell1.getStringCellValue();
								readcell1 = readrow1.getCell(9);
								pt.plLabel = readcell1.getStringCellValue();
								readcell1 = readrow1.getCell(10);
								plPageContextOId = readcell1.getStringCellValue();
								// Example: a layout row with column 2 L1 and a tab page row with
								// column 3 L1 and column 10 T1. The tab page is kept, its context
								// becomes the layout's new id, and T1 is then matched by page
								// definition rows.
								if (pt.plContextOId.equals(plpageLayoutDefinationId)) {
									pt.plContextOId = p.plOId;
									pltabpagelist.add(pt);

									// A page definition row belongs to this tab page when its
									// column 3 equals the tab page's column 10 id; its column 6 is
									// its own id, kept in plTableOId for matching buttons.
									for (int k = 0; k <= plpagedefinationsheet.getLastRowNum(); k++) {
										pltabbuttonlist = new ArrayList<PLTabButton>();
										PLPageDefination plpagedefination = new PLPageDefination();
										HSSFRow readrow2 = plpagedefinationsheet.getRow(k);
										if (readrow2 == null) {
											break;
										}
										plpagedefination.plOId = ObjectUtility.getNewObjectID36();
										HSSFCell readcell2 = readrow2.getCell(0);
										plpagedefination.name = readcell2.getStringCellValue();
										readcell2 = readrow2.getCell(1);
										plpagedefination.plDefination = readcell2.getStringCellValue();
										readcell2 = readrow2.getCell(2);
										plpagedefination.seq = (short) readcell2.getNumericCellValue();
										readcell2 = readrow2.getCell(3);
										plpagedefination.plTabPageOId = readcell2.getStringCellValue();
										readcell2 = readrow2.getCell(4);
										plpagedefination.desc = readcell2.getStringCellValue();
										readcell2 = readrow2.getCell(5);
										plpagedefination.plType = (short) readcell2.getNumericCellValue();
										readcell2 = readrow2.getCell(6);
										plTableOId = readcell2.getStringCellValue();
										if (plpagedefination.plTabPageOId.equals(plPageContextOId)) {
											plpagedefination.plTabPageOId = pt.plOId;// 关联新建plOId
											plpagedefinationlist.add(plpagedefination);

											// Built before the buttons are read so that a parent
											// resolves even when its row comes after the child.
											// Every button row gets a new id here, and the map is
											// rebuilt for each page definition. If two rows share
											// a column 7 value, the later id replaces the earlier
											// one and both rows map to it.
											Map<String, String> relation = new HashMap<String, String>();// 为了差别其父子关系
											for (int a = 0; a <= pltabbuttonsheet.getLastRowNum(); a++) {
												HSSFRow readrow3 = pltabbuttonsheet.getRow(a);
												if (readrow3 == null) {
													break;
												}
												HSSFCell readcell3 = readrow3.getCell(7);
												plCommandOId = readcell3.getStringCellValue();
												String newOId = ObjectUtility.getNewObjectID36();
												relation.put(plCommandOId, newOId);
											}

											for (int a = 0; a <= pltabbuttonsheet.getLastRowNum(); a++) {
												plcommandparameterlist = new ArrayList<PLCommandParameter>();
												PLTabButton plTabButton = new PLTabButton();
												HSSFRow readrow3 = pltabbuttonsheet.getRow(a);
												if (readrow3 == null) {
													break;
												}
												plTabButton.plOId = ObjectUtility.getNewObjectID36();
												HSSFCell readcell3 = readrow3.getCell(0);
												plTabButton.plLabel = readcell3.getStringCellValue();
												readcell3 = readrow3.getCell(1);
												plTabButton.plAreaType = readcell3.getStringCellValue();
												readcell3 = readrow3.getCell(2);
												plTabButton.plTableOId = readcell3.getStringCellValue();
												readcell3 = readrow3.getCell(3);
												plTabButton.plSeq = (short) readcell3.getNumericCellValue();
												String plActionId = "";

												// Column 4 holds the action code. It is compared
												// trimmed against each known action's trimmed code,
												// and the first match supplies the action id.
												for (PLAction action : allPLAction) {
													if (readrow3.getCell(4).getStringCellValue() != null
															&& !"".equals(readrow3.getCell(4)
																	.getStringCellValue())) {

														if (readrow3.getCell(4).getStringCellValue().trim()
																.equals(action.plCode.trim())) {
															plActionId = action.plOId;
															break;
														}
													}
												}
												// An unmatched code is added once to
												// plActionIDNulls; the button keeps an empty action
												// id, but the non-empty list later stops the save.
												if (plActionId == null || "".equals(plActionId)) {
													if (!plActionIDNulls.toString().contains(
															readrow3.getCell(4).getStringCellValue())) {
														plActionIDNulls.append("\n\tAction编号:").append(
																readrow3.getCell(4).getStringCellValue());
													}
												}
												plTabButton.plActionOId = plActionId;
												readcell3 = readrow3.getCell(5);
												plTabButton.plAreaType = readcell3.getStringCellValue();

												readcell3 = readrow3.getCell(6);
												plTabButton.plDesc = readcell3.getStringCellValue();
												readcell3 = readrow3.getCell(7);
												plCommandOId = readcell3.getStringCellValue();
												plTabButton.plOId = plCommandOId;

												readcell3 = readrow3.getCell(8);
												String parentOid = readcell3.getStringCellValue();
												readcell3 = readrow3.getCell(9);
												plTabButton.displayMode = readcell3.getStringCellValue();
												readcell3 = readrow3.getCell(10);
												plTabButton.iconPath = readcell3.getStringCellValue();
												readcell3 = readrow3.getCell(11);
												plTabButton.authorization = readcell3.getStringCellValue();

												// The final button id is the one generated for its
												// column 7 id, so its parameters and any child
												// naming it in column 8 point to the same new id.
												// Example: rows with column 7 C1 and C2, where C2
												// has column 8 C1, give C2 a parent of
												// relation.get(C1).
												plTabButton.plOId = relation.get(plCommandOId);
												// An empty column 8 leaves plParentOid unset, making
												// a top-level button; a column 8 value not found
												// among the column 7 ids yields null from the map.
												if (parentOid != null && parentOid.length() > 0) {
													plTabButton.plParentOid = relation.get(parentOid);
												}
												// Only buttons whose column 2 equals the current
												// page definition's column 6 id are kept and given
												// parameters.
												if (plTabButton.plTableOId.equals(plTableOId)) {
													plTabButton.plTableOId = plpagedefination.plOId;// 关联新建plOId
													pltabbuttonlist.add(plTabButton);
													// Parameter rows whose column 0 equals this button's
													// workbook command id are attached, with that
													// reference rewritten to the button's new id.
													for (int b = 0; b <= plcommondparamsheet.getLastRowNum(); b++) {
														PLCommandParameter plCommandParameter = new PLCommandParameter();
														HSSFRow readrow4 = plcommondparamsheet.getRow(b);
														if (readrow4 == null) {
															break;
														}
														plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
														HSSFCell readcell4 = readrow4.getCell(0);
														plCommandParameter.plCommandOId = readcell4
																.getStringCellValue();
														readcell4 = readrow4.getCell(1);
														plCommandParameter.plKey = readcell4.getStringCellValue();
														readcell4 = readrow4.getCell(2);
														plCommandParameter.plValue = readcell4.getStringCellValue();
														if (plCommandParameter.plCommandOId.equals(plCommandOId)) {
															plCommandParameter.plCommandOId = plTabButton.plOId;
															plcommandparameterlist.add(plCommandParameter);
														}
													}
													// The entry is added even when no parameter matched,
													// so the save loop finds an empty list rather than
													// none.
													bcMap.put(plTabButton, plcommandparameterlist);
												}
											}
											// Page definitions that matched no button still get an
											// entry with an empty list.
											dbMap.put(plpagedefination, pltabbuttonlist);
										}

									}
									tdMap.put(pt, plpagedefinationlist);

								}
							}

						}
						// Stored even when no tab page matched, with an empty list, so the save
						// loop can iterate it.
						pdMap.put(p, pltabpagelist);
					}
				} else {// 全数据导入
					// Each type name in column 0 of btmName is paired with every layout row whose
					// column 3 equals it; layout rows for other types are skipped instead of
					// aborting the import.
					for (int btmNamei = 0; btmNamei <= btmNamesheet.getLastRowNum(); btmNamei++) {
						HSSFRow btmNameReadrow = btmNamesheet.getRow(btmNamei);
						if (btmNameReadrow == null) {
							break;
						}
						HSSFCell btmNameReadcell = btmNameReadrow.getCell(0);
						String btmName = btmNameReadcell.getStringCellValue();

						// Layout rows are re-read for each type entry, so a layout is built once
						// per matching type row.
						for (int i = 0; i <= plpagelayoutdefnationsheet.getLastRowNum(); i++) {
							pltabpagelist = new ArrayList<PLTabPage>();
							PLUILayout p = new PLUILayout();
							HSSFRow readrow = plpagelayoutdefnationsheet.getRow(i);
							if (readrow == null) {
								break;
							}
							p.plOId = ObjectUtility.getNewObjectID36();
							HSSFCell readcell = readrow.getCell(0);
							p.plName = readcell.getStringCellValue();
							readcell = readrow.getCell(1);
							p.plCode = readcell.getStringCellValue();
							readcell = readrow.getCell(2);
							plpageLayoutDefinationId = readcell.getStringCellValue();
							readcell = readrow.getCell(3);
							String name = readcell.getStringCellValue();// 类型名称
							readcell = readrow.getCell(4);
							p.plRelatedType = readcell.getStringCellValue();
							readcell = readrow.getCell(5);
							p.plIsShowNavigator = (short) readcell.getNumericCellValue();
							readcell = readrow.getCell(6);
							p.plIsShowTab = (short) readcell.getNumericCellValue();
							readcell = readrow.getCell(7);
							p.plIsShowForm = (short) readcell.getNumericCellValue();
							if (btmName.equals(name)) {
								plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(btmName);
								for (PLUILayout pd : plpagelayoutdefinations) {
									if (pd.plName.equals(p.plName)) {
										// In this mode clashes are grouped by type: the first
										// clash for a type adds a line with its name, so a layout
										// Main clashing under type Part gives a line reading
										// Part:Main,.
										if (!checkplpagelayoutdefination.toString().contains(name)) {
											checkplpagelayoutdefination.append("\n\t").append(name).append(":");// 为了提醒哪个类型下重名
										}
										checkplpagelayoutdefination.append(pd.plName).append(",");
									}
									if (pd.plCode.equals(p.plCode)) {
										if (!checkplpagelayoutdefinationPlcode.toString().contains(name)) {
											checkplpagelayoutdefinationPlcode.append("\n\t").append(name).append(":");
										}
										if (!checkplpagelayoutdefinationPlcode.toString().contains(p.plCode)) {
											checkplpagelayoutdefinationPlcode.append(p.plCode).append(",");
										}
									}
								}
								plpagelayoutdefinationList.add(p);

								for (int j = 0; j <= pltabpagesheet.getLastRowNum(); j++) {
									plpagedefinationlist = new ArrayList<PLPageDefination>();
									PLTabPage pt = new PLTabPage();
									HSSFRow readrow1 = pltabpagesheet.getRow(j);
									if (readrow1 == null) {
										break;
									}
									pt.plOId = ObjectUtility.getNewObjectID36();
									HSSFCell readcell1 = readrow1.getCell(0);
									pt.plName = readcell1.getStringCellValue();
									readcell1 = readrow1.getCell(1);
									pt.plCode = readcell1.getStringCellValue();
									readcell1 = readrow1.getCell(2);
									pt.plSeq = (short) readcell1.getNumericCellValue();
									readcell1 = readrow1.getCell(3);
									pt.plContextOId = readcell1.getStringCellValue();
									readcell1 = readrow1.getCell(4);
									pt.plDesc = readcell1.getStringCellValue();
									readcell1 = readrow1.getCell(5);
									pt.plIsOpen = (short) readcell1.getNumericCellValue();
									readcell1 = readrow1.getCell(6);
									pt.plAreaType = (short) readcell1.getNumericCellValue();
									readcell1 = readrow1.getCell(7);
									pt.plOpenExpression = readcell1.getStringCellValue();
									readcell1 = readrow1.getCell(8);
									pt.plLicensOrs = readcell1.getStringCellValue();
									readcell1 = readrow1.getCell(9);
									pt.plLabel = readcell1.getStringCellValue();
									readcell1 = readrow1.getCell(10);
									plPageContextOId = readcell1.getStringCellValue();
									if (pt.plContextOId.equals(plpageLayoutDefinationId)) {
										pt.plContextOId = p.plOId;
										pltabpagelist.add(pt);

										for (int k = 0; k <= plpagedefinationsheet.getLastRowNum(); k++) {
											pltabbuttonlist = new ArrayList<PLTabButton>();
											PLPageDefination plpagedefination = new PLPageDefination();
											HSSFRow readrow2 = plpagedefinationsheet.getRow(k);
											if (readrow2 == null) {
												break;
											}
											plpagedefination.plOId = ObjectUtility.getNewObjectID36();
											HSSFCell readcell2 = readrow2.getCell(0);
											plpagedefination.name = readcell2.getStringCellValue();
											readcell2 = readrow2.getCell(1);
											plpagedefination.plDefination = readcell2.getStringCellValue();
											readcell2 = readrow2.getCell(2);
											plpagedefination.seq = (short) readcell2.getNumericCellValue();
											readcell2 = readrow2.getCell(3);
											plpagedefination.plTabPageOId = readcell2.getStringCellValue();
											readcell2 = readrow2.getCell(4);
											plpagedefination.desc = readcell2.getStringCellValue();
											readcell2 = readrow2.getCell(5);
											plpagedefination.plType = (short) readcell2.getNumericCellValue();
											readcell2 = readrow2.getCell(6);
											plTableOId = readcell2.getStringCellValue();
											if (plpagedefination.plTabPageOId.equals(plPageContextOId)) {
												plpagedefination.plTabPageOId = pt.plOId;// 关联新建plOId
												plpagedefinationlist.add(plpagedefination);

												// Same id remapping as in the selected-type branch:
												// new ids for every button row, keyed by column 7.
												Map<String, String> relation = new HashMap<String, String>();// 为了差别其父子关系
												for (int a = 0; a <= pltabbuttonsheet.getLastRowNum(); a++) {
													HSSFRow readrow3 = pltabbuttonsheet.getRow(a);
													if (readrow3 == null) {
														break;
													}
													HSSFCell readcell3 = readrow3.getCell(7);
													plCommandOId = readcell3.getStringCellValue();
													String newOId = ObjectUtility.getNewObjectID36();
													relation.put(plCommandOId, newOId);
												}

												for (int a = 0; a <= pltabbuttonsheet.getLastRowNum(); a++) {
													plcommandparameterlist = new ArrayList<PLCommandParameter>();
													PLTabButton plTabButton = new PLTabButton();
													HSSFRow readrow3 = pltabbuttonsheet.getRow(a);
													if (readrow3 == null) {
														break;
													}
													plTabButton.plOId = ObjectUtility.getNewObjectID36();
													HSSFCell readcell3 = readrow3.getCell(0);
													plTabButton.plLabel = readcell3.getStringCellValue();
													readcell3 = readrow3.getCell(1);
													plTabButton.plAreaType = readcell3.getStringCellValue();
													readcell3 = readrow3.getCell(2);
													plTabButton.plTableOId = readcell3.getStringCellValue();
													readcell3 = readrow3.getCell(3);
													plTabButton.plSeq = (short) readcell3.getNumericCellValue();
													String plActionId = "";

													for (PLAction action : allPLAction) {
														if (readrow3.getCell(4).getStringCellValue() != null
																&& !"".equals(readrow3.getCell(4)
																		.getStringCellValue())) {

															if (readrow3.getCell(4).getStringCellValue()
																	.trim().equals(action.plCode.trim())) {
																plActionId = action.plOId;
																break;
															}
														}
													}
													// The type name is prefixed once, so the message
													// groups missing action codes under the type whose
													// buttons need them.
													if (plActionId == null || "".equals(plActionId)) {
														if (!plActionIDNulls.toString().contains(name)) {
															plActionIDNulls.append("\n\t").append(name)
																	.append(":");// 为了提醒哪个类型下缺少Action
														}
														if (!plActionIDNulls.toString().contains(
																readrow3.getCell(4).getStringCellValue())) {
															plActionIDNulls.append("Action编号:").append(
																	readrow3.getCell(4).getStringCellValue());
														}
													}
													plTabButton.plActionOId = plActionId;
													readcell3 = readrow3.getCell(5);
													plTabButton.plAreaType = readcell3.getStringCellValue();

													readcell3 = readrow3.getCell(6);
													plTabButton.plDesc = readcell3.getStringCellValue();
													readcell3 = readrow3.getCell(7);
													plCommandOId = readcell3.getStringCellValue();

													readcell3 = readrow3.getCell(8);
													String parentOid = readcell3.getStringCellValue();

													plTabButton.plOId = relation.get(plCommandOId);
													if (parentOid != null && parentOid.length() > 0) {
														plTabButton.plParentOid = relation.get(parentOid);
													}
													// Same rule as above: a button is kept only when its
													// column 2 matches the current page definition's
													// workbook id.
													if (plTabButton.plTableOId.equals(plTableOId)) {
														plTabButton.plTableOId = plpagedefination.plOId;// 关联新建plOId
														pltabbuttonlist.add(plTabButton);
														for (int b = 0; b <= plcommondparamsheet.getLastRowNum(); b++) {
															PLCommandParameter plCommandParameter = new PLCommandParameter();
															HSSFRow readrow4 = plcommondparamsheet.getRow(b);
															if (readrow4 == null) {
																break;
															}
															plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
															HSSFCell readcell4 = readrow4.getCell(0);
															plCommandParameter.plCommandOId = readcell4
																	.getStringCellValue();
															readcell4 = readrow4.getCell(1);
															plCommandParameter.plKey = readcell4.getStringCellValue();
															readcell4 = readrow4.getCell(2);
															plCommandParameter.plValue = readcell4.getStringCellValue();
															if (plCommandParameter.plCommandOId.equals(plCommandOId)) {
																plCommandParameter.plCommandOId = plTabButton.plOId;
																plcommandparameterlist.add(plCommandParameter);
															}
														}
														bcMap.put(plTabButton, plcommandparameterlist);
													}
												}
												dbMap.put(plpagedefination, pltabbuttonlist);
											}

										}
										tdMap.put(pt, plpagedefinationlist);

									}
								}
							}
							// The layout is stored in pdMap even when its type did not match, but
							// only matched layouts are in plpagelayoutdefinationList, so unmatched
							// ones are never saved.
							pdMap.put(p, pltabpagelist);
						}
						System.out.println("秒:" + System.currentTimeMillis() * 1000);
					}
				}
				new ClientBusinessObjectOperation();
				// Full action rows are saved here, before the clash checks, so new actions are
				// stored even when the method then returns false.
				for (int a = 0; a <= plactionsheet.getLastRowNum(); a++) {
					int count = 0;
					PLAction plaction = new PLAction();
					HSSFRow readrow3 = plactionsheet.getRow(a);
					if (readrow3 == null) {
						break;
					}
					HSSFCell readcell2 = readrow3.getCell(0);
					plaction.plOId = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(1);
					plaction.plName = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(2);
					plaction.plCode = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(3);
					plaction.plActionCls = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(4);
					plaction.plBSUrl = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(5);
					plaction.plCSClass = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(6);
					plaction.plTypeType = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(7);
					plaction.plLicensOrs = readcell2.getStringCellValue();
					readcell2 = readrow3.getCell(8);
					plaction.plDesc = readcell2.getStringCellValue();

					// count ends as 0 or 1. An action is saved only when no server action has
					// exactly the same code, compared untrimmed unlike the button lookup. Its
					// workbook id is kept, which is the id that buttons resolving to it received.
					for (PLAction pa : serverPLAction) {
						if (pa.plCode.equals(plaction.plCode)) {
							++count;
							break;
						}
					}
					if (count == 0) {
						UITools.getService().savePLAction(plaction);
					}
				}

				// Only the first non-empty problem buffer is shown, in this order: names, codes,
				// missing actions; the layout tree is not saved in any of these cases.
				if (checkplpagelayoutdefination.length() > 0) {
					new MessageDialog(new StringBuilder().append(checkplpagelayoutdefination.toString())
							.append("名称已经存在！").toString());
					return false;
				} else if (checkplpagelayoutdefinationPlcode.length() > 0) {
					new MessageDialog(new StringBuilder().append(checkplpagelayoutdefinationPlcode.toString())
							.append("上下文已经存在！").toString());
					return false;
				} else if (plActionIDNulls.length() > 0) {
					new MessageDialog(new StringBuilder().append(plActionIDNulls.toString())
							.append("不存在！").toString());
					return false;
				} else {
					// Saves bottom-up: parameters before their button, buttons before their page
					// definition, page definitions before their tab page, and tab pages before
					// their layout. Each map lookup finds an entry because every object is added
					// to its parent's list and to its own map in the same branch.
					for (PLUILayout plPageLayoutDefination : plpagelayoutdefinationList) {
						List<PLTabPage> pltabpagelists = pdMap.get(plPageLayoutDefination);
						for (PLTabPage pltabpage : pltabpagelists) {
							List<PLPageDefination> plpagedefinationlists = tdMap.get(pltabpage);
							for (PLPageDefination plpagedefination : plpagedefinationlists) {
								List<PLTabButton> pltabbuttons = dbMap.get(plpagedefination);
								for (PLTabButton pltabbutton : pltabbuttons) {
									List<PLCommandParameter> plcommandParams = bcMap.get(pltabbutton);
									for (PLCommandParameter plcommandparameter : plcommandParams) {
										// Create and modify user are both set to the logged-in
										// user's name.
										plcommandparameter.plCreateUser = LogonApplication.getUserEntityObject()
												.getUserName();
										plcommandparameter.plModifyUser = LogonApplication.getUserEntityObject()
												.getUserName();
										UITools.getService().savePLCommandParameter(plcommandparameter);
									}
									pltabbutton.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
									pltabbutton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
									// Buttons are sent through updatePLTabButton, while every
									// other record type here goes through a save call.
									UITools.getService().updatePLTabButton(pltabbutton);
								}
								UITools.getService().savePLPageDefination(plpagedefination);
							}
							pltabpage.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
							pltabpage.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
							UITools.getService().savePLTabPage(pltabpage);
						}
						plPageLayoutDefination.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
						plPageLayoutDefination.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
						UITools.getService().savePLUILayout(plPageLayoutDefination);
					}

					return true;
				}
			} catch (IOException e) {

				e.printStackTrace();
				return false;
			} catch (PLException e) {

				e.printStackTrace();
				return false;
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}

	}
}
