/*
 * Carries a tree, its model and the current node together, so one object can pass all three
 * between panels. Every field starts null and changes only through its setter.
 */
package com.taltatro.client.common;

import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import javax.swing.JTree;

/**
 * 在面板之间传递的树信息：树、树模型及当前选中的节点
 */
public class TransmitTreeObject {
	private JTree tree = null;
	private VCIBaseTreeModel treeModel = null;
	private VCIBaseTreeNode currentTreeNode = null;

	public JTree getTree() {
		return tree;
	}

	public void setTree(JTree tree) {
		this.tree = tree;
	}

	public VCIBaseTreeModel getTreeModel() {
		return treeModel;
	}

	public void setTreeModel(VCIBaseTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	public VCIBaseTreeNode getCurrentTreeNode() {
		return currentTreeNode;
	}

	public void setCurrentTreeNode(VCIBaseTreeNode currentTreeNode) {
		this.currentTreeNode = currentTreeNode;
	}
}
