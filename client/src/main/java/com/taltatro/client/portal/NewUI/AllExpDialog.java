/*
 * Exports each given business type to one seven-sheet HSSF workbook, together with its related
 * layouts, their tab pages, each tab page's page definitions, each definition's buttons, each
 * button's command parameters and the actions those buttons use. The workbook is then written to a
 * .xls path that the user picks. Building the object does the whole job: init creates the sheets,
 * then allExport asks for the path, walks the tree through remote service calls and writes the
 * file. Each sheet has its own row-counter field, so rows from different types and layouts follow
 * one another. Parent ids are copied into child rows so the sheets can be joined back into the
 * tree.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 将业务类型关联的页面布局、tab页、页面定义、按钮、参数和动作导出到Excel
 *
 */
public class AllExpDialog {
	
	/**
	 * The types to export; if this is null or empty, allExport shows a no-data message and stops.
	 */
	private BizType[] allBtItems;
	
	/**
	 * Name of the type being exported, written into column 3 of each layout row; allExport sets it
	 * per type before that type's layouts are saved.
	 */
	private String btname;
	
	
	/**
	 * Id of the layout last written by savePlpageLayoutDefnation; the tab pages saved right after
	 * it take this as their context id, so a layout must be saved before its tab pages.
	 */
	private String plpageLayoutDefinationId ="";
	
	List<String> nodeList = new ArrayList<String>();
	
	HSSFWorkbook workbook ;
	
	HSSFSheet sheet_btmName ;
	
	HSSFSheet sheet_pagelayoutdefination;
	
	HSSFSheet sheet_pagedefination;
	
	HSSFSheet sheet_tabpage;
	
	HSSFSheet sheet_tabbutton;
	
	HSSFSheet sheet_commondParam;
	
	HSSFSheet sheet_action;
	
	
	/**
	 * Next free row in each sheet; each save writes at the counter and then moves it on, so rows
	 * do not overwrite each other.
	 */
	int btmNameindex = 0;
	int pageLayoutDefinationindex = 0;
	int tabpageIndex = 0;
	int pagedefinationIndex = 0;
	int tabbuttonIndex = 0;
	int commondParamIndex = 0;
	int actionIndex=0;
	
	/**
	 * Codes of actions already written to the action sheet, so an action shared by several buttons
	 * gets only one row.
	 */
	List<String>actionList = new ArrayList<String>();
	
	private String xfileName="";
	
	
	/**
	 * The full export, dialogs included, runs as soon as the object is built; the sheets must
	 * exist before allExport runs, which is why init comes first.
	 */
	public AllExpDialog(BizType[] allBtItems) {
		super();
		this.allBtItems = allBtItems;
		init();
		allExport();
	}



	/**
	 * Sheets are renamed by position, so the creation order here decides which index gets which
	 * name; moving a createSheet call would put the names on the wrong sheets.
	 */
	private void init(){
		 workbook = new HSSFWorkbook();
			
			 sheet_btmName = workbook.createSheet();
			workbook.setSheetName(0, "btmName");
			
			 sheet_pagelayoutdefination = workbook.createSheet();
			workbook.setSheetName(1, "PlpageLayoutDefnation");
			
			 sheet_tabpage = workbook.createSheet();
			workbook.setSheetName(2, "Pltabpage");
			
			
			sheet_pagedefination = workbook.createSheet();
			workbook.setSheetName(3, "Plpagedefination");
			
			
			sheet_tabbutton = workbook.createSheet();
			workbook.setSheetName(4, "Pltabbutton");
			
			sheet_commondParam = workbook.createSheet();
			workbook.setSheetName(5, "PlcommondParam");
			
			
			sheet_action = workbook.createSheet();
			workbook.setSheetName(6, "PlAction");
	}
	
	
	
	
	
