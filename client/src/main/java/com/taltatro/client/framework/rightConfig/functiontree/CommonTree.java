/*
 * Tree built over a given model and cell renderer that lets the user select several nodes at once,
 * including nodes that are not next to one another, for example with Ctrl-click.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.ui.tree.VCIBaseTree;

import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * 可多选节点的通用树
 */
public class CommonTree extends VCIBaseTree
{
	private static final long serialVersionUID = 1L;

	public CommonTree(DefaultTreeModel treeModel, DefaultTreeCellRenderer treeCellRenderer)
	{
		super(treeModel, treeCellRenderer);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}
}
