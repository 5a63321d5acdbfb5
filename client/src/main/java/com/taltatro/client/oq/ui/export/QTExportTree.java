/*
 * Swing check-box tree that shows the query templates available for export, placed as leaves under
 * their business types. Only types that own a template, plus the chain of their parent types, are
 * shown. init puts the tree in single-selection mode and builds nodes beneath the row-0 path. It
 * then creates a CheckBoxTreeManager unless one was set first. The first build fetches all types
 * and templates, filters the types through saveParentBtm and caches the result in btmArray and
 * qts. addExportTreeNode then nests each type under the type named in its fName and hangs the
 * templates from their type.
 */
package com.taltatro.client.oq.ui.export;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 导出类别树组件；
 * 
 */
public class QTExportTree extends VCIExportTree {
	private static final long serialVersionUID = 1L;
	
	private CheckBoxTreeManager treeManager = null;
	
	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}

	public void setTreeManager(CheckBoxTreeManager treeManager) {
		this.treeManager = treeManager;
	}

	/**
	 * Uses the caller's model as is; its root's user object decides whether addExportTreeNode
	 * treats it as the root.
	 */
	public QTExportTree(DefaultTreeModel defaultTreeModel) {
		super(defaultTreeModel);
		this.setCellRenderer(new ExportTreeCellRenderer());
	}
	
    /**
     * The String user object of this root is what makes addExportTreeNode take its root branch.
     */
    public QTExportTree(){
        // 以“业务类型”为根节点构建树模型
        super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
        this.setCellRenderer(new ExportTreeCellRenderer());
    }

    /**
     * @See VCIExportTree.getExportDataFileName 得到导出数据文件的名称；文件名后拼接会话id
     */
	public String getExportDataFileName(String exportBtmPath, Long sessionId) {
		// With path "/tmp" and session 42 on a system using "/" this gives
		// "/tmp/VCIQTMODELFILE42.xls"; a null session id becomes "null" in the name.
		return exportBtmPath + File.separator  + "VCIQTMODELFILE" + sessionId + ".xls";
	}

	/**
     * @see VCIExportTree.getExportLogFileName 得到日志文件路径；
     */
	public String getExportLogFileName(String logFileSavePath, Long sessionId) {
		// 导出文件名称常量VCIQTMODELFILE后拼接会话id
		return logFileSavePath + File.separator + "VCIQTMODELFILE" + sessionId + ".log";
	}

	@Override
	public void init() {
	    // 只允许单选
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    // Nodes are added under whatever node sits at row 0, which is the model root when the root
	    // is visible.
	    initExportTree(this.getPathForRow(0));
	    // A manager injected through setTreeManager is kept; otherwise one is created after the
	    // nodes exist.
	    if(treeManager==null)
	    treeManager = new CheckBoxTreeManager(this);
	}
	/**
	 * Null until the first build; afterwards it holds only the filtered types, which later builds
	 * reuse.
	 */
	private BizType[] btmArray = null;
	/**
	 * Every fetched type by name, the lookup saveParentBtm uses to climb the fName chain.
	 */
	private Map<String,BizType> btmItemName = new HashMap<String,BizType>();
	private QTInfo[] qts = null;
	private void initExportTree(TreePath rootTreePath) {
        try {
        	System.out.println(this.getParent());
 
            // Only the first build calls the services; later calls reuse btmArray and qts as
            // cached.
            if(btmArray==null)
            {
            	btmItemName.clear();
            	btmArray = BtmClient.getService().getBizTypes("");
            	qts = ServiceProvider.getOMDService().getQTDService().getAllQTs();
            	for(BizType bt:btmArray)
            	{
            		btmItemName.put(bt.name, bt);
            	}
            	// 只保留带有查询模板的类型及其所有父类型
            	HashSet<BizType> btmset = new HashSet<BizType>();
            	// Example: a template on type C, where C's fName is B and B's fName is A, puts C,
            	// B and A into the set.
            	for(QTInfo qt:qts)
            	{
            		saveParentBtm(qt.btmName, btmset);
            	}
            	// Set order is unspecified, so sibling order in the tree follows this array, not
            	// the order the service returned.
            	btmArray = btmset.toArray(new BizType[btmset.size()]);
            }
        	  // 得到树的规定根节点
            DefaultTreeModel dtml = (DefaultTreeModel) this.getModel();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootTreePath.getLastPathComponent();
            this.addExportTreeNode(dtml, node, btmArray,qts);
            TreeNode rootNode = (TreeNode) this.getModel().getRoot();//root为根
            TreePath path = new TreePath(rootNode);
            this.expandPath(path);
            
        } catch (PLException e1) {
            e1.printStackTrace();
            // On PLException the stack trace is printed and an error dialog shows the message over
            // the client frame.
            JOptionPane.showMessageDialog(
                    ClientContextVariable.getFrame(),
                    "刷新分类树异常："+e1.getMessage(), "系统异常", JOptionPane.ERROR_MESSAGE);
        }
    }
	/**
	 * Climbs while the name is known; the same instance from btmItemName is added each time, so
	 * repeats collapse in the set.
	 */
	private void saveParentBtm(String btmName,HashSet<BizType> btmset)
	{
		if(btmItemName.containsKey(btmName))
		{
			BizType bt = btmItemName.get(btmName);
			btmset.add(bt); 
			saveParentBtm(bt.fName, btmset);
		}
		
	}
	private void filterBtmItem(BizType btm)
	{
		try {
			QTInfo[] qts = ServiceProvider.getOMDService().getQTDService().getObjTypeQTs(btm.name);
			if(qts.length==0)
			{
				String[] strs = BtmClient.getService().getChildrenNames(btm.name);
				if(strs.length==0)
				{
					
				}
				else
				{
					
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean hasSelectExportContent() {
		return false;
	}

	@Override
	public HashMap getExportBeans(HashMap beans, PrintWriter pw, JTable tbl) {
		return null;
	}
    /**
	 * 加载导出树
	 * @param root - DefaultTreeModel 导出树模型
	 * @param base - DefaultMutableTreeNode 需要加载子节点的节点
	 */
	private void addExportTreeNode(DefaultTreeModel root, DefaultMutableTreeNode base, BizType[] btms,QTInfo[] qts) {
		// The user object sets the level: a String root gets top-level types, a QTExportBTMNode
		// gets subtypes and templates, and any other node gets no children.
		Object obj = base.getUserObject();
		
		String curBtmName = "";
		// Top-level types are those with an empty fName; a type whose parent is not in btms is
		// attached nowhere.
		if (obj instanceof String) { // 如果是根节点
			for (BizType plAction : btms) {
				if(plAction.fName.equals(curBtmName)){
					DefaultMutableTreeNode QTNode = new DefaultMutableTreeNode(new QTExportBTMNode(plAction));
					root.insertNodeInto(QTNode, base, base.getChildCount());
					// The child's user object is a QTExportBTMNode, so the recursion takes the
					// business-type branch below.
					this.addExportTreeNode(root, QTNode, btms,qts); // 递归加载方法
				}
			}
		}
		else if (obj instanceof QTExportBTMNode) { // 如果是业务类型节点
			QTExportBTMNode node = (QTExportBTMNode) obj;
            BizType pac = node.getBean();
            curBtmName = pac.name;
			for (BizType plac : btms) {
				if(plac.fName.equals(curBtmName)){
					DefaultMutableTreeNode QTNode = new DefaultMutableTreeNode(new QTExportBTMNode(plac));
					root.insertNodeInto(QTNode, base, base.getChildCount());
					this.addExportTreeNode(root, QTNode, btms,qts); // 递归加载方法
				}
			}
			// Templates are inserted after all subtypes, so under each type node its subtypes come
			// first and then its own templates.
			for (QTInfo qtItem : qts) {
				if(!curBtmName.equals("") &&qtItem.btmName.equals(curBtmName)){
					DefaultMutableTreeNode QTNode = new DefaultMutableTreeNode(new QTExportQTNode(qtItem));
					root.insertNodeInto(QTNode, base, base.getChildCount());
				}
			}
		}
		// Runs at every recursion level, telling listeners that the structure under base changed
		// so the new children are displayed.
		root.reload(base); // 添加之后调用这个方法刷新一下孩子节点，使树加载出来
	}

}
