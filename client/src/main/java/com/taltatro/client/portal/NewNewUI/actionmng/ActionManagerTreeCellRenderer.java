/*
 * Tree renderer that starts from the default label and then swaps in its own icon. A node holding
 * a String gets the root icon. A node holding a ClientPLActionCls gets a leaf, expanded or
 * collapsed icon depending on its state. Each renderer loads its icons once, from the classpath.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 * 功能: Action分类树的图标渲染。根节点（String）与分类节点（ClientPLActionCls）使用各自的图标，
 * 图标文件不存在时保留默认图标。
 */
public class ActionManagerTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private ImageIcon root = loadIcon("root.gif");
	private ImageIcon clsLeaf = loadIcon("leaf.gif");
	private ImageIcon clsExpanded = loadIcon("expanded.gif");
	private ImageIcon clsCollapsed = loadIcon("collapsed.gif");

	private ImageIcon loadIcon(String name) {
		// The resource path is absolute, so it does not depend on this class's package.
		// getResource returns null for a missing file, which leaves the field null.
		URL url = getClass().getResource("/com/taltatro/client/portal/NewNewUI/actionmng/images/" + name);
		return url == null ? null : new ImageIcon(url);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Values that are not DefaultMutableTreeNode keep the default rendering.
		if (!(value instanceof DefaultMutableTreeNode)) {
			return c;
		}
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		ImageIcon icon = null;
		if (userObject instanceof String) {
			icon = root;
		} else if (userObject instanceof ClientPLActionCls) {
			if (leaf) {
				icon = clsLeaf;
			} else if (expanded) {
				icon = clsExpanded;
			} else {
				icon = clsCollapsed;
			}
		}
		// This runs after the super call so that it overrides the icon set there. A null icon,
		// from a missing file or another user object type, keeps the default.
		if (icon != null) {
			setIcon(icon);
		}
		return c;
	}
}
