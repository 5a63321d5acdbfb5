/*
 * Tree of business types loaded from the BTM service and nested by parent name. initOrUpdate
 * fetches all types, puts those with an empty fName directly under the root, and groups the rest
 * in btmListMap by fName. addBtmNodeToTree then hangs each group under the node whose type name
 * matches, recursing downward. Child lists are sorted with BTComparator, while top-level nodes
 * keep the server's order.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.ui.OmdTreeCellRenderer;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.omd.utils.BTComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 业务类型树
 */

public class BtmTree extends JTree {

	private static final long serialVersionUID = 4957161428498834276L;

	private BizType[] btmArray;

	/**
	 * Rebuilt on every initOrUpdate. Each key is a parent type name, and its value lists that
	 * type's direct children.
	 */
	private HashMap<String, ArrayList<BizType>> btmListMap; // Map<fName,
															// List<BizType>>
	private DefaultMutableTreeNode btmRootNode = new DefaultMutableTreeNode(
			"业务类型");

	/**
	 * constructor
	 */
	public BtmTree() {
		DefaultTreeModel dtm = new DefaultTreeModel(this.btmRootNode);
		this.setModel(dtm);
		this.setAutoscrolls(true);
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.setOpaque(true);

		this.initOrUpdate();
		this.setCellRenderer( new OmdTreeCellRenderer());
	}

	/**
	 * 从服务端加载全部业务类型，初始化或更新树中的数据
	 */
	public void initOrUpdate() {
		try {
			this.btmArray = BtmClient.getService().getBizTypes("");
			this.btmListMap = new HashMap<String, ArrayList<BizType>>();
			BizType btItem = null;
			this.btmRootNode = (DefaultMutableTreeNode) this.getModel().getRoot();
			if (!this.btmRootNode.isLeaf()) {
				this.btmRootNode.removeAllChildren();
			}
			for (int i = 0; i < this.btmArray.length; i++) {
				btItem = this.btmArray[i];
				// An empty parent name marks a top-level type.
				if (btItem.fName.equals("")) {
					// 添加父节点到根节点下
					this.btmRootNode.add(new DefaultMutableTreeNode(new BTWrapper(
							btItem)));
				} else {
					if (this.btmListMap.get(btItem.fName) == null) {
						ArrayList<BizType> btList = new ArrayList<BizType>();
						btList.add(btItem);
						this.btmListMap.put(btItem.fName, btList);
					} else {
						this.btmListMap.get(btItem.fName).add(btItem);
					}
				}
			}

			// All root children were just added without children of their own, so each one passes
			// the leaf check and gets its subtree.
			Enumeration<?> e = this.btmRootNode.children();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e
						.nextElement();
				if (node.isLeaf()) {
					this.addBtmNodeToTree(node);
				}
			}

			// The nodes were changed directly rather than through model events, so the view is
			// refreshed here.
			this.updateUI();
			this.expandPath(new TreePath(this.btmRootNode));
		} catch (PLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * recursively add btm nodes to tree
	 * 
	 * @param node
	 */
	private void addBtmNodeToTree(DefaultMutableTreeNode node) {
		BizType bizType = ((BTWrapper) node.getUserObject()).bizType;
		// A type with no entry in the map ends the recursion. For example, with A at top level, B
		// having fName A and C having fName B, A gets B, B gets C, and C returns here. A type
		// whose fName matches no loaded type never appears in the tree.
		if (this.btmListMap.get(bizType.name) == null)
			return;

		ArrayList<BizType> btmList = null;
		BizType btmItem_ = null;

		DefaultMutableTreeNode node_ = null;
		btmList = this.btmListMap.get(bizType.name);
		Collections.sort(btmList, new BTComparator());
		for (int i = 0; i < btmList.size(); i++) {
			btmItem_ = btmList.get(i);
			node_ = new DefaultMutableTreeNode(new BTWrapper(
					btmItem_));
			node.add(node_);
			this.addBtmNodeToTree(node_);
		}
	}

}
