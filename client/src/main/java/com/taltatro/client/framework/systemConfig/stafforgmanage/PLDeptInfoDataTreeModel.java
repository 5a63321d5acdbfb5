/*
 * Tree table model whose root node wraps the object given to the constructor.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ui.treeTable.TreeTableModel;

/**
 * 部门信息树表模型：根节点持有传入的对象，部门节点由调用方逐级加入
 */
public class PLDeptInfoDataTreeModel extends TreeTableModel
{
	public PLDeptInfoDataTreeModel(Object rootObj, String[] columnNames, Class[] columnClasses)
	{
		// The superclass receives null, and root is then replaced by a node around rootObj.
		super(null, columnNames, columnClasses);
		this.root = new TreeTableNode(rootObj);
	}
}
