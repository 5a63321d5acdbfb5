/*
 * Reads an exported Excel workbook of query templates and business types, checks each entry
 * against the live server, and shows the outcome as a two-level checkbox tree. initTree fills a
 * QTExportData from four named sheets, then addImportData runs three kinds of server checks. The
 * business-type check must run before the template check, because the template check reads the
 * marked business types in btmItemNew. Each check appends a "@#...$%" marker to the bean's name,
 * and addExportTreeNode turns the marker into a node message and strips it off again. Query
 * templates whose names are not yet on the server are kept per key in norepQTDs for other code to
 * read.
 */
package com.taltatro.client.oq.ui.qtimport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.ui.export.QTExportBTMNode;
import com.taltatro.client.oq.ui.export.QTExportData;
import com.taltatro.client.oq.ui.export.QTExportQTNode;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIImportTree;
import com.taltatro.client.ui.swing.CheckBoxLabel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeCellRenderer;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class QTImportTree extends VCIImportTree {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Built once by init or initTree and reused; on later initTree calls only its selection is
	 * reset.
	 */
	private CheckBoxTreeManager treeManager = null;

    /**
     * Business types after the server check, each name carrying one status marker;
     * addExportTreeNode reads these and removes the markers.
     */
    private List<BtmItem> btmItemNew = new ArrayList<BtmItem>();
	
    /**
     * Query templates after the server check, each name carrying one status marker; they become
     * the leaf nodes of the tree.
     */
    private List<QTInfo> qTWrapperNew = new ArrayList<QTInfo>();
    
    /**
     * Result of the last successful workbook read; it stays null when there was no path or the
     * read threw, and initTree then shows a bare root.
     */
    private QTExportData qtExportData = null;

    /**
     * Kept as a field, so the last workbook read stays referenced after initTree returns.
     */
    HSSFWorkbook readworkbook;
    
    /**
     * Per key, the QTDs from the file whose names the server does not yet hold; a key with no such
     * QTD gets no entry.
     */
    private Map<String, QTD[]> norepQTDs = new HashMap<String, QTD[]>();

	/**
	 * 构造函数
	 * 
	 * @param treeModel
	 */
	public QTImportTree(DefaultTreeModel treeModel) {
		super(treeModel);
	}

	/**
	 * 构造函数
	 */
	public QTImportTree() {
		// The root's user object is a String, which addExportTreeNode uses to know it is at the
		// top level.
		super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		ExportTreeCellRenderer nodeRender = new ExportTreeCellRenderer();
		this.setCellRenderer(nodeRender);
	}

	public void init() {
		/** 仅能单选 */
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// The null guard lets init and initTree share one manager instead of stacking listeners on
		// repeated calls.
		if (treeManager == null) {
			this.treeManager = new CheckBoxTreeManager(this);
		}
	}

	
	/**
	 * 初始化树结构
	 * 
	 * @param filePath
	 *            ：导入导出文件文件路径
	 */
	@Override
	public void  initTree(String filePath) {
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
 	    // All results of the previous import are dropped first, so a failed or empty read cannot
 	    // show stale nodes.
 	    this.btmItemNew.clear();
 	    this.qTWrapperNew.clear();
 	    this.norepQTDs.clear();
 	    qtExportData = null;

		if (filePath != null && !filePath.equals("")) {

			try {
				
				// Any failure from here to the end of the sheet reads is caught at 282: a missing
				// sheet, an empty cell, or text such as "abc" in a time column makes Long.valueOf
				// throw. qtExportData then stays null, and the tree falls back to the bare root.
				FileInputStream in = new FileInputStream(new File(filePath));
				
				QTExportData qdata = new QTExportData();
				  //创建Excel的工作书册 Workbook,对应到一个excel文档  
                readworkbook = new HSSFWorkbook(in); 
                
                
                //Sheet表示Excel中的一张表格
                HSSFSheet sheet_QTD = readworkbook.getSheet("QTD");
                Map<String,QTD[]> allQTDs = new HashMap<String,QTD[]>(); //qtdName
                // getLastRowNum() is zero-based, so the array is sized one past it and the loop
                // uses <= to read every row, as the QTInfo and attribute sheets below do.
                QTD[] qtArray = new QTD[(int) sheet_QTD.getLastRowNum() + 1];
                String qt_key = null;
                // Reading stops at the first missing row, so rows after a gap are ignored.
                for (int i = 0; i <= sheet_QTD.getLastRowNum(); i++) {  
                    HSSFRow readrow = sheet_QTD.getRow(i);  //获取第i行
                    if (readrow==null) {
						break;
					}
                    QTD qt = new QTD();
                    HSSFCell cell = readrow.getCell(0);
                    // Column 0 is the grouping key; rows sharing a key are gathered into one QTD
                    // array below.
                    String keys = cell.getStringCellValue();
                    qt_key = keys;
                    cell  = readrow.getCell(1);
                    qt.btmName = cell.getStringCellValue();
                    cell  = readrow.getCell(2);
					qt.createTime =Long.valueOf(cell.getStringCellValue());
                    cell  = readrow.getCell(3);
					qt.creator=cell.getStringCellValue();
                    cell  = readrow.getCell(4);
					qt.linkTypeName =cell.getStringCellValue();
                    cell  = readrow.getCell(5);
					qt.name=cell.getStringCellValue();
                    cell  = readrow.getCell(6);
					String abNamesArrays = cell.getStringCellValue();
					// Names in column 6 are joined with "#", so "a#b" becomes {"a","b"}.
					String[] abNames= abNamesArrays.split("#");
					qt.abNames = abNames;
					qtArray[i] = qt;
					QTD[] prevQTDs = allQTDs.get(keys);
					// The array for a key grows by one per row and keeps file order; three rows
					// keyed "A" end up as an array of length 3.
					QTD[] nextQTDs = new QTD[prevQTDs == null ? 1 : prevQTDs.length + 1];
					if (prevQTDs != null) System.arraycopy(prevQTDs, 0, nextQTDs, 0, prevQTDs.length);
					nextQTDs[nextQTDs.length - 1] = qt;
					allQTDs.put(keys, nextQTDs);
                }
                // Each row is filed under the key in its column 0, so rows with different keys
                // are kept apart.
                qdata.setAllQTDs(allQTDs);
                
                
                //Sheet表示Excel中的一张表格
                HSSFSheet sheet_QTWrapper = readworkbook.getSheet("QTInfo");
                Map<String,QTInfo> allSelectedQTs = new HashMap<String,QTInfo>(); 
                // Column 0 is the map key; if two rows have the same key, the later row replaces
                // the earlier one.
                for (int i = 0; i<=sheet_QTWrapper.getLastRowNum(); i++) {  
                    HSSFRow readrow = sheet_QTWrapper.getRow(i);  //获取第i行
                    if (readrow==null) {
						break;
					}
                    QTInfo qtw = new QTInfo();
                    HSSFCell cell = readrow.getCell(0);
                    String key = cell.getStringCellValue();
                    cell  = readrow.getCell(1);
					qtw.btmName= cell.getStringCellValue();
                    cell  = readrow.getCell(2);
					qtw.createTime = Long.valueOf(cell.getStringCellValue());
                    cell  = readrow.getCell(3);
					qtw.creator=cell.getStringCellValue();
                    cell  = readrow.getCell(4);
					qtw.qtName=cell.getStringCellValue();
                    cell  = readrow.getCell(5);
					qtw.qtText=cell.getStringCellValue();
                    cell  = readrow.getCell(6);
                    // The level flag is stored as a number, and the cast truncates it, so 2.0
                    // becomes 2.
                    double numericCellValue = cell.getNumericCellValue();
					short levelFlags = (short) numericCellValue;
					qtw.levelFlag=levelFlags;
                    cell  = readrow.getCell(7);
					qtw.qtUIText=cell.getStringCellValue();
					allSelectedQTs.put(key, qtw);
                }
                qdata.setAllQTs(allSelectedQTs);
                
               
                
                HSSFSheet sheet_SelectedBtmAttrs = readworkbook.getSheet("SelectedBtmAttrs");
                Map<String,String[]> selectedBtmAttrs= new HashMap<String,String[]>();
                String btmAttrs_key = null;
                for (int i = 0; i<=sheet_SelectedBtmAttrs.getLastRowNum(); i++) {  
                    HSSFRow readrow = sheet_SelectedBtmAttrs.getRow(i);  //获取第i行
                    if (readrow==null) {
						break;
					}
                    HSSFCell cell = readrow.getCell(0);
                    String key = cell.getStringCellValue();
                    btmAttrs_key = key;
                    cell  = readrow.getCell(1);
                    String stArrays = cell.getStringCellValue();
                    // Attribute names are "#"-joined; later they are compared with the server's
                    // attributes for the business type under the same key.
                    String[] split = stArrays.split("#");
					selectedBtmAttrs.put(key, split);
                }
                 qdata.setSelectedBtmAttrs(selectedBtmAttrs);
                 
               

                HSSFSheet sheet_SelectedBtmItems = readworkbook.getSheet("SelectedBtmItems");
                Map<String,BtmItem> selectedBtmItems = new HashMap<String,BtmItem>();
                String btmItem_key = null;
                // Key lookups match this sheet to SelectedBtmAttrs; addImportData only checks a
                // business type whose key appears in both.
                for (int i = 0; i<=sheet_SelectedBtmItems.getLastRowNum(); i++) {  
                    HSSFRow readrow = sheet_SelectedBtmItems.getRow(i);  //获取第i行
                    if (readrow==null) {
						break;
					}
                    HSSFCell cell = readrow.getCell(0);
                    String key = cell.getStringCellValue();
                    btmItem_key = key;
                    BtmItem item = new BtmItem();
                    cell  = readrow.getCell(1);
					item.createTime = Long.valueOf(cell.getStringCellValue());
                    cell  = readrow.getCell(2);
					item.creator=cell.getStringCellValue();
                    cell  = readrow.getCell(3);
					item.delimiter=cell.getStringCellValue();
                    cell  = readrow.getCell(4);
					item.description=cell.getStringCellValue();
                    cell  = readrow.getCell(5);
					item.fName=cell.getStringCellValue();
                    cell  = readrow.getCell(6);
					item.imageName=cell.getStringCellValue();
                    cell  = readrow.getCell(7);
					item.implClass=cell.getStringCellValue();
                    cell  = readrow.getCell(8);
					// Columns 8 and 15 must be boolean cells, and 19 and 20 numeric cells; time
					// columns are read as text and parsed.
					item.isAbstract=cell.getBooleanCellValue();
					cell  = readrow.getCell(9);
					item.label=cell.getStringCellValue();
					cell  = readrow.getCell(10);
					item.lifeCycle=cell.getStringCellValue();
					cell  = readrow.getCell(11);
					item.modifier=cell.getStringCellValue();
					cell  = readrow.getCell(12);
					item.modifyTime=Long.valueOf(cell.getStringCellValue());
					cell  = readrow.getCell(13);
					item.name=cell.getStringCellValue();
					cell  = readrow.getCell(14);
					item.oid=cell.getStringCellValue();
					cell  = readrow.getCell(15);
					item.revInput=cell.getBooleanCellValue();
					cell  = readrow.getCell(16);
					item.revRuleName=cell.getStringCellValue();
					cell  = readrow.getCell(17);
					item.shape=cell.getStringCellValue();
					cell  = readrow.getCell(18);
					item.ts=Long.valueOf(cell.getStringCellValue());
					cell  = readrow.getCell(19);
					double numericCellValue = cell.getNumericCellValue();
					short revLevels = (short) numericCellValue;
					item.revLevel=revLevels;
					cell  = readrow.getCell(20);
					double numericCellValue2 = cell.getNumericCellValue();
					short verRuleNames = (short) numericCellValue2;
					item.verRuleName=verRuleNames;
					cell  = readrow.getCell(21);
					String apname = cell.getStringCellValue();
					String[] apNames= apname.split("#");
					item.apNameArray=apNames;
					cell  = readrow.getCell(22);
					String lfCles = cell.getStringCellValue();
					String[] lifeCycle= lfCles.split("#");
					item.lifeCycles=lifeCycle;
					// btmItem_key holds the same value as key for this row, so the item is filed
					// under its own column-0 key.
					selectedBtmItems.put(btmItem_key, item);
                    
                }
                qdata.setSelectedBtmItems(selectedBtmItems);
                
               // Assigned only after all four sheets are read, so a failure partway through leaves
               // the field null.
               this.qtExportData = qdata;
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame, "导入对象未获取成功！！");
				e.printStackTrace();
			}
		}
		// A null here means either no path was given or the read failed.
		if(qtExportData == null){
			setModel(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
    	}else{
    		
    		// Fills btmItemNew, qTWrapperNew and norepQTDs from qtExportData before the arrays
    		// below are taken.
    		addImportData();
    		
    		BtmItem[] btmArray = btmItemNew.toArray(new BtmItem[btmItemNew.size()]);
            QTInfo[] qts = qTWrapperNew.toArray(new QTInfo[qTWrapperNew.size()]);
        	
        	// A fresh model is set before the nodes are added, so row 0 below is the new root.
        	setModel(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
            DefaultTreeModel dtml = (DefaultTreeModel) this.getModel();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getPathForRow(0).getLastPathComponent();
            // Starts the recursion at the root; it adds business-type nodes and then their
            // templates.
            addExportTreeNode(dtml, node, btmArray, qts);
    		//-------展开所有节点
            TreeNode rootNode = (TreeNode) this.getModel().getRoot();
            TreePath rootPath = new TreePath(rootNode);
    		this.expandAllTreeNode(rootPath, true);
    	}
		
		if (treeManager == null) {
			// The empty mouseClicked replaces the manager's click handling, so clicking a node
			// leaves its checkbox as it is.
			treeManager = new CheckBoxTreeManager(this) {
				@Override
				public void mouseClicked(MouseEvent e) {
				}
			};
		} else {
			// On later imports, the previous import's checked paths are cleared before the root is
			// checked.
			TreePath[] paths = treeManager.getSelectionModel().getSelectionPaths();
			if(paths!=null){
				treeManager.getSelectionModel().removeSelectionPaths(paths);
			}
		}
		// Checks the root path after the model change, so the check refers to the current root.
		treeManager.getSelectionModel().setSelectionPath(new TreePath(this.getModel().getRoot()));
		// The cast requires the tree's current renderer to be a CheckBoxTreeCellRenderer.
		CheckBoxTreeCellRenderer render = (CheckBoxTreeCellRenderer) this.getCellRenderer();
		this.updateUI();
		/** 设置复选框为不可编辑状态 **/
		for (int i=0; i < render.getComponentCount(); i++) {
			// Components are matched by this exact class-name string, and only matching ones are
			// disabled.
			if (render.getComponent(i).getClass().getName().equals("com.taltatro.base.ui.swing.CheckBoxLabel")) {
					CheckBoxLabel label = (CheckBoxLabel) render.getComponent(i);
					label.setEnabled(false);
			}
		}

	}
	
	/**
	 * Filled by the last initTree call and cleared at the start of the next one.
	 */
	public Map<String, QTD[]> getNorepQTDs() {
		return norepQTDs;
	}

	public void setNorepQTDs(Map<String, QTD[]> norepQTDs) {
		this.norepQTDs = norepQTDs;
	}

	/**
     * 添加子节点
     * 
     * @param dtml
     *            数模
     * @param node
     *            添加子节点的父节点
     * @param allBtm
     *            业务类型
     * @param qts
     *            查询模板
     */
    private void addExportTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, BtmItem[] allBtm, QTInfo[] qts) {
        // 当前业务类型名称
        String curBtmName = "";
        // The user object's type tells the level: a String marks the root, and a QTExportBTMNode
        // marks a business-type node.
        Object userObject = node.getUserObject();
        if (userObject instanceof String) {
            // Each item in allBtm becomes one child of the root, and the recursive call then adds
            // that item's templates under it.
            for (BtmItem plAction : allBtm) {
            	QTExportBTMNode qtExportBTMNode = new QTExportBTMNode(plAction);
            	// Only one of the three markers is appended per item, so at most one of these
            	// branches matches. Removing it here, before the recursive call, lets the plain
            	// name equal the templates' btmName at 380.
            	if(plAction.name.endsWith("@#业务类型已存在$%")){
                    plAction.name=plAction.name.replace("@#业务类型已存在$%","");
                    qtExportBTMNode.setMessage("【业务类型已存在，不导入】");
                    
            	}
            	if(plAction.name.endsWith("@#业务类型存在但属性不一致$%")){
            		plAction.name=plAction.name.replace("@#业务类型存在但属性不一致$%","");
            		qtExportBTMNode.setMessage("【业务类型存在但属性不一致，不导入】");
            	}
            	if(plAction.name.endsWith("@#业务类型不存在$%")){
                    plAction.name=plAction.name.replace("@#业务类型不存在$%","");
                    qtExportBTMNode.setMessage("【业务类型不存在，不导入】");
            	}

            	// The message is set before the node is inserted, so it is in place when the node
            	// is first shown.
            	DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(qtExportBTMNode);
                dtml.insertNodeInto(newChild, node, node.getChildCount());
                addExportTreeNode(dtml, newChild, allBtm, qts);
            }
        } else if (userObject instanceof QTExportBTMNode) {
            BtmItem pac = ((QTExportBTMNode) userObject).getBean();
            curBtmName  = pac.name;
            // Templates are matched to the business type by plain name; a template whose btmName
            // matches no business type does not appear in the tree.
            for (QTInfo qtItem : qts) {
            	if(!curBtmName.equals("")&&qtItem.btmName.equals(curBtmName)){
            		QTExportQTNode exportQTNode = new QTExportQTNode(qtItem);
            		// Each marker maps to a bracketed message. Only the "does not exist,
            		// importable" case also sets the font colour to black.
            		if(qtItem.qtName.endsWith("@#查询模板已存在，不导入$%")){
            			qtItem.qtName=qtItem.qtName.replace("@#查询模板已存在，不导入$%","");
            			exportQTNode.setMessage("【查询模板已存在，不导入】");
            		}
            		if(qtItem.qtName.endsWith("@#查询模板所属业务类型属性不一致，不导入$%")){
            			qtItem.qtName=qtItem.qtName.replace("@#查询模板所属业务类型属性不一致，不导入$%","");
            			exportQTNode.setMessage("【查询模板所属业务类型属性不一致，不导入】");
            		}
            		if(qtItem.qtName.endsWith("@#查询模板所属业务类型不存在，不导入$%")){
            			qtItem.qtName=qtItem.qtName.replace("@#查询模板所属业务类型不存在，不导入$%","");
            			exportQTNode.setMessage("【查询模板所属业务类型不存在，不导入】");
            		}
            		if(qtItem.qtName.endsWith("@#查询模板不存在，导入$%")){
            			qtItem.qtName=qtItem.qtName.replace("@#查询模板不存在，导入$%","");
            			exportQTNode.setMessage("【查询模板不存在，可导入】");
            			exportQTNode.setFontColor(Color.black);
            		}
                    DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(exportQTNode);
                    dtml.insertNodeInto(newChild, node, node.getChildCount());
            	}
            }
        }
        // Reload makes the tree show the children just inserted under this node.
        dtml.reload(node);
    }

	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}

	public void setTreeManager(CheckBoxTreeManager treeManager) {
		this.treeManager = treeManager;
	}

	private void addImportData() {
		// All four maps come from initTree's read; if any is empty, only the error message is
		// shown, and the lists stay empty.
		Map<String,QTD[]> allQTDs = qtExportData.getAllQTDs(); //qtdName
		Map<String,BtmItem> selectedBtmItems = qtExportData.getSelectedBtmItems();
		Map<String,String[]> selectedBtmAttrs = qtExportData.getSelectedBtmAttrs();
		Map<String,QTInfo> allSelectedQTs = qtExportData.getAllQTs(); 
		 if(allQTDs.size()==0||allQTDs==null||selectedBtmItems.size()==0||selectedBtmItems==null
				 ||selectedBtmAttrs.size()==0||selectedBtmAttrs==null||allSelectedQTs.size()==0||allSelectedQTs==null){
	        	VCIOptionPane.showMessage(LogonApplication.frame, "导入的模板数据有误！！！");
		 }else{
			 
		  Set<Entry<String,QTD[]>> pLActions = allQTDs.entrySet();
          Set<Entry<String,String[]>> pLAttrs = selectedBtmAttrs.entrySet();
          Set<Entry<String,QTInfo>> pLQts = allSelectedQTs.entrySet();
          Set<Entry<String,BtmItem>> pLBtm = selectedBtmItems.entrySet();
         
         //判断要导入的QTD是否存在
         for (Entry<String, QTD[]> entry : pLActions) {
        	 String string = entry.getKey();
 	         QTD[] qtds = entry.getValue();
 	         getPLQtIsInDB(string,qtds);
 	     } 
        //判断要导入的BTM是否存在
        for (Entry<String, String[]> entry : pLAttrs) {
			String string = entry.getKey();
			String[] attrs = entry.getValue();
			for (Entry<String, BtmItem> entrya : pLBtm) {
				String strings = entrya.getKey();
				BtmItem btmItem = entrya.getValue();
				if(string.equals(strings)){
					getPLQtBtmItem(string, attrs, btmItem);
				}
			}
		}
        //判断要导入的qtWrapper是否存在
        for (Entry<String, QTInfo> entry : pLQts) {
			String string = entry.getKey();
			QTInfo qtWrapper = entry.getValue();
			getPLQtWrapper(string, qtWrapper);
		}
		 }
	}
	
	/**
	 * 判断要导入的qtWrapper是否存在
	 * @param string
	 * @param qtWrapper
	 */
	private void getPLQtWrapper(String string, QTInfo qtWrapper) {
		QTInfo[] qtws;
		try {
			// The server's full template list is fetched again for every template in the file.
			qtws = QTDClient.getService().getAllQTs();
		
        boolean islaet=true;
        // Compares the file's key for this template, not its qtName, with the server's template
        // names.
        for (int i = 0; i < qtws.length; i++) {
        	if(string.equals(qtws[i].qtName)){
        		islaet=false;
        		for (BtmItem btmItem : btmItemNew) {
        			// The text before the first "@" is the business-type name without its marker;
        			// for example, "Part@#业务类型已存在$%" gives "Part".
        			if(qtWrapper.btmName.equals(btmItem.name.substring(0, btmItem.name.indexOf("@")))){
        				//同名业务类型
                         if(btmItem.name.endsWith("@#业务类型已存在$%")){
                        	 qtWrapper.qtName=qtWrapper.qtName+"@#查询模板已存在，不导入$%";
                     		 qTWrapperNew.add(qtWrapper);
                         }else if(btmItem.name.endsWith("@#业务类型存在但属性不一致$%")){
                        	 qtWrapper.qtName=qtWrapper.qtName+"@#查询模板所属业务类型属性不一致，不导入$%";
                     		 qTWrapperNew.add(qtWrapper);
                         }else{
                        	//不存在该业务类型
                        	 qtWrapper.qtName=qtWrapper.qtName+"@#查询模板所属业务类型不存在，不导入$%";
                     		 qTWrapperNew.add(qtWrapper);
                        }
        			}
				}
        		
        	}
        }
        
        // islaet stays true when no server template has this name. If the business type exists
        // with matching attributes, the template is then marked as importable.
        if(islaet){
		for (BtmItem btmItem : btmItemNew) {
			if(qtWrapper.btmName.equals(btmItem.name.substring(0, btmItem.name.indexOf("@")))){
				//同名业务类型
                 if(btmItem.name.endsWith("@#业务类型已存在$%")){
                	 qtWrapper.qtName=qtWrapper.qtName+"@#查询模板不存在，导入$%";
             		 qTWrapperNew.add(qtWrapper);
                 }else if(btmItem.name.endsWith("@#业务类型存在但属性不一致$%")){
                	 qtWrapper.qtName=qtWrapper.qtName+"@#查询模板所属业务类型属性不一致，不导入$%";
             		 qTWrapperNew.add(qtWrapper);
                 }else{
                	//不存在该业务类型
                	 qtWrapper.qtName=qtWrapper.qtName+"@#查询模板所属业务类型不存在，不导入$%";
             		 qTWrapperNew.add(qtWrapper);
                }
			}
        }
    }
		} catch (VCIError e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 判断要导入的BTM是否存在
	 * @param string
	 * @param attrs
	 * @param btmItem2 
	 */
	private void getPLQtBtmItem(String string, String[] attrs, BtmItem btmItem2) {
		try {
			// The server's business types are loaded once per call and searched by exact name.
			BtmItem[] btmArray = BtmClient.getService().getAllBtmItem("");
			//获取系统中该业务类型的属性
			BtmProvider.getInstance();
			// The server's attribute names for the type are compared with the file's list to
			// choose between the two "exists" markers.
			String[] abNames =  BtmProvider.getAbNames(string);
			boolean b = true;
			for (int i = 0; i < btmArray.length; i++) {
				if(btmArray[i].name.equals(string)){
					b=false;
					if(isEqualsArray(attrs, abNames)){
						// When the type exists, it is the server's item, not the one from the
						// file, that goes into btmItemNew with the marker.
						btmArray[i].name=btmArray[i].name+"@#业务类型已存在$%";
						btmItemNew.add(btmArray[i]);
					}else{
						btmArray[i].name=btmArray[i].name+"@#业务类型存在但属性不一致$%";
						btmItemNew.add(btmArray[i]);
					}
				}
			}
			if(b){
				// Only when no server type has this name is the item from the file added, marked
				// as missing.
				btmItem2.name=btmItem2.name+"@#业务类型不存在$%";
				btmItemNew.add(btmItem2);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
	
	/*判断两个数组中元素是否相等
	 * */
	private static boolean isEqualsArray(String[] arr1,String[] arr2){
		// A null array on either side counts as unequal.
		if(arr1==null||arr2==null){
			return false;
		}else{
			List<Boolean> list = new ArrayList<Boolean>();
			// Counts the pairs of equal elements across the arrays; order does not matter. For
			// example, {"a","b"} against {"b","a"} gives 2 matches and equal lengths, so the
			// result is true; {"a","b"} against {"a","c"} gives 1, so false.
			for(int i=0; i<arr1.length; i++){
				for(int j=0; j<arr2.length; j++){
					if(arr1[i].equals(arr2[j])){
						list.add(true);
					}
				}
			}
			if(list.size()==arr1.length&&arr1.length==arr2.length){
				return true;
			}else{
				return false;
			}
		}	
	}

	/**
	 * 找出要导入的QTD中数据库里尚不存在的部分
	 * @param string
	 * @param qtds
	 */
	private void getPLQtIsInDB(String string,QTD[] qtds) {
		QTD[] qtds2;
		try {
			// Fetches the server's QTDs for the key and keeps each QTD from the file whose name is
			// not among them.
			qtds2 = QTDClient.getService().getBizTypeQTDs(string);
			
			QTD [] qtdsNewQtds =null;
			List<QTD>  es = new ArrayList<QTD>();
			for (QTD qtd : qtds) {
				boolean isleat=true;
				for (int i = 0; i < qtds2.length; i++) {
					if(qtd.name.equals(qtds2[i].name)){
						isleat=false;
						break;
					}
				}
				if(isleat){
					es.add(qtd);
				}
			}
			// A key only gets an entry when at least one QTD is new, so a missing key means
			// nothing new, not an error.
			if(es.size()!=0){
				qtdsNewQtds = es.toArray((new QTD[es.size()]));
				norepQTDs.put(string,qtdsNewQtds);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exeImport(PrintWriter logFileWriter, JTable tblExportLog) {
		
	}
	
	/*
	 * Description:判断当前文件树中Checkbox选中节点中是否含有需要导入的内容<br>
	 */
	@Override
	public boolean hasSelectImportContent() {
		// Returns false whatever the checkbox state.
		return false;
	}

    public String getExportDataFileName(String filePath, Long currentTimes) {
        // For example, "/tmp" with 123 gives "/tmp/VCIQTMODELFILE123.log" where the separator is
        // "/".
        return filePath + File.separator + "VCIQTMODELFILE" +currentTimes + ".log";
    }

}
