/*
 * Draws each function tree node with the default label look plus an icon made by BundleImage. The
 * root node, which holds the string "root", uses the image of the function given to the
 * constructor; FunctionObject nodes use their own image. Any exception is printed and the node
 * keeps the icon the default renderer chose.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class VCIModuleMainTreeCellRenderer extends DefaultTreeCellRenderer
{

	private static final long serialVersionUID = 8393197719527584042L;
	private FunctionObject curObj = null;
	public VCIModuleMainTreeCellRenderer(FunctionObject funcObj) {
		curObj = funcObj;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try
		{
			// Runs on every render, which turns on tooltips for the tree.
			ToolTipManager.sharedInstance().registerComponent(tree);

			VCIBaseTreeNode node = (VCIBaseTreeNode) value;

			if (node.getObj().equals("root"))
			{
				this.setIcon(new BundleImage().createImageIcon(curObj.getImage()));
			}
			else if (node.getObj() instanceof FunctionObject)
			{
				FunctionObject obj = (FunctionObject)node.getObj();
				this.setIcon(new BundleImage().createImageIcon(obj.getImage()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The same renderer instance is returned for every cell, as DefaultTreeCellRenderer
		// expects.
		return this;
	}

}
