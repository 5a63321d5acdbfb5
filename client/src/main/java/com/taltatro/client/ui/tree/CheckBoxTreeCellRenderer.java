package com.taltatro.client.ui.tree;

import com.taltatro.client.ui.swing.CheckBoxLabel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 勾选树的节点渲染：左侧为勾选框(勾选、部分勾选、未勾选)，右侧为树原有的渲染
 */
public class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private static final long serialVersionUID = 5160936870564716436L;

	private TreeCellRenderer delegate = null;
	private CheckBoxTreeManager.CheckBoxTreeSelectionModel selectionModel = null;
	private CheckBoxLabel checkBox = new CheckBoxLabel();
	/** 勾选框图片缺失时(图标仅1像素宽)，改用JCheckBox显示勾选状态，部分勾选显示为灰色勾选 */
	static final boolean NO_IMAGES = new CheckBoxLabel().getIcon().getIconWidth() <= 1;
	private JCheckBox plainBox = new JCheckBox();

	/**
	 * Built by CheckBoxTreeManager around the renderer the tree had at that time.
	 */
	CheckBoxTreeCellRenderer(TreeCellRenderer delegate, CheckBoxTreeManager.CheckBoxTreeSelectionModel selectionModel) {
		this.delegate = delegate;
		this.selectionModel = selectionModel;
		setLayout(new BorderLayout());
		setOpaque(false);
		checkBox.setOpaque(false);
		plainBox.setOpaque(false);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The delegate renders first, so the node keeps the tree's own icons and row highlight.
		Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);
		TreePath path = tree.getPathForRow(row);
		// With dig true, a node counts as ticked if it or any ancestor is ticked.
		if (path != null && selectionModel.isPathSelected(path, true)) {
			checkBox.setState(CheckBoxLabel.SELECTED);
		} else if (path != null && selectionModel.isPartiallySelected(path)) {
			checkBox.setState(CheckBoxLabel.DONT_CARE);
		} else {
			checkBox.setState(CheckBoxLabel.NOT_SELECTED);
		}
		// One panel serves every row, so its children are rebuilt on each call.
		removeAll();
		if (NO_IMAGES) {
			// Without images, a partly ticked node is shown as ticked but disabled (grey).
			plainBox.setSelected(path != null && (selectionModel.isPathSelected(path, true) || selectionModel.isPartiallySelected(path)));
			plainBox.setEnabled(path == null || !selectionModel.isPartiallySelected(path));
			add(plainBox, BorderLayout.WEST);
		} else {
			add(checkBox, BorderLayout.WEST);
		}
		add(renderer, BorderLayout.CENTER);
		return this;
	}
}
