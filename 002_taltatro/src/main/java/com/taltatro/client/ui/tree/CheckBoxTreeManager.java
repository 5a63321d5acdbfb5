package com.taltatro.client.ui.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 勾选树管理：给树的每个节点加勾选框，勾选状态保存在单独的选择模型(getSelectionModel)中，
 * 与树本身的行选择无关。勾选节点时同时勾选其全部子孙，某节点的子节点全部勾选时该节点也被勾选；
 * 取消勾选时同时取消其子孙和祖先
 */
public class CheckBoxTreeManager extends MouseAdapter implements TreeSelectionListener {

	/** 勾选框的宽度，点击此范围内才切换勾选 */
	private int hotspot = new CheckBoxLabelWidth().width;

	private JTree tree = null;
	private CheckBoxTreeSelectionModel selectionModel = null;

	public CheckBoxTreeManager(JTree tree) {
		this.tree = tree;
		selectionModel = new CheckBoxTreeSelectionModel(tree);
		tree.setCellRenderer(new CheckBoxTreeCellRenderer(tree.getCellRenderer(), selectionModel));
		tree.addMouseListener(this);
		selectionModel.addTreeSelectionListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		TreePath path = tree.getPathForLocation(me.getX(), me.getY());
		if (path == null) {
			return;
		}
		Rectangle bounds = tree.getPathBounds(path);
		if (bounds == null || me.getX() > bounds.x + hotspot) {
			return;
		}
		if (selectionModel.isPathSelected(path)) {
			selectionModel.removeSelectionPath(path);
		} else {
			selectionModel.addSelectionPath(path);
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		tree.treeDidChange();
	}

	public CheckBoxTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/** 勾选框图标的宽度 */
	private static class CheckBoxLabelWidth {
		int width = 16;

		CheckBoxLabelWidth() {
			int w = (CheckBoxTreeCellRenderer.NO_IMAGES ? new javax.swing.JCheckBox() : new com.taltatro.client.ui.swing.CheckBoxLabel())
					.getPreferredSize().width;
			if (w > 0) {
				width = w;
			}
		}
	}

	/**
	 * 勾选状态的选择模型：勾选或取消时联动子孙与祖先
	 */
	public static class CheckBoxTreeSelectionModel extends DefaultTreeSelectionModel {
		private static final long serialVersionUID = -2846377427017880587L;

		private JTree tree = null;
		/** 联动处理中，直接交给父类 */
		private boolean adjusting = false;

		CheckBoxTreeSelectionModel(JTree tree) {
			this.tree = tree;
			setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		}

		/** dig为true时，自身或任一祖先被勾选即视为勾选 */
		public boolean isPathSelected(TreePath path, boolean dig) {
			if (!dig) {
				return isPathSelected(path);
			}
			for (TreePath p = path; p != null; p = p.getParentPath()) {
				if (isPathSelected(p)) {
					return true;
				}
			}
			return false;
		}

		/** 部分勾选：自身未勾选而有子孙被勾选 */
		boolean isPartiallySelected(TreePath path) {
			if (isPathSelected(path)) {
				return false;
			}
			TreePath[] paths = getSelectionPaths();
			if (paths == null) {
				return false;
			}
			for (TreePath p : paths) {
				if (path.isDescendant(p)) {
					return true;
				}
			}
			return false;
		}

		/** 没有勾选时为null：调用者以null判断未勾选 */
		@Override
		public TreePath[] getSelectionPaths() {
			TreePath[] paths = super.getSelectionPaths();
			return paths == null || paths.length == 0 ? null : paths;
		}

		@Override
		public void setSelectionPaths(TreePath[] paths) {
			if (adjusting) {
				super.setSelectionPaths(paths);
				return;
			}
			adjusting = true;
			try {
				super.setSelectionPaths(withDescendants(paths));
				selectCompletedAncestors(paths);
			} finally {
				adjusting = false;
			}
		}

		@Override
		public void addSelectionPaths(TreePath[] paths) {
			if (adjusting) {
				super.addSelectionPaths(paths);
				return;
			}
			adjusting = true;
			try {
				super.addSelectionPaths(withDescendants(paths));
				selectCompletedAncestors(paths);
			} finally {
				adjusting = false;
			}
		}

		@Override
		public void removeSelectionPaths(TreePath[] paths) {
			if (adjusting) {
				super.removeSelectionPaths(paths);
				return;
			}
			adjusting = true;
			try {
				Set<TreePath> all = new LinkedHashSet<TreePath>();
				for (TreePath p : withDescendants(paths)) {
					all.add(p);
				}
				if (paths != null) {
					for (TreePath p : paths) {
						for (TreePath parent = p == null ? null : p.getParentPath(); parent != null; parent = parent
								.getParentPath()) {
							all.add(parent);
						}
					}
				}
				super.removeSelectionPaths(all.toArray(new TreePath[0]));
			} finally {
				adjusting = false;
			}
		}

		/** 路径及其全部子孙路径 */
		private TreePath[] withDescendants(TreePath[] paths) {
			if (paths == null) {
				return null;
			}
			TreeModel model = tree.getModel();
			List<TreePath> res = new ArrayList<TreePath>();
			for (TreePath p : paths) {
				if (p != null) {
					addDescendants(model, p, res);
				}
			}
			return res.toArray(new TreePath[0]);
		}

		private void addDescendants(TreeModel model, TreePath path, List<TreePath> res) {
			res.add(path);
			Object node = path.getLastPathComponent();
			int count = model.getChildCount(node);
			for (int i = 0; i < count; i++) {
				addDescendants(model, path.pathByAddingChild(model.getChild(node, i)), res);
			}
		}

		/** 子节点全部勾选的祖先也勾选 */
		private void selectCompletedAncestors(TreePath[] paths) {
			if (paths == null) {
				return;
			}
			TreeModel model = tree.getModel();
			for (TreePath p : paths) {
				for (TreePath parent = p == null ? null : p.getParentPath(); parent != null; parent = parent
						.getParentPath()) {
					Object node = parent.getLastPathComponent();
					int count = model.getChildCount(node);
					boolean all = count > 0;
					for (int i = 0; i < count && all; i++) {
						all = isPathSelected(parent.pathByAddingChild(model.getChild(node, i)));
					}
					if (!all) {
						break;
					}
					super.addSelectionPaths(new TreePath[] { parent });
				}
			}
		}
	}
}
