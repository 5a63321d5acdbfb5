package com.taltatro.client.ui.tree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 勾选树的节点渲染：左侧为勾选框(勾选、部分勾选(灰色勾选)、未勾选)，右侧为树原有的渲染；
 * 勾选框用外观自带的图标(程序不带勾选框图片)
 */
public class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private static final long serialVersionUID = 5160936870564716436L;

	private TreeCellRenderer delegate = null;
	private CheckBoxTreeManager.CheckBoxTreeSelectionModel selectionModel = null;
	private JCheckBox checkBox = new JCheckBox();

	CheckBoxTreeCellRenderer(TreeCellRenderer delegate, CheckBoxTreeManager.CheckBoxTreeSelectionModel selectionModel) {
		this.delegate = delegate;
		this.selectionModel = selectionModel;
		setLayout(new BorderLayout());
		setOpaque(false);
		checkBox.setOpaque(false);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);
		TreePath path = tree.getPathForRow(row);
		boolean partial = path != null && !selectionModel.isPathSelected(path) && selectionModel.isPartiallySelected(path);
		checkBox.setSelected(path != null && selectionModel.isPathSelected(path) || partial);
		checkBox.setEnabled(!partial);
		removeAll();
		add(checkBox, BorderLayout.WEST);
		add(renderer, BorderLayout.CENTER);
		return this;
	}
}
