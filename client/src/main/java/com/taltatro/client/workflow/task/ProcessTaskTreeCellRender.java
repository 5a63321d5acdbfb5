/*
 * Tree cell renderer that keeps the default label rendering and swaps in an icon chosen by the
 * type of object each VCIBaseTreeNode carries.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProcessTaskTreeCellRender extends DefaultTreeCellRenderer
{

	private BundleImage bundleImage = new BundleImage();

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try
		{
			// Registered on each call so the tree shows tooltips.
			ToolTipManager.sharedInstance().registerComponent(tree);
			Object obj = ((VCIBaseTreeNode) value).getObj();
			if(obj instanceof String)
			{
				setIcon(bundleImage.createImageIcon("usertask.gif"));
			}
			else if(obj instanceof IdName)
			{
				if(((IdName) obj).getId().equals("todotask"))
				{
					setIcon(bundleImage.createImageIcon("todotask.gif"));
				}
				else if(((IdName) obj).getId().equals("donetask"))
				{
					setIcon(bundleImage.createImageIcon("donetask.gif"));
				}
			}
			else if(obj instanceof ProcessCategoryObject)
			{
				// A category names its own icon resource.
				String icon = ((ProcessCategoryObject) obj).getIcon();
				setIcon(bundleImage.createImageIcon(icon));
			}
			else if(obj instanceof ProcessDefinitionObject)
			{
				setIcon(bundleImage.createImageIcon("process.png"));
			}
		}
		catch(Exception e)
		{
			// Any exception here, such as a value that is not a VCIBaseTreeNode, is printed and
			// the cell keeps its default look.
			e.printStackTrace();
		}
		return this;
	}

}
