/*
 * Swing tree for choosing which query templates to export, grouped by link type. init sets single
 * selection and fills the tree from the node at row 0. On the first fill it fetches the link types
 * from the server, keeps those with templates, fetches all templates and caches both arrays for
 * later calls. The root gets one child per kept link type, and each link-type node gets the
 * templates whose btmName equals its name. The checkbox manager is created once, and the export
 * hooks here report no content.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.mw.ClientContextVariable;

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

public class LinkQTExportTree extends VCIExportTree{

	private static final long serialVersionUID = 1L;
	private CheckBoxTreeManager treeManager = null ;

	public CheckBoxTreeManager getTreeManager() {
		return this.treeManager;
	}

	public void setTreeManager(CheckBoxTreeManager treeManager) {
		 this.treeManager = treeManager;
	}
	public LinkQTExportTree(DefaultTreeModel defaultTreeModel)
	{
		super(defaultTreeModel);
		this.setCellRenderer(new ExportTreeCellRenderer());
	}

	/**
	 * The String root label is what makes addExportTreeNode treat this node as the root.
	 */
	public LinkQTExportTree()
	{
		super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		this.setCellRenderer(new ExportTreeCellRenderer());
	}

	@Override
	public String getExportDataFileName(String dirPath, Long timestamp) {
		// With dirPath "D:\out" and timestamp 123 on Windows this gives
		// "D:\out\VCIQTMODELFILE123.vciqtf"; the log name differs only by its ".log" extension.
		return dirPath + File.separator + "VCIQTMODELFILE" + timestamp + ".vciqtf";
	}

	@Override
	public String getExportLogFileName(String dirPath, Long timestamp) {
		return dirPath + File.separator + "VCIQTMODELFILE" + timestamp + ".log";
	}

	@Override
	public void init() {
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		initExportTree(this.getPathForRow(0));
		// Created only on the first call, so calling init again keeps the existing manager.
		if(this.treeManager == null)
		{
			this.treeManager = new CheckBoxTreeManager(this);
		}
	}

	private QTInfo[] qts = null;

	private LinkType[] linkTypes = null;

	private void initExportTree(TreePath pathForRow) {
		try{
			System.out.println(this.getParent());
			// Server calls happen only while linkTypes is null; one getObjTypeQTs call is made per
			// link type.
			if(linkTypes == null){
				List<LinkType> es = new ArrayList<LinkType>();
				linkTypes = LinkTypeStart.getService().getLinkTypes();
				// keep only link types that have query templates
				for (LinkType lt : linkTypes) {
					QTInfo[] qtWrappers = QTDClient.getService().getObjTypeQTs(lt.name);
					if(qtWrappers.length == 0){
						continue;
					}
					es.add(lt);
				}
				// Replaces the full list with the filtered one, which also marks the cache as
				// filled.
				linkTypes = es.toArray(new LinkType[es.size()]);
				qts = QTDClient.getService().getAllQTs();
			}
			DefaultTreeModel dtml = (DefaultTreeModel) getModel();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathForRow.getLastPathComponent();
			addExportTreeNode(dtml, node, linkTypes, qts);
			TreeNode rootNode = (TreeNode) this.getModel().getRoot();
			TreePath rootPath = new TreePath(rootNode);
			this.expandPath(rootPath);
		}catch (VCIError e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(
					ClientContextVariable.getFrame(),"刷新分类树异常："+e1.getMessage(), "系统异常", JOptionPane.ERROR_MESSAGE);

		}
	}
	/**
	 * Recurses one level: a String node gets a child per link type, and each new link-type node
	 * gets its matching template children.
	 */
	private void addExportTreeNode(DefaultTreeModel dtml,
			DefaultMutableTreeNode node,LinkType[] allBtm,QTInfo[] qts
	) {
		String curBtmName = "";
		Object userObject = node.getUserObject();
		if(userObject instanceof String)
		{
			for (LinkType plAction : allBtm) {
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(new LinkQTExportBTMNode(plAction));
				dtml.insertNodeInto(newChild, node, node.getChildCount());				addExportTreeNode(dtml, newChild , allBtm, qts);
			}
		}
		else if(userObject instanceof LinkQTExportBTMNode)
		{
			LinkType pac = ((LinkQTExportBTMNode)userObject).getBean();
			curBtmName = pac.name;
			for (QTInfo qtItem : qts) {
				// Skips matching when the link type name is empty.
				if(!curBtmName.equals("")&&qtItem.btmName.equals(curBtmName)){
					DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(new LinkQTExportQTNode(qtItem));
					dtml.insertNodeInto(newChild, node, node.getChildCount());
				}
			}
		}
		// Tells the model that this node's children changed, so the view redraws them.
		dtml.reload(node);
	}

	/**
	 * Always false, and getExportBeans always returns null.
	 */
	@Override
	public boolean hasSelectExportContent() {
		return false;
	}

	@Override
	public HashMap getExportBeans(HashMap beans, PrintWriter writer,
			JTable exportTable) {
		return null;
	}

}
