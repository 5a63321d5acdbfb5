/*
 * Imports a portal UI configuration for the selected business type from an .xls workbook the user
 * picks, rebuilding a tree of layouts, tab pages, page definitions, buttons and command
 * parameters. A row on a lower sheet is attached to a parent when its parent-id column equals the
 * id that the parent row carried in the sheet. That column is then rewritten to the parent's new
 * or reused object id. Parent-to-children maps collect the tree while the sheets are read, and
 * nothing is written until every button's action code has been resolved. Existing buttons under
 * the collected page definitions are then deleted and the tree is saved from the leaves up.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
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
 * 导入Excel
 */
public class ImportExcel {
	
	/**
	 * Business type chosen in the tree; its name must equal column 3 of every layout row, or the
	 * import stops.
	 */
	private BizType selectTreeNodeobject;
	/**
	 * This and the next three fields hold sheet-side ids for the row being processed: the current
	 * layout (column 2), tab page (column 10), page definition (column 6) and button command
	 * (column 7). A child row is attached when its parent column equals the matching value.
	 */
	private String plpageLayoutDefinationId = "";
	private String plPageContextOId = "";
	private String plTableOId = "";
	private String plCommandOId = "";
	/**
	 * Workbook opened by the last call to impExcel; as a field it stays referenced after the
	 * method returns.
	 */
	HSSFWorkbook readworkbook ;
	
	public ImportExcel(BizType selectTreeNodeobject)
	{
		this.selectTreeNodeobject = selectTreeNodeobject;
	}
	
