package com.taltatro.client.ui.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 勾选树管理：给树的每个节点加勾选框，勾选状态保存在单独的选择模型(getSelectionModel)中，
 * 与树本身的行选择无关。勾选的节点只以自身的路径出现在选择中(其子孙视为勾选而不重复列出)，
 * 某节点的子节点全部勾选时改为勾选该节点；部分子孙勾选的节点显示为部分勾选
 */
public class CheckBoxTreeManager extends MouseAdapter implements TreeSelectionListener {

	/** 勾选框的宽度，点击此范围内才切换勾选 */
	private int hotspot = new CheckBoxLabelWidth().width;

	private JTree tree = null;
	private CheckBoxTreeSelectionModel selectionModel = null;

	/**
	 * The wrapper captures the current renderer. A renderer set on the tree later would remove the
	 * checkboxes.
	 */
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
		// Only clicks within hotspot pixels of the node's left edge toggle the tick. Clicks on the
		// label do not.
		if (bounds == null || me.getX() > bounds.x + hotspot) {
			return;
		}
		// A node ticked through an ancestor counts as ticked, so clicking it unticks it by
		// splitting up that ancestor.
		if (selectionModel.isPathSelected(path, true)) {
			selectionModel.removeSelectionPath(path);
		} else {
			selectionModel.addSelectionPath(path);
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Tick state lives outside the tree's own model, so the tree is told to repaint.
		tree.treeDidChange();
	}

	public CheckBoxTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/** 勾选框图标的宽度 */
	private static class CheckBoxLabelWidth {
		/**
		 * 16 is kept if the measured width is 0.
		 */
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
	 * 勾选状态的选择模型：选择中只有勾选的最上层节点，调用者自行展开其子孙
	 */
	public static class CheckBoxTreeSelectionModel extends DefaultTreeSelectionModel {
		private static final long serialVersionUID = -2846377427017880587L;

		private JTree tree = null;

		CheckBoxTreeSelectionModel(JTree tree) {
			this.tree = tree;
			// Discontiguous mode lets unrelated branches be ticked together.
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
			if (isPathSelected(path, true)) {
				return false;
			}
			// The superclass list is read directly, which skips the sorting done by the override
			// below.
			TreePath[] paths = super.getSelectionPaths();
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

		/** 没有勾选时为null：调用者以null判断未勾选；按树中的顺序(父在子前，同级按模型顺序)返回，与勾选先后无关 */
		@Override
		public TreePath[] getSelectionPaths() {
			TreePath[] paths = super.getSelectionPaths();
			if (paths == null || paths.length == 0) {
				return null;
			}
			TreeModel model = tree.getModel();
			// Paths are compared by child index level by level from the root, and the first
			// difference decides. When one path is a prefix of the other, the shorter one comes
			// first; for example, [root, A(0), X(2)] sorts before [root, B(1)].
			Arrays.sort(paths, (a, b) -> {
				for (int i = 1; i < a.getPathCount() && i < b.getPathCount(); i++) {
					int d = model.getIndexOfChild(a.getPathComponent(i - 1), a.getPathComponent(i)) - model.getIndexOfChild(b.getPathComponent(i - 1), b.getPathComponent(i));
					if (d != 0) {
						return d;
					}
				}
				return a.getPathCount() - b.getPathCount();
			});
			return paths;
		}

		@Override
		public void setSelectionPaths(TreePath[] paths) {
			// Clearing first makes the new paths go through the same rules as addSelectionPaths.
			clearSelection();
			addSelectionPaths(paths);
		}

		@Override
		public void addSelectionPaths(TreePath[] paths) {
			for (int i = 0; paths != null && i < paths.length; i++) {
				// Paths already covered by a ticked ancestor are skipped.
				if (paths[i] != null && !isPathSelected(paths[i], true)) {
					select(paths[i]);
				}
			}
		}

		@Override
		public void removeSelectionPaths(TreePath[] paths) {
			for (int i = 0; paths != null && i < paths.length; i++) {
				if (paths[i] != null) {
					unselect(paths[i]);
				}
			}
		}

		/** 勾选：去掉已勾选的子孙；同级节点都已勾选时改为勾选父节点 */
		private void select(TreePath path) {
			// Descendants are removed first, so only the topmost ticked node stays in the
			// selection.
			removeDescendants(path);
			TreePath parent = path.getParentPath();
			if (parent == null) {
				super.addSelectionPaths(new TreePath[] { path });
				return;
			}
			TreeModel model = tree.getModel();
			Object node = parent.getLastPathComponent();
			// If any sibling is not ticked directly, the path itself is ticked. Otherwise the
			// parent is ticked instead, and this can climb several levels.
			for (int i = 0; i < model.getChildCount(node); i++) {
				Object child = model.getChild(node, i);
				if (child != path.getLastPathComponent() && !isPathSelected(parent.pathByAddingChild(child))) {
					super.addSelectionPaths(new TreePath[] { path });
					return;
				}
			}
			select(parent);
		}

		/** 取消勾选：去掉自身及子孙；祖先已勾选时，改为勾选祖先下其余的节点 */
		private void unselect(TreePath path) {
			removeDescendants(path);
			TreePath ticked = path.getParentPath();
			// Finds the nearest ticked ancestor. Without one, removing the path and its
			// descendants is enough.
			while (ticked != null && !isPathSelected(ticked)) {
				ticked = ticked.getParentPath();
			}
			if (ticked == null) {
				return;
			}
			// The ancestor is replaced by every sibling along the way up. For example, with A
			// ticked, A > B > C, B also having E, and A also having D, unticking C leaves E and D
			// ticked.
			super.removeSelectionPaths(new TreePath[] { ticked });
			TreeModel model = tree.getModel();
			for (TreePath p = path; !p.equals(ticked); p = p.getParentPath()) {
				Object node = p.getParentPath().getLastPathComponent();
				for (int i = 0; i < model.getChildCount(node); i++) {
					Object child = model.getChild(node, i);
					if (child != p.getLastPathComponent()) {
						super.addSelectionPaths(new TreePath[] { p.getParentPath().pathByAddingChild(child) });
					}
				}
			}
		}

		/** 去掉路径自身及其子孙的勾选 */
		private void removeDescendants(TreePath path) {
			// The array is read once before removals, so removing entries does not disturb the
			// loop.
			TreePath[] paths = super.getSelectionPaths();
			for (int i = 0; paths != null && i < paths.length; i++) {
				if (path.isDescendant(paths[i])) {
					super.removeSelectionPaths(new TreePath[] { paths[i] });
				}
			}
		}
	}
}
