/*
 * Tree renderer that keeps the default label and selection drawing and swaps the icon by node
 * type. A node that is null or has no user object gets house.png, and the root gets folder.png. A
 * LifeCycle or LifeCycleWrapper gets lifeCycle.png, or object.png when the wrapper holds null. Any
 * other leaf gets file.png, and any other inner node gets lifeCycle.png.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.corba.omd.lcm.LifeCycle;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class LifeCycleTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;


	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {

		// The superclass call sets the text and colours before the icon is replaced below.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		try {
			// Registered on every render so the tree can show tooltips.
			ToolTipManager.sharedInstance().registerComponent(tree);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

			String imgName = "";
			if (null != node && null != node.getUserObject()) {
				if (node.isRoot()) {
					imgName = "folder.png";
				} else {
					
					if (node.getUserObject()!=null) {
						Object obj = node.getUserObject();
							// Wrapper nodes are checked for an empty wrapped life cycle.
							if(obj instanceof LifeCycleWrapper) {
								LifeCycle lifeCycle = ((LifeCycleWrapper)node.getUserObject()).getLC();
								if (null == lifeCycle) {
									imgName = "object.png";
								} else {
									imgName = "lifeCycle.png";
								}
							}else if(obj instanceof LifeCycle) {
								LifeCycle lifeCycle =(LifeCycle)node.getUserObject();
								if (null == lifeCycle) {
									imgName = "object.png";
								} else {
									imgName = "lifeCycle.png";
								}
							}else {
								if(node.isLeaf()) {
									imgName = "file.png";
								}else {
									imgName = "lifeCycle.png";
								}
								
							}
					}else {
						imgName = "house.png";
					}
				}
			} else {
				imgName = "house.png";
			}
			// Any exception is printed, and the component is still returned with the superclass
			// rendering.
			setIcon(VCISwingUtil.createImageIcon(imgName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

}
