/*
 * Subclasses DefaultTreeModel with a mutable root node. The one-argument constructor passes false
 * for asksAllowsChildren, so leaf status comes from each node's isLeaf.
 */
package com.taltatro.client.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class VCIBaseTreeModel extends DefaultTreeModel
{
	private static final long serialVersionUID = 6997679866488890328L;

	public VCIBaseTreeModel(DefaultMutableTreeNode treeNode)
	{
		this(treeNode, false);
	}

	public VCIBaseTreeModel(DefaultMutableTreeNode treeNode, boolean asksAllowsChildren)
	{
		super(treeNode, asksAllowsChildren);
	}
}
