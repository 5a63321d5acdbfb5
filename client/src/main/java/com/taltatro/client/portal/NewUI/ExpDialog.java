/*
 * Lets the user pick UI layouts and their tab-page areas for the business type selected in a
 * supplied tree, then writes them to a six-sheet .xls workbook together with their page
 * definitions, tab buttons, command parameters and actions. Construction builds the workbook and a
 * checkbox tree with a root, one node per layout and that layout's tab pages beneath it. The
 * confirm button asks for a file, resets the row counters and sheets, walks each checked path and
 * writes the file. The walk and the save methods share the current layout id and per-sheet row
 * counters, so a layout row must be saved before its tab pages, which take its id as their
 * context.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 导出弹出框
 */
public class ExpDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private VCIBaseTree tree;
    private VCIBaseTreeModel treeModel;
    private CheckBoxTreeManager treeManager;
    private VCIBaseTreeNode rootNode;
    private JScrollPane scrollPane;
    /**
     * Tree supplied by the caller; its selected node must hold a BizType whose name selects the
     * layouts to list.
     */
    private JTree btTree;
    /**
     * Name of that BizType, written into column 3 of every layout row.
     */
    private String btname;
    //存放主对象ID
    private String plpageLayoutDefinationId = "";
    /**
     * Holds the user objects of layouts already written by the upward walk, so several checked tab
     * pages under one layout give one layout row; the downward walk does not add to it.
     */
    List<String> nodeList = new ArrayList<String>();
    
    /**
     * Created once per dialog; before each export the sheets are emptied rather than recreated, so
     * sheet indices 0 to 5 keep the order set in init.
     */
    HSSFWorkbook workbook;
	HSSFSheet sheet_pagelayoutdefination;
	HSSFSheet sheet_pagedefination;
	HSSFSheet sheet_tabpage;
	HSSFSheet sheet_tabbutton;
	HSSFSheet sheet_commondParam;
	HSSFSheet sheet_action;
	
	/**
	 * Next free row in each sheet; each saved record advances its counter, so rows from all
	 * selected nodes stay consecutive.
	 */
	int pageLayoutDefinationindex = 0;
	int tabpageIndex = 0;
	int pagedefinationIndex = 0;
	int tabbuttonIndex = 0;
	int commondParamIndex = 0;
	int actionIndex = 0;
	/**
	 * Action codes already written to the action sheet; a button whose action code is listed here
	 * gets only the code in its own row.
	 */
	List<String> actionList = new ArrayList<String>();
	
	/**
	 * Absolute path of the target file, set only when the file chooser is approved.
	 */
	private String xfileName = "";
	/**
	 * Create the dialog.
	 */
	public ExpDialog(JTree btTree) {
		// Modal, owned by the application frame; init must run before initTreeNode, which puts the
		// tree into the scroll pane that init creates.
		super(LogonApplication.frame, true);
		this.btTree = btTree;
		init();
		initTreeNode();
		setLocationRelativeTo(null);
	}
	
	private void init(){
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		

		scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JButton okButton = new JButton("确定");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				  // The manager is null when initTreeNode returned early because no type was
				  // selected, and that case is reported as nothing chosen.
				  TreePath[] treePath = treeManager == null ? null : treeManager.getSelectionModel().getSelectionPaths();	
				  if(treePath == null || treePath.length == 0){
				  	VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导出的节点！");
				  	return;
				  }
				  // Cancelling the chooser leaves xfileName at its earlier value, and the export
				  // still goes on.
				  openFileChoser();
				  if(treePath != null){
					  //重置index
					  pageLayoutDefinationindex = 0;
					  tabpageIndex = 0;
					  pagedefinationIndex = 0;
					  tabbuttonIndex = 0;
					  commondParamIndex = 0;
					  actionIndex = 0;
					  nodeList.clear();
					  actionList.clear();
					  // Rows are removed from every sheet so a second export from the same dialog
					  // does not keep rows from the first; the counters above restart at 0 to
					  // match.
					  for (int s = 0; s < workbook.getNumberOfSheets(); s++) clearSheet(workbook.getSheetAt(s));
					  
					  for (int i = 0; i < treePath.length; i++) {
						  VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
						  Object obj = node.getObj();
						  // The root node holds the String "root", so checking it walks every
						  // layout and tab page beneath it.
						  if(obj instanceof String) {//公共对象
							  //向下找
							  getNextNode(node,false);
						  }else if(obj instanceof PLUILayout){//主对象
							  //向下找
							  getNextNode(node,false);
						  } else if(obj instanceof PLTabPage){//区域
							  //向上找
							  getNextNode(node,true);
							  // The upward walk has just set plpageLayoutDefinationId to this tab
							  // page's layout, so the tab page row and its dependents are written
							  // with that id.
							  savePlpageLayoutDefinationRelation(obj);
						  }
					  }
				  }
				  // The dialog only closes and reports success when the workbook was written; on
				  // failure it says so and stays open.
				  if(writeFile()){
					  VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
					  dispose();
				  }else{
					  VCIOptionPane.showMessage(LogonApplication.frame, "导出失败");
				  }
			}
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("关闭");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		buttonPane.add(cancelButton);
		
		//初始化文件
		workbook = new HSSFWorkbook();
		// setSheetName works by creation index, so the six createSheet calls must stay in this
		// order.
		sheet_pagelayoutdefination = workbook.createSheet();
		workbook.setSheetName(0, "PlpageLayoutDefnation");
		sheet_tabpage = workbook.createSheet();
		workbook.setSheetName(1, "Pltabpage");
		sheet_pagedefination = workbook.createSheet();
		workbook.setSheetName(2, "Plpagedefination");
		sheet_tabbutton = workbook.createSheet();
		workbook.setSheetName(3, "Pltabbutton");
		sheet_commondParam = workbook.createSheet();
		workbook.setSheetName(4, "PlcommondParam");
		sheet_action = workbook.createSheet();
		workbook.setSheetName(5, "PlAction");
	}
	
	public void initTreeNode() {
		// The root's object is the String "root", which getNextNode uses to stop the upward walk.
		rootNode = new VCIBaseTreeNode("区域", "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		TreePath path = btTree.getSelectionPath();
        // Returning here leaves treeManager null and the scroll pane empty.
        if(path == null) {
        	VCIOptionPane.showMessage(LogonApplication.frame, "请选择一个类型！");
        	return;
        }
        VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
        // Throws ClassCastException unless the selected node holds a BizType.
        BizType obj = (com.taltatro.corba.omd.btm.BizType) node.getObj();
        btname = obj.name ;
		try {
			PLUILayout[] plpagelayoutdefinations=UITools.getService().getPLUILayoutsByRelatedType(btname);
			for(int i=0;i<plpagelayoutdefinations.length;i++) {
				VCIBaseTreeNode treeNode = new VCIBaseTreeNode(plpagelayoutdefinations[i].plName,plpagelayoutdefinations[i]);
				treeModel.insertNodeInto(treeNode, rootNode, rootNode.getChildCount());
				// Tab pages are fetched for display types 1, 2 and 3 in turn and appended under
				// the layout node in that order.
				insertNode(plpagelayoutdefinations, i, treeNode, (short) 1);
				insertNode(plpagelayoutdefinations, i, treeNode, (short)2);
				insertNode(plpagelayoutdefinations, i, treeNode, (short)3);
			}
		} catch (PLException e) {
			// A failed service call leaves the tree with whatever layouts were added before it.
			e.printStackTrace();
		}
		
		tree.setModel(treeModel);
		treeManager = new CheckBoxTreeManager(tree);
		scrollPane.getViewport().removeAll();
		scrollPane.setViewportView(tree);
	    scrollPane.repaint();		
	}
	/**
	 * Adds one child node per tab page of the given layout and display type; the returned array is
	 * the one used to build the nodes.
	 */
	private PLTabPage[] insertNode(PLUILayout[] plpagelayoutdefinations, int i, VCIBaseTreeNode treeNode, short disType) throws PLException {
		
		PLTabPage[] tabPages=UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefinations[i].plOId,disType);
		for(int j=0;j<tabPages.length;j++) {
			VCIBaseTreeNode areaNode=new VCIBaseTreeNode(tabPages[j].plName,tabPages[j]);
			treeModel.insertNodeInto(areaNode, treeNode, treeNode.getChildCount());
		}
		return tabPages;
	}
	
	private void clearSheet(HSSFSheet sheet){
		// Walks from the last row index down to 0; getRow returns null for indices that have no
		// row, and those are skipped.
		for (int r = sheet.getLastRowNum(); r >= 0; r--) {
			HSSFRow row = sheet.getRow(r);
			if(row != null) sheet.removeRow(row);
		}
	}
	
	/**
	 * 遍历节点并保存节点数据
	 * @param node 节点
	 * @param isUp 是否向上找 true--向上 false--向下
	 */
	private void getNextNode(VCIBaseTreeNode node,boolean isUp){
		// Upward: every ancestor below the root is a layout node, since tab pages sit directly
		// under layouts.
		if(isUp){
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode)node.getParent();
		    while(!"root".equals(parentNode.getObj())){
		    	Object obj = parentNode.getObj();
		    	Object userObject = parentNode.getUserObject();
		    	// Casts the ancestor's user object to String for the duplicate check; the first
		    	// visit writes the layout row, and later visits only restore the current layout id
		    	// so the tab page is linked to it.
		    	if(!nodeList.contains((String)userObject)) {
		    		nodeList.add((String)userObject);
		    		savePlpageLayoutDefnation(obj);
		    	} else {
		    		plpageLayoutDefinationId = ((PLUILayout)obj).plOId;
		    	}
		    	parentNode = (VCIBaseTreeNode)parentNode.getParent();
		    }
		}else{
			Object obj = node.getObj();
			//保存主对象
			if(obj instanceof PLUILayout) {
				savePlpageLayoutDefnation(obj);
			}else if(obj instanceof PLTabPage) {
				savePlpageLayoutDefinationRelation(obj);
		    }
			  for(int i = 0;i<node.getChildCount();i++){
				  getNextNode((VCIBaseTreeNode)node.getChildAt(i),false);
			  }
		}
		
	}
	
	/**
	 * Writes one row of eight cells to the layout sheet and makes this layout the current one for
	 * the tab pages that follow.
	 */
	private void savePlpageLayoutDefnation(Object object){
        
    	PLUILayout obj = (PLUILayout)object;
    	plpageLayoutDefinationId = obj.plOId;
    	
        HSSFRow row = sheet_pagelayoutdefination.createRow(pageLayoutDefinationindex++);
		HSSFCell cell  = row.createCell(0);
		cell.setCellValue(obj.plName);
		cell = row.createCell(1);
		cell.setCellValue(obj.plCode);
		cell = row.createCell(2);
		cell.setCellValue(obj.plOId);
		cell = row.createCell(3);
		cell.setCellValue(btname);
		cell = row.createCell(4);
		cell.setCellValue(obj.plRelatedType);
		cell = row.createCell(5);
		cell.setCellValue(obj.plIsShowNavigator);
		cell = row.createCell(6);
		cell.setCellValue(obj.plIsShowTab);
		cell = row.createCell(7);
		cell.setCellValue(obj.plIsShowForm);
	}
	
	/**
	 * Writes the tab page row, then for each page definition under it the definition row, that
	 * definition's tab buttons, their actions and their command parameters, each into its own
	 * sheet. Before each record is written, its parent-id field is changed in place to point at
	 * its parent.
	 */
	private void savePlpageLayoutDefinationRelation(Object obj){
		
		PLTabPage pt=(PLTabPage)obj;
		// Overwrites the context id of the tab page object held by the tree node with the current
		// layout id.
		pt.plContextOId = plpageLayoutDefinationId;
        HSSFRow row = sheet_tabpage.createRow(tabpageIndex++);
		HSSFCell cell  = row.createCell(0);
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
		
		PLPageDefination[] pageDefinations=UITools.getService().getPLPageDefinationsByPageContextOId(pt.plOId);
		for (int j = 0; j < pageDefinations.length; j++) {
			PLPageDefination plPageDefination=pageDefinations[j];
			plPageDefination.plTabPageOId = pt.plOId;
				// Rows are offset from the counter, which grows by the array length only after the
				// loop; for example, with pagedefinationIndex at 3 and two definitions, the rows
				// are 3 and 4 and the counter becomes 5.
				HSSFRow row1 = sheet_pagedefination.createRow(j + pagedefinationIndex );
				HSSFCell cell1  = row1.createCell(0);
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
				PLTabButton[] tabButtons=UITools.getService().getPLTabButtonsByTableOId(plPageDefination.plOId);
			    for (int b = 0; b < tabButtons.length; b++) {
					PLTabButton plTabButton = tabButtons[b];
					plTabButton.plTableOId = plPageDefination.plOId;
						// Same offset scheme as the definition rows, with tabbuttonIndex advanced
						// after all buttons of this definition.
						HSSFRow row2 = sheet_tabbutton.createRow(b + tabbuttonIndex);
						HSSFCell cell2  = row2.createCell(0);
						cell2.setCellValue(plTabButton.plLabel);
						cell2 = row2.createCell(1);
						cell2.setCellValue(plTabButton.plAreaType);
						cell2 = row2.createCell(2);
						cell2.setCellValue(plTabButton.plTableOId);
						cell2 = row2.createCell(3);
						cell2.setCellValue(plTabButton.plSeq);	
						cell2 = row2.createCell(4);
						// Column 4 holds the action's code, which matches column 2 of that
						// action's row in the action sheet.
						PLAction plAction = UITools.getService().getPLActionById(plTabButton.plActionOId);
						
						//-----------------------------------------PLAction--------------------------------------
						cell2.setCellValue(plAction.plCode);
						// Each action code is written once per export; actionIndex advances only
						// when a new row is added.
						if(!actionList.contains(plAction.plCode)){
							HSSFRow actionHSSFRow = sheet_action.createRow(actionIndex );
							actionList.add(plAction.plCode);
							
							HSSFCell actionHSSFcell  = actionHSSFRow.createCell(0);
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
			    
						PLCommandParameter[] commandParameters=UITools.getService().getPLCommandParametersByCommandOId(plTabButton.plOId);
						for (int c = 0; c < commandParameters.length; c++) {
							PLCommandParameter plCommandParameter=commandParameters[c];
							plCommandParameter.plCommandOId = plTabButton.plOId;
								// Offset from commondParamIndex, which grows by this button's
								// parameter count after the loop.
								HSSFRow row3 = sheet_commondParam.createRow(c + commondParamIndex);
								HSSFCell cell3  = row3.createCell(0);
								cell3.setCellValue(plCommandParameter.plCommandOId);
								cell3 = row3.createCell(1);
								cell3.setCellValue(plCommandParameter.plKey);
								cell3 = row3.createCell(2);
								cell3.setCellValue(plCommandParameter.plValue);
								cell3 = row3.createCell(3);
								cell3.setCellValue(plCommandParameter.plOId);
						}
						if(commandParameters.length > 0){
							commondParamIndex += commandParameters.length  ;
						}
			    }
					   tabbuttonIndex += tabButtons.length ;
		}
		pagedefinationIndex += pageDefinations.length ;
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	private void openFileChoser(){
	 		JFileChooser jf = new JFileChooser();
	 		jf.setDialogTitle("打开");
		 	// Removes the default all-files filter so only the .xls filter is offered.
		 	jf.removeChoosableFileFilter(jf.getFileFilter());
			jf.setFileFilter(new FileFilter() {
				
				@Override
				public String getDescription() {
					return "xls";
				}
				
				@Override
				public boolean accept(File f) {
					// Directories stay visible so the user can move through folders; other files
					// are shown only if their name ends in .xls.
					if (!f.isDirectory()&& !f.getName().endsWith(".xls"))
						return false;
					return true;
				}
			});
			int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
			if(showOpenDialog == JFileChooser.APPROVE_OPTION){
				File file = jf.getSelectedFile();
				xfileName = file.getAbsolutePath();
				// A name typed without the extension gets .xls appended, so report becomes
				// report.xls.
				if(!xfileName.endsWith(".xls"))
					xfileName+=".xls";
			}
		}
	
	/**
	 * Returns true once the workbook is written and the stream closed; a missing or unwritable
	 * path, or a write error, is printed and returns false, which keeps the dialog open.
	 */
	private boolean writeFile(){
		try {

			FileOutputStream fout = new FileOutputStream(xfileName);
			workbook.write(fout);
			fout.flush();
			fout.close();
			System.out.println("文件生成.....");
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
