/*
 * Checkbox export tree whose root has one child per link type with at least one query plan, and
 * each such type has its plans as children. init builds the nodes from the root path and attaches
 * a CheckBoxTreeManager once. The link-type and plan arrays are fetched on the first build and
 * cached in fields. The tree also supplies the timestamped data and log file names used by the
 * second wizard step.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 处理链接类型查询方案导出的树（分类树、结构树）
 */
public class LinkQTExportTree extends VCIExportTree
{
	private static final long serialVersionUID = 1L;

	private CheckBoxTreeManager treeManager = null;
	
	public CheckBoxTreeManager getTreeManager()
	{
		return treeManager;
	}

	public void setTreeManager(CheckBoxTreeManager treeManager)
	{
		this.treeManager = treeManager;
	}

	public LinkQTExportTree(DefaultTreeModel treeModel)
	{
		super(treeModel);
		setCellRenderer(new ExportTreeCellRenderer());
	}

	public LinkQTExportTree() {
		// The root's user object is a String, which addExportTreeNode takes as the point where all
		// link types are added.
		super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		setCellRenderer(new ExportTreeCellRenderer());
	}

	/**
	 * 当选择导出文件夹进行导出时，该函数给出最终导出的二进制文件名
	 * 
	 * @param filePath 文件夹路径名称
	 * @param time 文件名中使用的时间戳
	 */
	public String getExportDataFileName(String filePath,Long time)
	{
		// For filePath "out" and time 42, the result is "out" + separator +
		// "VCIQTMODELFILE42.vciqtf".
		return filePath + File.separator + "VCIQTMODELFILE" + time + ".vciqtf";
	}

	/**
	 * Uses the same stem as the data file name, so a log and its data file pair up by timestamp.
	 */
	public String getExportLogFileName(String filePath,Long time)
	{
		// 以log结束
		return filePath + File.separator + "VCIQTMODELFILE" + time + ".log";
	}

	/**
	 * 初始化分类树
	 */
	public void init()
	{
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Row 0 is the root, so the whole tree is built under it.
		initExportTree(this.getPathForRow(0));
		// The checkbox manager is created only on the first call.
		if(treeManager ==null)
			treeManager = new CheckBoxTreeManager(this);
	}
	
	private QTInfo[] qts=null;
	/**
	 * After the first load, this holds only the link types that have query plans.
	 */
	private LinkType[] linkTypes=null;
	/**
	 * 增加分类树结点
	 */
	private void initExportTree(TreePath path)
	{
		try
		{
			System.out.println(this.getParent());

			// 获取所有带查询方案的链接类型
			if(linkTypes == null)
			{
				List<LinkType> linkTypeList = new ArrayList<LinkType>();
				linkTypes=LinkTypeStart.getService().getLinkTypes();
				
				for(LinkType lt: linkTypes){
					QTInfo[] qtInfo = ServiceProvider.getOMDService().getQTDService().getObjTypeQTs(lt.name);
					// Types with no query plans are left out, so the tree has no empty type
					// branches.
					if(qtInfo.length == 0) {
						continue;
					}
					linkTypeList.add(lt);
				}
				linkTypes = linkTypeList.toArray(new LinkType[linkTypeList.size()]);
				
				//获取所有查询方案
				qts = ServiceProvider.getOMDService().getQTDService().getAllQTs();
			}
			
			DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();// 选择的节点
			addExportTreeNode(treeModel, node, linkTypes,qts);

			// Expands the root so the link-type nodes are visible.
			TreeNode rootNode = (TreeNode) this.getModel().getRoot();
			 TreePath fpath = new TreePath(rootNode);
			 expandPath(fpath);
		} catch (PLException e1)
		{
			e1.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "刷新分类树异常：" + e1.getMessage(), "系统异常", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * 增加分类树结点
	 */
	private void addExportTreeNode(DefaultTreeModel treeModel, DefaultMutableTreeNode node, LinkType[] allBtm,QTInfo[] qts)
	{
		String curBtmName = "";
		// A String user object means the root: every link type is added, and each is filled at
		// once through the recursive call.
		if (node.getUserObject() instanceof String)
		{// 类型名称节点（虚拟节点，在根节点直接下一级）
			// 将所有的链接类型填入树
			for (LinkType pac : allBtm)
			{
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(new LinkQTExportBTMNode(pac));
				treeModel.insertNodeInto(newChild, node, node.getChildCount());
				addExportTreeNode(treeModel, newChild, allBtm,qts);
			}
		} else if (node.getUserObject() instanceof LinkQTExportBTMNode)
		{// 链接类型节点（根据类型名获取查询方案数组）
			LinkType pac = ((LinkQTExportBTMNode) node.getUserObject()).getBean();
			curBtmName = pac.name;
			for (QTInfo qtItem : qts)
			{

				// A type with an empty name matches no plan.
				if (curBtmName.equals("")||!qtItem.btmName.equals(curBtmName))
				{// 与当前类型不符
					continue;
				}
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(new LinkQTExportQTNode(qtItem));
				treeModel.insertNodeInto(newChild, node, node.getChildCount());
			}
		}

		// reload tells the view that this node's subtree has changed.
		treeModel.reload(node);
	}

	/**
	 * 判断是否选择了要导出的内容。此结构树有独立的保存方式，所以总是返回false
	 */
	public boolean hasSelectExportContent()
	{
		// Always false; selection is read through the checkbox manager instead.
		return false;
	}

	/**
	 * 读取要导出的内容，生成导出数据表（行），具体内容参数定义
	 * 
	 * @param beans
	 * @param pw
	 * @param table
	 */
	public HashMap getExportBeans(HashMap beans, PrintWriter pw, JTable table)
	{
		// Always returns null; the export data is built elsewhere.
		return null;
	}

}