	/**
	 * 导入
	 * @return 
	 */
	public boolean impExcel()
	{
		// Returns true only after the whole tree has been saved. Cancelling, refusing an
		// overwrite, a type mismatch, an unknown action code, or a caught file, IO or PLException
		// all give false.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("打开");
		// Removing the current default filter leaves the .xls filter below as the one offered.
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		
		fileChooser.setFileFilter(new FileFilter()
		{
			public String getDescription() {
				
				return "xls";
			}
			
			@Override
			public boolean accept(File f) {
				// Directories must be accepted so the user can navigate into them; the suffix test
				// is case-sensitive, so a name ending in ".XLS" is not listed.
				if(f.isDirectory()||f.getName().endsWith(".xls"))
				{
					return true;
				}
				return false;
			}
		});
		
		int showOpenDialog = fileChooser.showOpenDialog(LogonApplication.frame);
		String xfileName = "";
		if(showOpenDialog == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
            xfileName = file.getAbsolutePath();
            // A typed name without the suffix gets it appended, e.g. "layout" becomes "layout.xls"
            // in the chosen folder.
            if(!xfileName.endsWith(".xls"))
            {
            	xfileName+=".xls";
            }
		}
		
		// There is no early return when the dialog is not approved; the code still tries to open
		// xfileName, and a FileNotFoundException from that open is caught at the end and yields
		// false.
		try {
			FileInputStream fin =new FileInputStream(xfileName);
			PLUILayout[] plpagelayoutdefinations = null;
			try {
				readworkbook = new HSSFWorkbook(fin);
				// The workbook must contain these five sheet names, since each sheet is used below
				// without a null check.
				HSSFSheet plpagelayoutdefnationsheet = readworkbook.getSheet("PlpageLayoutDefnation");
				HSSFSheet pltabpagesheet = readworkbook.getSheet("Pltabpage");
				HSSFSheet plpagedefinationsheet = readworkbook.getSheet("Plpagedefination");
				HSSFSheet pltabbuttonsheet = readworkbook.getSheet("Pltabbutton");
				HSSFSheet plcommondparamsheet = readworkbook.getSheet("PlcommondParam");
				
				// Each map links a parent to the list of children attached to it, and each list is
				// created fresh per parent. The save phase walks from plpagelayoutdefinationList
				// down through these maps, so every parent added to a list must also be put here.
				Map<PLUILayout,List<PLTabPage>> pdMap = new HashMap<PLUILayout,List<PLTabPage>>();
				Map<PLTabPage,List<PLPageDefination>> tdMap = new HashMap<PLTabPage,List<PLPageDefination>>();
				Map<PLPageDefination,List<PLTabButton>> dbMap = new HashMap<PLPageDefination,List<PLTabButton>>();
				Map<PLTabButton,List<PLCommandParameter>> bcMap = new HashMap<PLTabButton,List<PLCommandParameter>>();
				
				List<PLUILayout> plpagelayoutdefinationList = new ArrayList<PLUILayout>();
				List<PLTabPage> pltabpagelist = new ArrayList<PLTabPage>();
				List<PLPageDefination> plpagedefinationlist = new ArrayList<PLPageDefination>();
				List<PLTabButton> pltabbuttonlist = new ArrayList<PLTabButton>();
				List<PLCommandParameter> plcommandparameterlist = new  ArrayList<PLCommandParameter>();
				
				// Collects action codes from column 4 of the button sheet that match no known
				// PLAction; a non-empty buffer aborts the import before anything is deleted or
				// saved.
				StringBuffer plActionIDNulls = new StringBuffer();
				
				String btmName = selectTreeNodeobject.name;
				// count becomes 1 once a layout row's code equals an existing layout's code, and
				// preOID then holds that layout's id so its tab pages can lend their ids; preCount
				// and doublePreOID do the same one level down, from tab page to page definition.
				int count = 0;
				int preCount = 0;
				String preOID = "";
				String doublePreOID = "";
				
				// All actions are fetched once, so button action codes can be resolved locally
				// inside the loops.
				PLAction[] allPLAction = UITools.getService().getAllPLAction();
				Map<String, String> relation = null;
				// Row 0 is read as data, and the loop stops at the first missing row, so rows
				// after a blank row are ignored.
				for(int layoutRow  = 0 ;layoutRow<=plpagelayoutdefnationsheet.getLastRowNum();layoutRow++)
				{
					pltabpagelist = new ArrayList<PLTabPage>();
					PLUILayout layout = new PLUILayout();
					HSSFRow readrow = plpagelayoutdefnationsheet.getRow(layoutRow);
					if(readrow==null)break;
					
					// Fetched again for each row; the existing layouts for this type are compared
					// with the new one by name and by code.
					plpagelayoutdefinations  = UITools.getService().getPLUILayoutsByRelatedType(btmName);
					// A fresh id is set first and is replaced below when an existing layout has
					// the same code, so a re-import updates that layout.
					layout.plOId = ObjectUtility.getNewObjectID36();
					HSSFCell readcell = readrow.getCell(0);
					layout.plName = readcell.getStringCellValue();
					readcell = readrow.getCell(1);
					layout.plCode = readcell.getStringCellValue();
					for(PLUILayout existing:plpagelayoutdefinations)
					{
						if(existing.plName.equals(layout.plName))
						{
							int choice = VCIOptionPane.showConfirmDialog(LogonApplication.frame, existing.plName+"名称已经存在,是否覆盖?", "温馨提示", VCIOptionPane.YES_NO_OPTION);
							// Any answer other than Yes aborts the whole import before anything
							// is saved.
							if(choice!=VCIOptionPane.YES_OPTION)
							{
								return false;
							}
						}
						// The code check runs for every existing layout, separately from the name
						// check; if several match, the last one's id is used.
						if(existing.plCode.equals(layout.plCode))
						{
							count = 1;
							preOID = existing.plOId;
							layout.plOId = existing.plOId;
						}
					}
					
					readcell = readrow.getCell(2);
					// Column 2 is the layout's id as written in the sheet; tab rows refer to it in
					// their column 3.
					plpageLayoutDefinationId = readcell.getStringCellValue();
					readcell = readrow.getCell(3);
					String name = readcell.getStringCellValue();
					readcell = readrow.getCell(4);
					layout.plRelatedType = readcell.getStringCellValue();
					readcell = readrow.getCell(5);
					layout.plIsShowNavigator = (short) (readcell.getNumericCellValue()) ;
					readcell = readrow.getCell(6);
					layout.plIsShowTab = (short) readcell.getNumericCellValue();
					readcell = readrow.getCell(7);
					layout.plIsShowForm = (short) readcell.getNumericCellValue();
					
					// This check comes after the overwrite prompt, so a user can answer Yes and
					// still have the import refused.
					if(!(btmName.equals(name)))
					{
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导入的类型节点名称！");
						return false;
					}
					plpagelayoutdefinationList.add(layout);
					
					// Every tab row is scanned again for each layout row; only rows whose column 3
					// equals this layout's sheet id are kept.
					for(int tabRow = 0;tabRow<=pltabpagesheet.getLastRowNum();tabRow++)
					{
						plpagedefinationlist = new ArrayList<PLPageDefination>();
						preCount = 0;
						PLTabPage tabPage = new PLTabPage();
						HSSFRow readrow1 = pltabpagesheet.getRow(tabRow);
						if(readrow1 ==null)break;
						tabPage.plOId = ObjectUtility.getNewObjectID36();
						HSSFCell readcell1 = readrow1.getCell(0);
						tabPage.plName = readcell1.getStringCellValue();
						readcell1 = readrow1.getCell(1);
						tabPage.plCode = readcell1.getStringCellValue();
						// Tab ids are reused only when the layout matched an existing one by code;
						// the existing tab with the same code lends its id.
						if(count ==1)
						{
							for(PLTabPage existingTab : UITools.getService().getPLTabPagesByPageDefinationOId(preOID))
							{
								if(existingTab.plCode.equals(tabPage.plCode))
								{
									tabPage.plOId = existingTab.plOId;
									preCount = 1;
									doublePreOID = existingTab.plOId; 
								}
							}
						}
						readcell1 = readrow1.getCell(2);
						tabPage.plSeq =(short) readcell1.getNumericCellValue();
						readcell1 = readrow1.getCell(3);
						tabPage.plContextOId = readcell1.getStringCellValue();
						readcell1 = readrow1.getCell(4);
						tabPage.plDesc = readcell1.getStringCellValue();
						readcell1 = readrow1.getCell(5);
						tabPage.plIsOpen = (short) readcell1.getNumericCellValue();
						readcell1 = readrow1.getCell(6);
						tabPage.plAreaType = (short)readcell1.getNumericCellValue();
						readcell1 = readrow1.getCell(7);
						tabPage.plOpenExpression = readcell1.getStringCellValue();
						readcell1 = readrow1.getCell(8);
						tabPage.plLicensOrs = readcell1.getStringCellValue();
						readcell1 = readrow1.getCell(9);
						tabPage.plLabel = readcell1.getStringCellValue();
						readcell1 = readrow1.getCell(10);
						// Column 10 is this tab's id in the sheet, which page-definition rows give
						// in their column 3.
						plPageContextOId = readcell1.getStringCellValue();
						
						// Example: a layout row has "L1" in column 2. A tab row with "L1" in
						// column 3 and "T1" in column 10 attaches here and gets the layout's id. A
						// definition row with "T1" in column 3 and "D1" in column 6 attaches to
						// this tab. A button row with "D1" in column 2 and "C1" in column 7
						// attaches to that definition, and parameter rows with "C1" in column 0
						// attach to that button.
						if(tabPage.plContextOId.equals(plpageLayoutDefinationId))
						{
							tabPage.plContextOId = layout.plOId;
							pltabpagelist.add(tabPage);
							for(int defRow = 0;defRow<=plpagedefinationsheet.getLastRowNum();defRow++)
							{
								pltabbuttonlist = new ArrayList<PLTabButton>();
								PLPageDefination plpagedefination = new PLPageDefination();
								HSSFRow readrow2 = plpagedefinationsheet.getRow(defRow);
								if(readrow2 ==null)break;
								
								plpagedefination.plOId = ObjectUtility.getNewObjectID36();
								HSSFCell readcell2 = readrow2.getCell(0);
								plpagedefination.name = readcell2.getStringCellValue();
								
								// Inside a reused tab page, a definition with the same name keeps
								// its existing id.
								if(preCount ==1)
								{
									for(PLPageDefination existingDef:UITools.getService().getPLPageDefinationsByPageContextOId(doublePreOID))
									{
										if(existingDef.name.equals(plpagedefination.name))
										{
											plpagedefination.plOId = existingDef.plOId;
										}
									}
								}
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
								// Column 6 is this definition's sheet id, which button rows give
								// in column 2.
								plTableOId = readcell2.getStringCellValue();
								
								if(plpagedefination.plTabPageOId.equals(plPageContextOId))
								{
									plpagedefination.plTabPageOId = tabPage.plOId;
									plpagedefinationlist.add(plpagedefination);
									// Rebuilt for each page definition: every command id in column
									// 7 of the whole button sheet gets a fresh id first, so a
									// button's parent in column 8 can be translated even when the
									// parent row comes later. The same sheet row therefore gets
									// different ids under different definitions.
									relation = new HashMap<String,String>();
									
									for(int buttonRow = 0;buttonRow<=pltabbuttonsheet.getLastRowNum();buttonRow++)
									{
										HSSFRow readrow3 = pltabbuttonsheet.getRow(buttonRow);
										// This pass skips blank rows, while the next pass stops at
										// the first one, so buttons after a blank row get ids here
										// but are never built.
										if(readrow3 == null)continue;
										HSSFCell readcell3 = readrow3.getCell(7);
										plCommandOId = readcell3.getStringCellValue();
										String newOId = ObjectUtility.getNewObjectID36();
										relation.put(plCommandOId, newOId);
									}
									
									for(int buttonRow = 0;buttonRow<=pltabbuttonsheet.getLastRowNum();buttonRow++)
									{
										plcommandparameterlist = new ArrayList<PLCommandParameter>();
										PLTabButton plTabButton = new PLTabButton();
										HSSFRow readrow3 = pltabbuttonsheet.getRow(buttonRow);
										if(readrow3 ==null)break;
										// This id is replaced below by the one taken from the
										// relation map.
										plTabButton.plOId = ObjectUtility.getNewObjectID36();
										HSSFCell readcell3 = readrow3.getCell(0);
										plTabButton.plLabel= readcell3.getStringCellValue();
										readcell3 = readrow3.getCell(1);
										plTabButton.plAreaType = readcell3.getStringCellValue();
										readcell3 = readrow3.getCell(2);
										plTabButton.plTableOId = readcell3.getStringCellValue();
										readcell3 = readrow3.getCell(3);
										plTabButton.plSeq = (short) readcell3.getNumericCellValue();
										String plActionId = "";
										// Codes are compared after trimming both sides, and the
										// first matching action supplies the id; this runs before
										// the table match, so unknown codes on buttons of other
										// definitions also abort the import.
										for(PLAction action:allPLAction)
										{
											if(readrow3.getCell(4).getStringCellValue() !=null && !("".equals(readrow3.getCell(4).getStringCellValue()))&&((readrow3.getCell(4).getStringCellValue()).trim()).equals(action.plCode.trim()))
											{
												plActionId = action.plOId;
												break;
											}
										}
										// A code is appended only if the buffer text does not
										// already contain it, so a code that is a substring of one
										// already listed (e.g. "A1" after "A10") is not listed
										// again.
										if((plActionId ==null || ("".equals(plActionId))))
										{
											// 记录未找到的Action编号，相同编号只记一次
											if(plActionIDNulls.toString().contains((readrow3.getCell(4).getStringCellValue())))
											{
												
											}else
											{
												plActionIDNulls.append("\n\tAction编号:"+readrow3.getCell(4).getStringCellValue());
											}
										}
										plTabButton.plActionOId = plActionId;
										readcell3 = readrow3.getCell(5);
										plTabButton.plAreaType = readcell3.getStringCellValue();
										readcell3 = readrow3.getCell(6);
										plTabButton.plDesc = readcell3.getStringCellValue();
										readcell3 = readrow3.getCell(8);
										String parentOid = readcell3.getStringCellValue();
										readcell3 = readrow3.getCell(7);
										plCommandOId = readcell3.getStringCellValue();
										
										// Columns 9 to 12 are optional; a missing cell leaves that
										// field as it was.
										readcell3=readrow3.getCell(9);
										if(readcell3!=null){
											plTabButton.displayMode = readcell3.getStringCellValue();
										}
										
										readcell3=readrow3.getCell(10);
										if(readcell3!=null){
											plTabButton.iconPath= readcell3.getStringCellValue();
										}
										
										readcell3=readrow3.getCell(11);
										if(readcell3!=null){
											plTabButton.authorization = readcell3.getStringCellValue();
										}
										
										readcell3=readrow3.getCell(12);
										if(readcell3!=null){
											plTabButton.show= readcell3.getStringCellValue();
										}
										
										// The id comes from the column-7 entry in the relation
										// map, so it agrees with the parent references of other
										// buttons under the same definition.
										plTabButton.plOId = relation.get(plCommandOId);
										// A parent id not found in the map becomes an empty string
										// rather than null; a blank column 8 leaves plParentOid as
										// it was.
										if(parentOid!=null && parentOid.length()>0)
											plTabButton.plParentOid = relation.get(parentOid)==null?"":relation.get(parentOid);
										// Only buttons whose column 2 equals this definition's
										// sheet id are kept; the others are built and then
										// dropped.
										if(plTabButton.plTableOId.equals(plTableOId))
										{
											plTabButton.plTableOId = plpagedefination.plOId;
											pltabbuttonlist.add(plTabButton);
											for(int paramRow = 0;paramRow<=plcommondparamsheet.getLastRowNum();paramRow++)
											{
												PLCommandParameter plCommandParameter = new PLCommandParameter();
												HSSFRow readrow4 = plcommondparamsheet.getRow(paramRow);
												if(readrow4 == null)break;
												plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
												HSSFCell readcell4 = readrow4.getCell(0);
												plCommandParameter.plCommandOId = readcell4.getStringCellValue();
												readcell4 = readrow4.getCell(1);
												plCommandParameter.plKey = readcell4.getStringCellValue();
												readcell4 = readrow4.getCell(2);
												plCommandParameter.plValue = readcell4.getStringCellValue();
												// Parameters are matched on column 0 against the
												// button's sheet command id and then re-pointed to
												// the button's new id.
												if(plCommandParameter.plCommandOId.equals(plCommandOId))
												{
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
							tdMap.put(tabPage, plpagedefinationlist);
						}
					}
					pdMap.put(layout, pltabpagelist);
				}
				//如果发现有Action没找到，就提示异常。
				if(plActionIDNulls.length()>0){
					
					// Checked only after the whole workbook has been read, so an unknown action
					// code stops the import before any delete or save.
					VCIOptionPane.showMessage(LogonApplication.frame, plActionIDNulls.toString()+"不存在！");
					return false;
				}
				
				//如果全部存在，则执行替换：
				
				//删除原来的PLTabButton：
				if(tdMap.size()>0)
				{
					// Buttons already stored under each collected page-definition id are deleted,
					// so saving the imported buttons replaces them rather than adding to them.
					for(List<PLPageDefination> list:tdMap.values())
					{
						for(PLPageDefination ppd:list)
						{
							if(ppd.plOId ==null || ppd.plOId.length()<=0)
								continue;
							PLTabButton[] buttons = UITools.getService().getPLTabButtonsByTableOId(ppd.plOId);
							if(buttons ==null || buttons.length <=0)
								continue;
							for(PLTabButton ptb:buttons)
								UITools.getService().deletePLTabButtonByID(ptb.plOId);
						}
					}
				}
				
				// Saves children before parents: parameters, then button, definition, tab page and
				// layout. Each map lookup finds an entry, because every object placed in a list
				// was also put into its map. Creator and modifier are set to the logged-in user's
				// name.
				for(PLUILayout plPageLayoutDefination:plpagelayoutdefinationList)
				{
					List<PLTabPage> pltabpagelists = pdMap.get(plPageLayoutDefination);
					for(PLTabPage pltabpage:pltabpagelists)
					{
						List<PLPageDefination> plpagedefinationlists = tdMap.get(pltabpage);
						for(PLPageDefination plpagedefination:plpagedefinationlists)
						{
							List<PLTabButton> pltabbuttons = dbMap.get(plpagedefination);
							for(PLTabButton pltabbutton:pltabbuttons)
							{
								List<PLCommandParameter> plcommandParams = bcMap.get(pltabbutton);
								for(PLCommandParameter plcommandparameter:plcommandParams)
								{
									plcommandparameter.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
									plcommandparameter.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
									UITools.getService().savePLCommandParameter(plcommandparameter);
								}
								pltabbutton.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
								pltabbutton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
								UITools.getService().savePLTabButton(pltabbutton);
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
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PLException e) {
				// A PLException from any service call ends the import at that point and yields
				// false; calls already made are not undone here.
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