	/**
	 * 开始导出
	 */
	public void allExport() {
		// The row counters listed here restart at zero before the walk begins.
		try {
			btmNameindex = 0;
			pageLayoutDefinationindex = 0;
			tabpageIndex = 0;
			pagedefinationIndex = 0;
			tabbuttonIndex = 0;
			commondParamIndex = 0;
			
			
			if (allBtItems != null && (allBtItems!=null&&allBtItems.length != 0)) {
					
					// If the chooser is cancelled, xfileName stays empty and the later write fails
					// inside writeFile, which then returns false, so the failure message appears.
					openFileChoser();
					
					for (int abi = 0; abi < allBtItems.length; abi++) {
						BizType bizType = allBtItems[abi];
						
						// 取出BM根据类型关联的所有页面
						PLUILayout[] plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(bizType.name);
				
						// The type's row is written first, and btname must be set before the
						// layouts below are saved, because each layout row reads it.
						saveBtmName(bizType.name);
						
						btname = bizType.name;
						
						for (int i = 0; i < plpagelayoutdefinations.length; i++) {
							PLUILayout plPageLayoutDefination = plpagelayoutdefinations[i];
			
							// This also stores the layout's id for the tab pages fetched next.
							savePlpageLayoutDefnation(plPageLayoutDefination);
			
							// 取出页面定义下的所有tab页
							PLTabPage[] pltabPages = UITools.getService().getPLTabPagesByPageDefinationOId(plPageLayoutDefination.plOId);
			
							for (int j = 0; j < pltabPages.length; j++) {
								PLTabPage plTabPage = pltabPages[j];
								savePlpageLayoutDefinationRelation(plTabPage);
							}
			
						}
			
					}
			
					// The workbook is written once, after every type has been walked.
					if(writeFile()){
						VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
					}else{
						VCIOptionPane.showMessage(LogonApplication.frame, "导出失败");
					}
			
			} else{
				VCIOptionPane.showMessage(LogonApplication.frame, "没有要导出的数据！");
			}
		} catch (Exception e) {
			// Any failure lands here, including a service error rethrown from
			// savePlpageLayoutDefinationRelation, so no file is written and the abnormal-exit
			// message is shown.
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "导出异常，退出！");
		}
	}
	
	
	private void saveBtmName(String btmName){
		HSSFRow row = sheet_btmName.createRow(btmNameindex++);
		
		HSSFCell cell = row.createCell(0);
		cell.setCellValue(btmName);
	}
	
	/**
	 * 保存PLPageLayoutdInation
	 * @param object
	 */
	private void savePlpageLayoutDefnation(Object object) {
		
		// Columns 0 to 7 are name, code, id, current type name, related type, then the navigator,
		// tab and form show flags.
		PLUILayout pd = (PLUILayout) object;
		plpageLayoutDefinationId = pd.plOId;
		HSSFRow row = sheet_pagelayoutdefination.createRow(pageLayoutDefinationindex++);
		HSSFCell cell = row.createCell(0);
		cell.setCellValue(pd.plName);
		
		cell = row.createCell(1);
		cell.setCellValue(pd.plCode);
		
		cell = row.createCell(2);
		cell.setCellValue(pd.plOId);
		
		cell = row.createCell(3);
		cell.setCellValue(btname);
		
		cell = row.createCell(4);
		cell.setCellValue(pd.plRelatedType);
		
		cell = row.createCell(5);
		cell.setCellValue(pd.plIsShowNavigator);
		
		cell = row.createCell(6);
		cell.setCellValue(pd.plIsShowTab);
		
		cell = row.createCell(7);
		cell.setCellValue(pd.plIsShowForm);
		
	}

	/**
	 * 保存tab页及其下的页面定义、按钮、参数和动作
	 * @param tabPageObject
	 */
	private void savePlpageLayoutDefinationRelation(Object tabPageObject) {
		
		// The fetched tab page is given the current layout id as its context id, and that value
		// fills column 3 so each tab page row points back to its layout.
		PLTabPage pt = (PLTabPage) tabPageObject;
		pt.plContextOId = plpageLayoutDefinationId;
		
		HSSFRow row = sheet_tabpage.createRow(tabpageIndex++);
		HSSFCell cell = row.createCell(0);
		cell.setCellValue(pt.plName);
		
		cell = row.createCell(1);
		cell.setCellValue(pt.plCode);
		
		cell = row.createCell(2);
		cell.setCellValue(pt.plSeq);
		
		cell = row.createCell(3);
		cell.setCellValue(pt.plContextOId);
		
		cell = row.createCell(4);
		cell.setCellValue(pt.plDesc);
		
		cell = row.createCell(5);
		cell.setCellValue(pt.plIsOpen);
		
		cell = row.createCell(6);
		cell.setCellValue(pt.plAreaType);
		
		cell = row.createCell(7);
		cell.setCellValue(pt.plOpenExpression);
		
		cell = row.createCell(8);
		cell.setCellValue(pt.plLicensOrs);
		
		cell = row.createCell(9);
		cell.setCellValue(pt.plLabel);
		
		cell = row.createCell(10);
		cell.setCellValue(pt.plOId);
		
		try {
			//保存页面定义
			PLPageDefination[] pLPageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(pt.plOId);
			
			// Definition rows go at the loop position plus the running base, and the base grows by
			// the count only after the loop. For example, if an earlier tab page had 2 definitions
			// the base is 2, so this tab page's first two definitions go to rows 2 and 3. Button
			// and parameter rows use the same scheme, each with its own base.
			for (int j = 0; j < pLPageDefinations.length; j++) {
				PLPageDefination plPageDefination = pLPageDefinations[j];
				plPageDefination.plTabPageOId = pt.plOId;
				
				
				HSSFRow row1 = sheet_pagedefination.createRow(j+pagedefinationIndex);
				HSSFCell cell1 = row1.createCell(0);
				cell1.setCellValue(plPageDefination.name);
				
				cell1 = row1.createCell(1);
				cell1.setCellValue(plPageDefination.plDefination);
				
				cell1 = row1.createCell(2);
				cell1.setCellValue(plPageDefination.seq);
				
				cell1 = row1.createCell(3);
				cell1.setCellValue(plPageDefination.plTabPageOId);
				
				cell1 = row1.createCell(4);
				cell1.setCellValue(plPageDefination.desc);
				
				cell1 = row1.createCell(5);
				cell1.setCellValue(plPageDefination.plType);
				
				cell1 = row1.createCell(6);
				cell1.setCellValue(plPageDefination.plOId);
				
				//保存页面定义下的按钮
				
				PLTabButton[] pLTabButtons = UITools.getService().getPLTabButtonsByTableOId(plPageDefination.plOId);
				// Button rows use b plus tabbuttonIndex, and that base is advanced only after this
				// loop, once per definition.
				for (int b = 0; b < pLTabButtons.length; b++) {
					PLTabButton plTabButton = pLTabButtons[b];
					plTabButton.plTableOId = plPageDefination.plOId;
					
					HSSFRow row2 = sheet_tabbutton.createRow(b+tabbuttonIndex);
					HSSFCell cell2 = row2.createCell(0);
					cell2.setCellValue(plTabButton.plLabel);
					
					cell2 = row2.createCell(1);
					cell2.setCellValue(plTabButton.plAreaType);
					
					cell2 = row2.createCell(2);
					cell2.setCellValue(plTabButton.plTableOId);
					
					cell2 = row2.createCell(3);
					cell2.setCellValue(plTabButton.plSeq);
					
					cell2 = row2.createCell(4);

					
					// Column 4 holds the action's code rather than its id, and the action sheet is
					// keyed by that code.
					PLAction plAction = UITools.getService().getPLActionById(plTabButton.plActionOId);
					
					cell2.setCellValue(plAction.plCode); 
					
					
					// An action row is written only the first time its code appears, and
					// actionIndex moves on only then, so the action sheet has one row per distinct
					// code.
					if (!actionList

					.contains(plAction.plCode)) {
				actionList.add(plAction.plCode);

				HSSFRow actionHSSFRow = sheet_action.createRow(actionIndex);

				HSSFCell actionHSSFcell = actionHSSFRow.createCell(0);

				actionHSSFcell.setCellValue(plAction.plOId);

				actionHSSFcell = actionHSSFRow.createCell(1);

				actionHSSFcell.setCellValue(plAction.plName);

				actionHSSFcell = actionHSSFRow.createCell(2);

				actionHSSFcell.setCellValue(plAction.plCode);

				actionHSSFcell = actionHSSFRow.createCell(3);

				actionHSSFcell.setCellValue(plAction.plActionCls);

				actionHSSFcell = actionHSSFRow.createCell(4);

				actionHSSFcell.setCellValue(plAction.plBSUrl);

				actionHSSFcell = actionHSSFRow.createCell(5);

				actionHSSFcell.setCellValue(plAction.plCSClass);

				actionHSSFcell = actionHSSFRow.createCell(6);

				actionHSSFcell.setCellValue(plAction.plTypeType);

				actionHSSFcell = actionHSSFRow.createCell(7);

				actionHSSFcell.setCellValue(plAction.plLicensOrs);

				actionHSSFcell = actionHSSFRow.createCell(8);

				actionHSSFcell.setCellValue(plAction.plDesc);

				actionIndex++;

			}
					
					
					// The remaining button columns are area type again, description, id, parent
					// id, display mode, icon path and authorization.
					cell2 = row2.createCell(5);
					cell2.setCellValue(plTabButton.plAreaType);
					
					
					cell2 = row2.createCell(6);
					cell2.setCellValue(plTabButton.plDesc);
					
					cell2 = row2.createCell(7);
					cell2.setCellValue(plTabButton.plOId);
					
					cell2 = row2.createCell(8);
					cell2.setCellValue(plTabButton.plParentOid);
					
					cell2 = row2.createCell(9);
					cell2.setCellValue(plTabButton.displayMode);
					
					cell2 = row2.createCell(10);
					cell2.setCellValue(plTabButton.iconPath);
					
					cell2 = row2.createCell(11);
					cell2.setCellValue(plTabButton.authorization);
					
					
					/*写入数据参数表*/
					PLCommandParameter[] pLCommandParameters = UITools.getService().getPLCommandParametersByCommandOId(plTabButton.plOId);
					// Each parameter row starts with the button id as its command id, which links
					// it to the button's row.
					for (int c = 0; c < pLCommandParameters.length; c++) {
						PLCommandParameter plCommandParameter = pLCommandParameters[c];
						plCommandParameter.plCommandOId = plTabButton.plOId;
						
						HSSFRow row3 = sheet_commondParam.createRow(c+commondParamIndex);
						HSSFCell cell3 = row3.createCell(0);
						cell3.setCellValue(plCommandParameter.plCommandOId);
						
						cell3 = row3.createCell(1);
						cell3.setCellValue(plCommandParameter.plKey);
						
						cell3 = row3.createCell(2);
						cell3.setCellValue(plCommandParameter.plValue);
						
						cell3 = row3.createCell(3);
						cell3.setCellValue(plCommandParameter.plOId);
					}
					// Moving the base past these rows makes the next button's parameters start
					// right after them.
					if(pLCommandParameters.length>0){
						commondParamIndex+=pLCommandParameters.length;
					}
				}
				
				
				if(pLTabButtons.length>0){
					tabbuttonIndex+=pLTabButtons.length;
				}
			}
			
			if(pLPageDefinations.length>0){
				pagedefinationIndex+=pLPageDefinations.length;
			}
				
		} catch (PLException e) {
			e.printStackTrace();
			// Service errors are rethrown unchecked so they reach the catch in allExport and stop
			// the export.
			throw new RuntimeException(e);
		}
		
	}
	
	
	/**
	 * 选择输出目标文件
	 */
	public void openFileChoser() {
		// The default filter is removed first so that only this one is offered; it lists folders
		// and names ending in .xls.
		JFileChooser jf = new JFileChooser();
		jf.setDialogTitle("打开");
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "xls";
			}

			@Override
			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().endsWith(".xls")) {
					return true;
				} else {
					return false;
				}

			}
		});
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		// The chosen path gets ".xls" appended unless it already ends with it, so "out" becomes
		// "out.xls".
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			File file = jf.getSelectedFile();
			xfileName = file.getAbsolutePath();
			if (!xfileName.endsWith(".xls")) {
				xfileName = new StringBuilder(xfileName).append(".xls").toString();
			}
		}
	}
	
	
	/**
	 * Writes the whole workbook to xfileName and returns true on success; any IO error is printed
	 * and turned into false, which allExport shows as a failure message.
	 */
	public boolean writeFile(){
		try {
			FileOutputStream fout = new FileOutputStream(xfileName);
			workbook.write(fout);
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
		return true;
	}
}
