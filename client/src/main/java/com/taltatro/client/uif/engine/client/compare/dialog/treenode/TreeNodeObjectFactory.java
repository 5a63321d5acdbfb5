package com.taltatro.client.uif.engine.client.compare.dialog.treenode;

/**
 * Builds or reuses the TreeNodeObject for a parent, relation object and main object.
 */
public interface TreeNodeObjectFactory
{
	/**
	 * 获取TreeNodeObject
	 * @param parent
	 * @param relationObject
	 * @param mainObject
	 * @param isRoot
	 * @return TreeNodeObject
	 */
	public TreeNodeObject getTreeNodeObject(TreeNodeObject parent, Object relationObject, Object mainObject, boolean isRoot);
}
