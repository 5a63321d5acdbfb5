/*
 * Renders the tree column of the department tree table. Department objects show their name, the
 * parentless root node gets the house icon, and every other node gets the department icon.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.treeTable.TreeTableModel.TreeTableNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 部门树表的树列渲染器：显示部门名称，根节点与部门节点使用各自的图标
 */
public class DeptInfoTreeTableCellRender extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass call sets selection colours and default text first; the code below
		// replaces only the text and icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof TreeTableNode)
		{
			TreeTableNode node = (TreeTableNode) value;
			Object obj = node.getObj();
			if (obj instanceof DeptObject)
			{
				// Nodes holding something other than a DeptObject keep the text set by the
				// superclass.
				this.setText(((DeptObject) obj).getName());
			}
			if (node.getParent() == null)
			{
				this.setIcon(new BundleImage().createImageIcon("house.png"));
			}
			else
			{
				this.setIcon(new BundleImage().createImageIcon("dept.png"));
			}
		}
		return this;
	}
}
