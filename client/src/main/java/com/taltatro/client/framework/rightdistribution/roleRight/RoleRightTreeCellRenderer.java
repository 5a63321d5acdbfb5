/*
 * Tree cell renderer that keeps the default label and selection look, then swaps the icon for
 * three marker nodes whose payload equals "root", "dataBackNode" or "blogNode"; every other node
 * keeps the default icon.
 */
package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RoleRightTreeCellRenderer extends DefaultTreeCellRenderer
{

	private static final long serialVersionUID = -2390024244657083868L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) 
	{
		super.getTreeCellRendererComponent(tree, value, sel,
				expanded, leaf, row, hasFocus);
		try
		{
			ToolTipManager.sharedInstance().registerComponent(tree);
			// A value that is not a VCIBaseTreeNode, or a node whose getObj is null, throws here;
			// the catch prints it and the default-rendered label is still returned.
			VCIBaseTreeNode node = (VCIBaseTreeNode)value;
			if(node.getObj().equals("root"))
			{
				this.setIcon(new BundleImage().createImageIcon("root.gif"));
			}
			else if(node.getObj().equals("dataBackNode"))
			{
				this.setIcon(new BundleImage().createImageIcon("dataBack.gif"));
			}
			else if(node.getObj().equals("blogNode"))//分级审批日志
			{
				this.setIcon(new BundleImage().createImageIcon("codesearch.gif"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return this;
	}
}
