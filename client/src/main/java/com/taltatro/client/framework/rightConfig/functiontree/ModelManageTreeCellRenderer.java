/*
 * Renders tree nodes with the default label and colours, then swaps the icon for two kinds of
 * node: a node whose object is the string "root" and a node holding an OperateObject. Every other
 * node keeps its default icon.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 操作类型树的渲染器：根节点与操作类型节点使用各自的图标
 */
public class ModelManageTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Must come first: it sets the text, colours and default icon, and the setIcon calls below
		// replace only the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof VCIBaseTreeNode)
		{
			Object obj = ((VCIBaseTreeNode) value).getObj();
			// The literal is tested first, so a null node object does not throw and keeps the
			// default icon.
			if ("root".equals(obj))
			{
				this.setIcon(new BundleImage().createImageIcon("root.gif"));
			}
			else if (obj instanceof OperateObject)
			{
				this.setIcon(new BundleImage().createImageIcon("cmd.png"));
			}
		}
		return this;
	}
}
