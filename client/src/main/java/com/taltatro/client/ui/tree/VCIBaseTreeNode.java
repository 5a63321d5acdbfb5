/*
 * A mutable tree node that shows the constructor's name, stored as the user object, and carries an
 * associated value in a separate obj field.
 */
package com.taltatro.client.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class VCIBaseTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = -7558494492422856368L;
	private Object obj = null;
	private boolean isLeaf = false;
	private boolean isExpand = false;

	public VCIBaseTreeNode(String nodeName, Object obj)
	{
		setUserObject(nodeName);
		this.obj = obj;
	}

	public boolean isExpand()
	{
		return isExpand;
	}

	public void setExpand(boolean isExpand)
	{
		this.isExpand = isExpand;
	}

	/**
	 * Replaces the inherited child-count test: a node is a leaf only after setLeaf(true), whatever
	 * children it holds.
	 */
	@Override
	public boolean isLeaf()
	{
		return isLeaf;
	}

	public void setLeaf(boolean isLeaf)
	{
		this.isLeaf = isLeaf;
	}

	public Object getObj()
	{
		return obj;
	}

	public void setObj(Object obj)
	{
		this.obj = obj;
	}
}
