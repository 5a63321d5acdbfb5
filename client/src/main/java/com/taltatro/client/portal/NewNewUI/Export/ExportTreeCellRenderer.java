/*
 * Draws export and import tree nodes. It first applies the default look, then replaces the icon
 * and text colour using the BaseExportNode held as the node's user object.
 */
package com.taltatro.client.portal.NewNewUI.Export;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExportTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
												  boolean leaf, int row, boolean hasFocus) {
		// The default renderer runs first to set the label text and selection colours; the icon
		// and foreground below override parts of that.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Icon closeIcon = getDefaultClosedIcon();
		Icon leafIcon = getDefaultLeafIcon();
		Icon openIcon = getDefaultOpenIcon();
		// Every value reaching this renderer must be a DefaultMutableTreeNode, or the cast throws
		// ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Nodes holding any other user object keep the default rendering unchanged.
		if (node.getUserObject() instanceof BaseExportNode) {
			BaseExportNode baseExportNode = (BaseExportNode) node.getUserObject();
			if (baseExportNode.getLeaf() == BaseExportNode.IS_NOT_LEAF) {
				if (expanded) {
					setIcon(openIcon);
				} else {
					setIcon(closeIcon);
				}
			} else if (baseExportNode.getLeaf() == BaseExportNode.IS_LEAF) {
				setIcon(leafIcon);
			}
			setForeground(baseExportNode.getFontColor());
			// Checked after the foreground is set, so message nodes keep their colour but lose any
			// icon.
			if(baseExportNode.getLeaf()==BaseExportNode.IS_A_Message){
				setIcon(null);
			}
		}
		return this;
	}

}
