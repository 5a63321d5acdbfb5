/*
 * Shows Action categories and Actions from the service as a checkbox tree, and collects the
 * checked ones for export. init replaces the model with a fresh root, fills it through
 * refreshExportTree and attaches a CheckBoxTreeManager on first use. On later calls it clears the
 * checked paths instead. getExportBeans stores the log writer, the table model and a new
 * ExportBeans in fields that every helper shares, then turns each checked path into categories and
 * Actions. Each exported Action is written both to the log file and as a table row. Because the
 * helpers rely on those fields, they are only valid during getExportBeans, and that method needs
 * init to have run first.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VCIActionExportTree extends VCIExportTree {
	private static final long serialVersionUID = 1L;
	//分类树管理器
	private CheckBoxTreeManager treeManager=null;
	//Action数据实体类
	private ExportBeans exportBeans = null;
	//日志文件
	private PrintWriter fileLog = null;
	//日志表格数据
	private DefaultTableModel tableLog = null;
	//时间格式化
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	/**过渡容器存储所有actionCls*/
	private HashMap<String, PLActionCls> actionCls = new HashMap<String, PLActionCls>();

	/**
	 * 带传参的构造方法
	 * @param treeModel
	 */
	public VCIActionExportTree(DefaultTreeModel treeModel) {
		super(treeModel);
		this.setCellRenderer(new ExportTreeCellRenderer());
	}

	@Override
	public void init() {
        // This limits only the ordinary tree selection. The checked items live in treeManager's
        // own selection model and can span several paths.
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		//开始加载ActionCls
        DefaultTreeModel dtml = new DefaultTreeModel( new DefaultMutableTreeNode("Action分类"));
        this.setModel(dtml);
        // Row 0 of the new model is the root, so the whole tree is built beneath it.
        refreshExportTree(this.getPathForRow(0));
        if (treeManager == null) {
            treeManager = new CheckBoxTreeManager(this);
        }else {
        	TreePath[] paths = treeManager.getSelectionModel().getSelectionPaths();
        	if (paths!=null) {
        		treeManager.getSelectionModel().removeSelectionPaths(paths);
			}
		}
	}

	/**
	 * 空的构造方法
	 */
	public VCIActionExportTree() {
		super(new DefaultTreeModel( new DefaultMutableTreeNode("Action分类")));
		this.setCellRenderer(new ExportTreeCellRenderer());
	}
	
	/**
	 * 刷新整颗树
	 */
	private void refreshExportTree(TreePath pathForRow) {
		try {
			PLActionCls[] pLActionClses = UITools.getService().getPLActionClsArray();
			PLAction[] plActions = UITools.getService().getAllPLAction();
			this.actionCls.clear();
			for (int i = 0; i < pLActionClses.length; i++) {
				this.actionCls.put(pLActionClses[i].id, pLActionClses[i]);
			}
			// Keeps only categories that hold an Action themselves or as an ancestor of one. Each
			// Action's category is walked up through pid. Example: Action in C, C.pid = P, P.pid =
			// "" gives {C, P}, and categories without Actions never appear.
			HashSet<PLActionCls> pLActionClsList = new HashSet<PLActionCls>();
			for (int i = 0; i < plActions.length;i++) {
				saveParentCls(plActions[i].plActionCls,pLActionClsList);
			}
			PLActionCls[] actionClses = new PLActionCls[pLActionClsList.size()];
			pLActionClsList.toArray(actionClses);
			//获取treeModel
			DefaultTreeModel dtml = (DefaultTreeModel)this.getModel();
      		//获取当前选中的树节点
      		DefaultMutableTreeNode node = (DefaultMutableTreeNode)pathForRow.getLastPathComponent();
      		//递归方法添加树节点
      		addExportTreeNode(dtml, node, actionClses, plActions);
		} catch (PLException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"刷新分类树异常："+e1.getMessage(),"系统异常",JOptionPane.ERROR_MESSAGE);
		}  
	}
	/**
	 * 所有PLActionCls保存
	 * @param plActionCls
	 * @param pLActionClsList
	 */
	private void saveParentCls(String plActionCls,HashSet<PLActionCls> pLActionClsList) {
		// The walk stops at an id that is not in the map, such as the empty pid of a top-level
		// category.
		if(this.actionCls.containsKey(plActionCls)) {
			PLActionCls pCls = this.actionCls.get(plActionCls);
			pLActionClsList.add(pCls);
			saveParentCls(pCls.pid,pLActionClsList);
		}
	}
	
	
	/**
	 * 递归添加目录树下的树节点
	 * @param dtml 树模型
	 * @param node 添加节点的父节点
	 * @param pLActionClses  所有actionCls
	 * @param plActions 所有Action
	 */
	private void addExportTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, PLActionCls[] pLActionClses,PLAction[] plActions) {
		//分类ID
		String pid = "";
		//获取当前节点的用户对象
		Object userObject = node.getUserObject();
		// The root holds a String, so pid stays "". That makes the top-level categories, whose pid
		// is "", attach under the root.
		if(userObject instanceof ExportPLActionClsBean){
			PLActionCls pac = ((ExportPLActionClsBean)userObject).getBean();
			pid = pac.id;
		}
		/*添加当前分类下的PLAction节点*/
		for (PLAction plAction : plActions) {
			// Actions are only placed under real categories; the empty pid at the root adds none
			// here.
			if (!pid.equals("")&&plAction.plActionCls.equals(pid)) {
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(new ExportPLActionBean(plAction));
				dtml.insertNodeInto(newChild, node, node.getChildCount());
			}
		}
		/*添加子分类节点*/
		for (PLActionCls plac : pLActionClses) {
			if (plac.pid.equals(pid)) {
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ExportPLActionClsBean(plac));
				dtml.insertNodeInto(child, node, node.getChildCount());
				addExportTreeNode(dtml, child, pLActionClses, plActions);
			}
		}
		// Only the root call reaches this branch. It appends a pseudo-category "未分类" holding every
		// Action whose category is "", after the real categories.
		if(pid.equals("")) {
			//添加未分类节点
			PLActionCls plac = new PLActionCls("","未分类","","","",0L,(short)0);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ExportPLActionClsBean(plac),true);
			dtml.insertNodeInto(child, node, node.getChildCount());
			for (PLAction plAction : plActions) {
				if (plAction.plActionCls.equals("")) {
					DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(new ExportPLActionBean(plAction),false);
					dtml.insertNodeInto(newChild, child, child.getChildCount());
				}
			}
		}
		dtml.reload(node);
	}
	
	
	/**
	 * 向导获取打包接口，获取打包的文件名
	 * <p>
	 * return VCIACTIONMODELFILE+yyyyMMddHHmmss+.vciamf    返回文件名
	 */
	@Override
	public String getExportDataFileName(String filePath, Long currentTimes) {
		// Gives the directory, a separator, then "VCIACTIONMODELFILE" plus a 14-digit
		// yyyyMMddHHmmss stamp of currentTimes, ending in ".vciamf". The log name below uses the
		// same base and ends in ".log".
		return filePath+File.separator+"VCIACTIONMODELFILE"+format.format(new Date(currentTimes))+".vciamf";
	}
	
	/**
	 * 向导获取日志接口，获取日志名
	 * <p>
	 * return VCIACTIONMODELFILE+yyyyMMddHHmmss+.log  返回文件名
	 */
	@Override
	public String getExportLogFileName(String filePath, Long currentTimes) {
		return filePath+File.separator+"VCIACTIONMODELFILE"+format.format(new Date(currentTimes))+".log";
	}
	

	
	/**
	 * 判断是否有选中内容
	 * @return true 选中  flase 未选中
	 */
	public boolean hasSelectExportContent() {
		// A null path array means nothing is checked; an empty array would still return true.
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if (treePath == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * 将ActionCls和PLAction添加到需要导出的实体中
	 * @param exportBeansMap     用于返回设置的HashMap(用于在Export()中传递参数)
	 * @param log                主机日志文件对象
	 * @param tblExportLog       表格对象
	 * @return
	 */
	public HashMap getExportBeans(HashMap exportBeansMap, PrintWriter log, JTable tblExportLog) {
		// These fields are read by addAllData and the traversal helpers, which is why they are set
		// before any path is processed.
		this.fileLog = log;
		/*日志表格处理开始 */
		//表格表头构造
		addTblExportLogHeader(tblExportLog);
		//表格模型获取
		this.tableLog = (DefaultTableModel)tblExportLog.getModel();
		/*日志表格处理结束 */
		//实体类初始化
		this.exportBeans = new ExportBeans();
		/*清空表格原有数据 */
		while (this.tableLog.getRowCount()>0) {
			this.tableLog.removeRow(0);
		}
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if (treePath != null) {
			try {
				//遍历所有选中节点
				for (int i = 0; i < treePath.length; i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i].getLastPathComponent();
					Object obj = node.getUserObject();
					if(obj instanceof String) {
						//处理分类树的根节点
						String nodeName = (String)obj;
						// A checked root exports everything and returns at once, so any other
						// checked paths are ignored.
						if("Action分类".equals(nodeName)) {
							//选中根节点代表导出所有
							addAllData();
							exportBeansMap.put("exportBeans", this.exportBeans);
							return exportBeansMap;
						}
					}
					// An Action node's parent is always a category node, including "未分类", so its
					// ancestor chain is added before the Action itself.
					if(obj instanceof ExportPLActionBean) {
						//向上遍历父分类
						allPLActionClsParent((DefaultMutableTreeNode) node.getParent());
						//添加选中的这个Action
						exportBeans.addPLActionBean(((ExportPLActionBean)obj).getBean());
						// The log bean that exportBeans holds after the addition becomes one line
						// in the file and one row in the table.
						ExportActionLogBean bean = this.exportBeans.getLogBean();
						fileLog.println(bean.getLogRowContent());
						tableLog.addRow(bean.getLogRowObjcets());
					}else if(obj instanceof ExportPLActionClsBean){
						//向上遍历父分类
						allPLActionClsParent(node);
						//向下遍历子分类 或 Action
						allPLActionClsChildren(node);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while collecting stops the whole export as an unchecked exception
				// that keeps the cause.
				throw new RuntimeException("收集导出数据异常：" + e.getMessage(), e);
			}
		}
		exportBeansMap.put("exportBeans", this.exportBeans);
		return exportBeansMap;
	}

	/**
	 * 添加所有的分类和Action
	 */
	private void addAllData() {
		// Unlike the tree, this reads every category from the service, including ones with no
		// Actions. Each category's Actions are then queried, and the "未分类" pseudo-category comes
		// last. A PLException is only printed, so the data collected up to that point is kept.
		try {
			PLActionCls[] plActionClsArray = UITools.getService().getPLActionClsArray();
			for (PLActionCls currentCls : plActionClsArray) {
				this.exportBeans.addPLActionClsBean(currentCls);
				PLAction[] plActions = getTablePanelData(currentCls);
				for (int j = 0; j < plActions.length; j++) {
					this.exportBeans.addPLActionBean(plActions[j],currentCls.name);
					ExportActionLogBean bean = this.exportBeans.getLogBean();
					fileLog.println(bean.getLogRowContent());
					tableLog.addRow(bean.getLogRowObjcets());
				}
			}
			PLActionCls plac = new PLActionCls("","未分类","","","",0L,(short)0);
			this.exportBeans.addPLActionClsBean(plac);
			PLAction[] plas = getTablePanelData(plac);
			for (int i = 0; i < plas.length; i++) {
				this.exportBeans.addPLActionBean(plas[i],plac.name);
				ExportActionLogBean bean = this.exportBeans.getLogBean();
				fileLog.println(bean.getLogRowContent());
				tableLog.addRow(bean.getLogRowObjcets());
			}
		} catch (PLException e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据分类获取action
	 * @param currentCls 分类
	 */
	private PLAction[] getTablePanelData(PLActionCls currentCls) {
		/*查询条件参数初始化 */
		int len = 1;
		Constraint[] consArray = new Constraint[len];
		// The pseudo-category is recognised by its name and queried with an empty category value;
		// every other category is queried by its id.
		if (currentCls.name.equals("未分类")) {
			consArray[0] = new Constraint("plactioncls", "");
		}else {
			//按当前分类查询
			consArray[0] = new Constraint("plactioncls", currentCls.id);
		}
		/*查询Action集合*/
		PLAction[] res = null;
		try {
			res = UITools.getService().getPLActionsByConsArray(consArray);
		} catch (PLException e) {
			e.printStackTrace();
		} 
		return res ;
	}

	/**
	 * 向上遍历父分类并添加到实体Bean中
	 * @param node
	 */
	private void allPLActionClsParent(DefaultMutableTreeNode node) {
		//获得父节点
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		//获得当前分类
		PLActionCls pac = ((ExportPLActionClsBean)node.getUserObject()).getBean();
		//如果当前分类有父分类就循环向上遍历
		if (!"".equals(pac.pid)) {
			allPLActionClsParent(parent);
		}
		//添加到实体Bean中
		this.exportBeans.addPLActionClsBean(pac);
	}
	
	/**
	 * 向下遍历分类下的Action
	 * @param pac
	 */
	private void addPLActionByPLActionCls(PLActionCls pac) {
		//获取该分类下的所有action
		for (PLAction action : getTablePanelData(pac)) {
			//添加Action到实体和日志中
			this.exportBeans.addPLActionBean(action,pac.name);
			ExportActionLogBean bean = this.exportBeans.getLogBean();
			fileLog.println(bean.getLogRowContent());
			tableLog.addRow(bean.getLogRowObjcets());
		}
	}
	
	/**
	 * 递归遍历子孙分类和Action
	 * @param node
	 */
	private void allPLActionClsChildren(DefaultMutableTreeNode node) {
		// Action nodes are skipped because addPLActionByPLActionCls already fetched each
		// category's Actions. Only category nodes lead further down.
		if (!(node.getUserObject() instanceof ExportPLActionClsBean)) {
			return;
		}
		//获取当前分类
		PLActionCls pac = ((ExportPLActionClsBean)node.getUserObject()).getBean();
		//添加到实体Bean
		this.exportBeans.addPLActionClsBean(pac);
		//向下添加Action
		addPLActionByPLActionCls(pac);
		//递归子节点
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)node.getChildAt(i);
			allPLActionClsChildren(node2);
		}
	}
	
	/**
	 * 设置表头
	 * @param tblExportLog
	 */
	private void addTblExportLogHeader(JTable tblExportLog) {
		// Nine columns, none of them editable. The single blank starting row is removed by
		// getExportBeans before any rows are added.
		tblExportLog.setModel(new DefaultTableModel(
				new Object[][] {{null, null, null, null, null, null, null, null, null},},
				new String[] {"序号", "导出状态", "编号", "名称", "CS注册", "BS注册", "类型", "描述", "所属分类"}
			) {
				private static final long serialVersionUID = 1L;
				boolean[] columnEditables = new boolean[] {
					false, false, false, false, false, false, false, false, false
				};
				public boolean isCellEditable(int row, int column) {
					return columnEditables[column];
				}
			});
			// The sequence column is held at exactly 35 pixels; the other columns get minimum and
			// maximum widths.
			tblExportLog.getColumnModel().getColumn(0).setResizable(false);
			tblExportLog.getColumnModel().getColumn(0).setPreferredWidth(35);
			tblExportLog.getColumnModel().getColumn(0).setMinWidth(35);
			tblExportLog.getColumnModel().getColumn(0).setMaxWidth(35);
			tblExportLog.getColumnModel().getColumn(1).setMinWidth(60);
			tblExportLog.getColumnModel().getColumn(1).setMaxWidth(150);
			tblExportLog.getColumnModel().getColumn(2).setMinWidth(60);
			tblExportLog.getColumnModel().getColumn(2).setMaxWidth(150);
			tblExportLog.getColumnModel().getColumn(3).setMinWidth(60);
			tblExportLog.getColumnModel().getColumn(3).setMaxWidth(150);
			tblExportLog.getColumnModel().getColumn(4).setPreferredWidth(120);
			tblExportLog.getColumnModel().getColumn(4).setMinWidth(60);
			tblExportLog.getColumnModel().getColumn(4).setMaxWidth(150);
			tblExportLog.getColumnModel().getColumn(5).setPreferredWidth(120);
			tblExportLog.getColumnModel().getColumn(5).setMinWidth(60);
			tblExportLog.getColumnModel().getColumn(5).setMaxWidth(150);
			tblExportLog.getColumnModel().getColumn(6).setMinWidth(50);
			tblExportLog.getColumnModel().getColumn(6).setMaxWidth(100);
			tblExportLog.getColumnModel().getColumn(7).setMaxWidth(150);
			tblExportLog.getColumnModel().getColumn(8).setMinWidth(60);
			tblExportLog.getColumnModel().getColumn(8).setMaxWidth(150);
	}
}
