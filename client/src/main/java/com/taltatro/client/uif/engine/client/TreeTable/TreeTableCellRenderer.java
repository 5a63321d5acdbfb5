/*
 * Tree cell renderer for the tree table that keeps the default text and selection look and swaps
 * only the icon by the node's position: the root, found by having no parent, gets house.png, other
 * leaves get cog.png, and other inner nodes get book.png.
 */
package com.taltatro.client.uif.engine.client.TreeTable;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.treeTable.TreeTableModel;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  树型表格cell render,图标提供
 */
public class TreeTableCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -9164244995222072279L;

	@Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value,
            final boolean sel, final boolean expanded, final boolean leaf, final int row,
            final boolean hasFocus) {

        // Called first so the label's text, colors and default icon are set; the icon is then
        // replaced below.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        TreeTableModel.TreeTableNode node = null;
        if (value instanceof TreeTableModel.TreeTableNode) {
            node = (TreeTableModel.TreeTableNode) value;
        }
        String image = "cog.png";
        // The icon choice reads the parent of a TreeTableNode, so the values this renderer draws
        // are expected to be TreeTableModel nodes.
        boolean isRoot = node.getParent() == null;
        if (isRoot) {
            image = "house.png";
        } else {
            if (leaf) {
                image = "cog.png";
            } else {
                image = "book.png";
            }
        }
        // Registers the tree with the shared tooltip manager on each render call, which enables
        // tooltips for the tree component.
        ToolTipManager.sharedInstance().registerComponent(tree);
        setIcon(VCISwingUtil.createImageIcon(image));
        return this;
    }


}
