/*
 * Shows a modal dialog with a checkbox tree of the given UI layouts and, under each one, the tab
 * pages the service returns for display types 1, 2 and 3, and exports the checked items to an .xls
 * workbook. On confirm it asks for a file name, clears the five sheets and walks each selected
 * path depth-first. The walk writes layout rows and tab page rows, and for every tab page it also
 * writes that page's definitions, their tab buttons and those buttons' command parameters, each
 * fetched from the service. The walk shares plpageLayoutDefinationId, the five row counters and
 * nodeList as state, so a layout row must be written before its tab pages for them to get the
 * right context id. The workbook is written to disk only after the whole walk finishes.
 */
package com.taltatro.client.portal.UI;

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
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * <p>Title: 业务域数据导出对话框</p>
 * <p>Description: 列出当前业务域下所有操作场景，用户可以选择将那些操作场景导出</p>
 * <p>Package:com.taltatro.client.portal.UI</p>
 *
 */
public class ExpDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private VCIBaseTree tree;
	private VCIBaseTreeModel treeModel;
	private CheckBoxTreeManager treeManager;
	private VCIBaseTreeNode rootNode;
	private JScrollPane scrollPane;
	private BizType bizType;
	/**
	 * Layouts shown as the top-level nodes of the tree; the array must not be null, because
	 * initTreeNode reads its length outside the PLException handler.
	 */
	private PLUILayout[] expDatas=null;
	/**
	 * Name of the business type, copied in initTreeNode and written to column 3 of every layout
	 * row.
	 */
	private String btname;
	/**
	 * OId of the layout written or met most recently; every tab page row takes it as its context
	 * id, so it is right only when the parent layout set it just before.
	 */
	private String plpageLayoutDefinationId="";
	
	/**
	 * 已导出的上级布局节点名称
	 */
	
	List<String> nodeList = new ArrayList<String>();

	/**
	 * Created once in init and reused on every confirm click; the sheets get indexes 0 to 4 in
	 * creation order, which the setSheetName calls depend on.
	 */
	HSSFWorkbook workbook;
	HSSFSheet sheet_pagelayoutdefination;
	HSSFSheet sheet_pagedefination;
	HSSFSheet sheet_tabpage;
	HSSFSheet sheet_tabbutton;
	HSSFSheet sheet_commondParam;

	
	/**
	 * Next free row in each sheet; the page definition, button and parameter counters are advanced
	 * by a whole batch length after rows are placed at counter plus loop index.
	 */
	int pageLayoutDefinationindex = 0;
	int tabpageIndex = 0;
	int pagedefinationIndex = 0;
	int tabbuttonIndex = 0;
	int commondParamIndex = 0;
	
	/**
	 * Full path from the last approved chooser; it stays empty or at its earlier value when the
	 * chooser is cancelled.
	 */
	private String xfileName = "";
	public ExpDialog(BizType bizType,PLUILayout[] expDatas) {
		super(LogonApplication.frame,true);
		
		this.bizType=bizType;
		this.expDatas=expDatas;
		// init must run first because initTreeNode puts the tree into the scroll pane that init
		// creates.
		init();
		initTreeNode();
		setLocationRelativeTo(null);
	}
	
	
	private void init() {
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		scrollPane = new JScrollPane();
		contentPanel.add(scrollPane,BorderLayout.CENTER);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("确定");
				okButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						TreePath [] treePath =treeManager.getSelectionModel().getSelectionPaths();
						
						// The chooser opens before the selection is checked, and cancelling it
						// leaves xfileName unchanged.
						openFileChoser();
					
						if(treePath!=null && treePath.length>0){
							// Every sheet's row counter restarts at 0 for each export, and the
							// rows and layouts of an earlier attempt are dropped.
							pageLayoutDefinationindex = 0;
							tabpageIndex = 0;
							pagedefinationIndex = 0;
							tabbuttonIndex = 0;
							commondParamIndex = 0;
							nodeList.clear();
							for (int s = 0; s < workbook.getNumberOfSheets(); s++) clearSheet(workbook.getSheetAt(s));
						    
							for(int i=0;i<treePath.length;i++){
								VCIBaseTreeNode node = (VCIBaseTreeNode)treePath[i].getLastPathComponent();
								Object obj = node.getObj();
								// The root node's object is the String "root", so checking the
								// root exports every layout and tab page beneath it.
								if(obj instanceof String){
									getNextNode(node,false);
								}else if(obj instanceof PLUILayout){
									// A layout writes its own row before recursing into its tab
									// pages, so each of them picks up that layout's OId as its
									// context id.
									getNextNode(node,false);
								}
								else if(obj instanceof PLTabPage){
									// A lone tab page first writes its not-yet-exported layout, or
									// only restores that layout's id, and then writes its own row,
									// because getNextNode with true writes ancestors only.
									getNextNode(node,true);
									savePlpageLayoutDefinationRelation(obj);
								}
							}

							// On success the dialog closes; on failure it stays open, and a later
							// confirm resets the counters and clears the sheets before exporting
							// again.
							if(writeFile()){
							
								VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
								
								dispose();
							}else{
								VCIOptionPane.showMessage(LogonApplication.frame, "导出失败");
							}

						}else{
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导出的节点！");
						}
					}
				});
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("关闭");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
				buttonPane.add(cancelButton);
			}
		}
		
		workbook = new HSSFWorkbook();
		sheet_pagelayoutdefination = workbook.createSheet();
		workbook.setSheetName(0,"PlpageLayoutDefnation");
		
		sheet_tabpage = workbook.createSheet();
		workbook.setSheetName(1,"Pltabpage");
		
		sheet_pagedefination = workbook.createSheet();
		workbook.setSheetName(2,"Plpagedefination");
		
		sheet_tabbutton = workbook.createSheet();
		workbook.setSheetName(3,"Pltabbutton");
		
		sheet_commondParam = workbook.createSheet();
		workbook.setSheetName(4,"PlcommondParam");
	}
	/**
	 * 初始化树结构
	 */
	public void initTreeNode(){
		rootNode = new VCIBaseTreeNode("区域", "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel,new ModuleTreeCellRenderer());

		 btname = bizType.name;
		
		try{
		
			PLUILayout[] plpagelayoutdefinations =expDatas;
		
			for(int i=0;i<plpagelayoutdefinations.length;i++){
				VCIBaseTreeNode treeNode = new VCIBaseTreeNode(plpagelayoutdefinations[i].plName, plpagelayoutdefinations[i]);
				treeModel.insertNodeInto(treeNode, rootNode, rootNode.getChildCount());
				// Tab pages of display types 1, 2 and 3 are appended under the layout in that
				// order.
				insertNode(plpagelayoutdefinations,i,treeNode,(short)1);
				insertNode(plpagelayoutdefinations,i,treeNode,(short)2);
				insertNode(plpagelayoutdefinations,i,treeNode,(short)3);
				tree.expandPath(new TreePath(treeNode.getPath()));
			}
		}catch (PLException e) {
			e.printStackTrace();
		}
		tree.setModel(treeModel);
		// The checkbox manager wraps the tree only after the model is filled, and its selection
		// model is what the confirm button reads.
		treeManager = new CheckBoxTreeManager(tree);
		scrollPane.getViewport().removeAll();
		scrollPane.setViewportView(tree);
		scrollPane.repaint();
		//展开根路径
		tree.expandPath(new TreePath(rootNode.getPath()));
	}

		private PLTabPage[] insertNode(PLUILayout[] plpagelayoutdefinations,int i, VCIBaseTreeNode treeNode,
				short disType) throws PLException {
			// One service call per layout and display type, so three calls per layout.
			PLTabPage[] tabPages = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefinations[i].plOId, disType);
			for(int j=0;j<tabPages.length;j++){
					VCIBaseTreeNode areaNode = new VCIBaseTreeNode(tabPages[j].plName, tabPages[j]);
					areaNode.setExpand(true);
					areaNode.setLeaf(true);
					treeModel.insertNodeInto(areaNode, treeNode, treeNode.getChildCount());
			}
			return tabPages;
		}
	
		
		private void clearSheet(HSSFSheet sheet){
			// Counts down from the last row and skips row numbers that have no row, because sheets
			// can have gaps.
			for (int r = sheet.getLastRowNum(); r >= 0; r--) {
				HSSFRow row = sheet.getRow(r);
				if(row != null) sheet.removeRow(row);
			}
		}
		
		/**
		 * 导出节点数据
		 * @param node    选中的节点
		 * @param isUp    是否向上导出未导出过的上级布局
		 */
		private void getNextNode(VCIBaseTreeNode node,boolean isUp){
			if(isUp){
				VCIBaseTreeNode parentNode = (VCIBaseTreeNode)node.getParent();
				// The climb stops at the node whose object is "root"; in the tree built here a tab
				// page sits directly under its layout, so the body runs once.
				while(!"root".equals(parentNode.getObj())){
					Object obj = parentNode.getObj();
					Object userObject = parentNode.getUserObject();
					// nodeList keys on the node's user object, cast to String, so a layout shared
					// by several selected tab pages is written once per export.
					if(!nodeList.contains((String)userObject)){
						nodeList.add((String)userObject);
						savePlpageLayoutDefnation(obj);
					}else{
						// The layout was already written in this export, so only its OId is
						// restored, giving the tab page the right context id without a duplicate
						// layout row.
						plpageLayoutDefinationId = ((PLUILayout)obj).plOId;
					}
					parentNode = (VCIBaseTreeNode)parentNode.getParent();
					
				}
			}else{
				Object obj = node.getObj();
				if(obj instanceof PLUILayout){

					savePlpageLayoutDefnation(obj);
				}
				else if(obj instanceof PLTabPage){
					savePlpageLayoutDefinationRelation(obj);
				}
				// Children are visited after the node's own row, so the layout id set above is in
				// place when its tab pages are written.
				for(int i=0;i<node.getChildCount();i++){
					getNextNode((VCIBaseTreeNode)node.getChildAt(i),false);
				}
			}
		}
		private void savePlpageLayoutDefnation(Object object) {
			PLUILayout obj = (PLUILayout)object;
			// The shared id is set here so that the tab page rows that follow inherit this layout
			// as their context.
			plpageLayoutDefinationId = obj.plOId;
			
			// Columns: name, code, OId, business type name, related type, then the navigator, tab
			// and form flags.
			HSSFRow row = sheet_pagelayoutdefination.createRow(pageLayoutDefinationindex++);
			HSSFCell cell = row.createCell(0);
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
		
		private void savePlpageLayoutDefinationRelation(Object obj) {
			PLTabPage pt = (PLTabPage)obj;
			// Overwrites the context OId on the tab page object held by the tree node with the
			// current layout id, and this value is exported in column 3.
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
				// Page definitions are fetched by the tab page OId and rewritten to point back to
				// it before their rows are written.
				PLPageDefination[] pLPageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(pt.plOId);
				for(int j=0;j<pLPageDefinations.length;j++){
					PLPageDefination plPageDefination = pLPageDefinations[j];
					plPageDefination.plTabPageOId = pt.plOId;
					// For example, if earlier tab pages left pagedefinationIndex at 3, two
					// definitions here go to rows 3 and 4, and the index becomes 5 afterwards.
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
				    
				    // Buttons are fetched per page definition, and each gets its table OId set to
				    // that definition before being written.
				    PLTabButton[] pLTabButtons = UITools.getService().getPLTabButtonsByTableOId(plPageDefination.plOId);
					for(int b=0;b<pLTabButtons.length;b++){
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
						// Column 4 holds the code of the action found by the button's action OId,
						// which costs one extra service call per button.
						PLAction plAction = UITools.getService().getPLActionById(plTabButton.plActionOId);
						cell2.setCellValue(plAction.plCode);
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
						cell2 = row2.createCell(12);
						cell2.setCellValue(plTabButton.show);
						PLCommandParameter[] pLCommandParameters = UITools.getService().getPLCommandParametersByCommandOId(plTabButton.plOId);
						for(int c=0;c<pLCommandParameters.length;c++){
							PLCommandParameter plCommandParameter = pLCommandParameters[c];
							plCommandParameter.plCommandOId = plTabButton.plOId;
							// Parameter rows follow the same offset scheme: for example, three
							// parameters with commondParamIndex at 4 land on rows 4, 5 and 6.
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
						// Adding a length of zero would change nothing, so the counter ends the
						// same with or without this check.
						if(pLCommandParameters.length>0){
							commondParamIndex += pLCommandParameters.length;
						}
					}
					tabbuttonIndex+=pLTabButtons.length;
				}
				pagedefinationIndex += pLPageDefinations.length;
			} catch (PLException e1) {
				e1.printStackTrace();
			}
		}
		
		
		/**
		 * 打开文件选择框
		 */
		private void openFileChoser() {
				 JFileChooser jf = new JFileChooser();
				 jf.setDialogTitle("打开");
				
				 // Removing the default filter leaves the xls filter as the only choice offered.
				 jf.removeChoosableFileFilter(jf.getFileFilter());
				 
				 jf.setFileFilter(new FileFilter() {
					@Override
					public String getDescription() {
						return "xls";
					}
		
					@Override
					public boolean accept(File f) {
						// Directories must pass so the user can navigate; the name test is
						// case-sensitive, so "OUT.XLS" is hidden.
						if (f.isDirectory() || f.getName().endsWith(".xls")) {
				            return true;
				       }
						return false;
					}
					});
				 int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
				 if(showOpenDialog==JFileChooser.APPROVE_OPTION){
					 File file = jf.getSelectedFile();
					 xfileName = file.getAbsolutePath();
					 // For example, "C:\out\layouts" becomes "C:\out\layouts.xls", while a name
					 // that already ends in ".xls" is kept as is.
					 if(!xfileName.endsWith(".xls")){
						 xfileName +=".xls";
					 }	 
				 }	 
		}

		/**
		 * 写文件  返回   true 算导出成功  false导出失败
		 * @return
		 */
		private boolean writeFile() {
			FileOutputStream fout;
			try {
				// Opening the stream replaces any existing file at that path; an empty or
				// unwritable path throws FileNotFoundException, so the method returns false.
				fout = new FileOutputStream(xfileName);
				workbook.write(fout);
				fout.flush();
				fout.close();
				
				System.out.println("文件生成.....");
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
}
