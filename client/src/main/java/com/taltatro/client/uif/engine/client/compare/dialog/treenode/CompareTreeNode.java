/*
 * Swing tree node whose user object is a TreeNodeObject, kept in step with that object's set of
 * owning nodes. Constructors taking a TreeNodeObject register the node with it, and setUserObject
 * moves the registration from the old object to the new one. The label is showName when set,
 * otherwise the user object's own toString.
 */
package com.taltatro.client.uif.engine.client.compare.dialog.treenode;

import javax.swing.tree.DefaultMutableTreeNode;

public class CompareTreeNode extends DefaultMutableTreeNode
{

	private static final long serialVersionUID = -2984056831085506041L;
	
	private String showName = null;

	public CompareTreeNode()
	{
		super();
	}

	public CompareTreeNode(String userObject)
	{
		super(userObject);
	}

	public CompareTreeNode(TreeNodeObject userObject)
	{
		super(userObject);
		userObject.setOwnedTreeNode(this);
	}
	
	public CompareTreeNode(String showName, TreeNodeObject userObject)
	{
		super(userObject);
		this.showName = showName;
		userObject.setOwnedTreeNode(this);
		
	}

	public CompareTreeNode(TreeNodeObject userObject, boolean allowsChildren)
	{
		super(userObject, allowsChildren);
		userObject.setOwnedTreeNode(this);
	}

	/**
	 * Only null or a TreeNodeObject is accepted. A null argument clears the user object and
	 * registers this node with no TreeNodeObject.
	 */
	public void setUserObject(Object userObject)
	{
		if (userObject != null)
			if (!(userObject instanceof TreeNodeObject))
				throw new IllegalArgumentException("数据类型错误 ： " + userObject.getClass().getName());
		
		// detach this node from the previous TreeNodeObject
		if(getUserObject() instanceof TreeNodeObject)
			((TreeNodeObject)getUserObject()).removeOwnedTreeNode(this);
		
		// Detaching the old object first, then storing, then attaching keeps each TreeNodeObject's
		// owner set listing only the nodes that actually hold it.
		super.setUserObject(userObject);
		TreeNodeObject tno = (TreeNodeObject)userObject;
		if (tno != null)
			tno.setOwnedTreeNode(this);
			
	}

	public String getShowName()
	{
		return showName;
	}

	public void setShowName(String showName)
	{
		this.showName = showName;
	}
	
	/**
	 * A showName overrides the user object's label.
	 */
	public String toString()
	{
		if(showName == null)
		{
			return getUserObject().toString();
		}
		else
			return showName;
	}
}
